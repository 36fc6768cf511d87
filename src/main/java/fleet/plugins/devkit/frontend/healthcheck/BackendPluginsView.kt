/*
 * Shows the backend's loaded plug-ins in the Health Check: a loader keyed by a tick counter fills
 * a list state and an editor state, and the column content drawn from them is rebuilt as they
 * change; bumping the tick runs the load again.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.simpleEditor
import andel.text.Text
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import fleet.bundles.PluginName
import fleet.common.topology.Service
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.launchRestart
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import kotlinx.serialization.json.Json
import noria.NoriaContext
import noria.state

internal val json = Json { prettyPrint = true }

/** The backend plug-ins, reloaded on each tick; a failed load shows its stack trace instead. */
@Composable
internal fun NoriaContext.backendPluginsView(pluginsService: Service<BackendPluginsApi>, healthCheckTab: HealthCheckTabEntity) {
  val tick = state { 0 }
  val listState = state<List<BackendPluginInfo>> { emptyList() }
  val editorState = state { simpleEditor(editable = false) }
  // A new tick value launches the load again; both states are reset first so results of an earlier
  // load are not shown while loading.
  launchRestart(read(tick)) {
    editorState.update(LoadingEditorState)
    listState.update(EmptyPluginList)
    try {
      listState.update(FixedPluginList(loadPlugins(pluginsService.provider)))
      editorState.update(EmptyEditorState)
    }
    catch (e: Exception) {
      editorState.update(ErrorEditorState(e))
      listState.update(ClearedPluginList)
    }
  }
  Column(content = BackendPluginsContent(tick, listState, editorState, pluginsService, healthCheckTab))
}

internal object PluginListHeader : (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    context.UiText("Backend plugins", style = TextStyleKeys.header3)
  }
}

/** Read-only text in an editor view. */
@Composable
internal fun NoriaContext.simpleEditorView(text: String) {
  // The editor state is keyed by text, so a different text gives a new editor rather than the one
  // built first.
  editorView(state(text) { simpleEditor(Text.fromString(text), editable = false) })
}

internal fun pluginNameLabel(name: PluginName): String = name.id
