/*
 * Renders the detail panel for one selected backend plugin. It shows the plugin's JSON description
 * in an editor view, then a bordered, scrollable section that lists its loaded dependent plugins
 * and its backend dependencies. A background effect fills two state cells through RPC calls to the
 * plugins service, and the column reads those cells. Each section stays hidden while its list is
 * empty.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.border
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.bundles.PluginName
import fleet.common.topology.Service
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.theme
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.plugins.smartMode.protocol.BackendPluginDependency
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginsApi

import noria.NoriaContext
import noria.StateCell
import noria.state

/**
 * Works as a render callback for a given plugin, using the service for RPC calls and the
 * health-check tab's scope to look up which plugins are loaded.
 */
class PluginDetailContent(private val pluginsService: Service<BackendPluginsApi>, private val healthCheckTab: HealthCheckTabEntity) : (NoriaContext, BackendPluginInfo, Any?) -> Unit {
  override fun invoke(context: NoriaContext, plugin: BackendPluginInfo, o: Any?) {
    // Serializes the whole plugin record with its serializer, so the editor view shows every field
    // as text.
    val pluginDescription = json.encodeToString(BackendPluginInfo.serializer(), plugin)
    context.Column {
      simpleEditorView(pluginDescription)
      // Both cells start empty, so their sections below stay hidden until the background effect
      // writes results.
      val backendDependenciesListState: StateCell<List<BackendPluginDependency>> = state { emptyList() }
      var backendDependencies by backendDependenciesListState
      val dependentFleetPluginsListState: StateCell<List<PluginName>> = state { emptyList() }
      var dependentFleetPlugins by dependentFleetPluginsListState
      // Loads the dependent plugins and backend dependencies of the selected plugin
      LaunchedBackgroundEffect {
        // Only ids are kept, because they are used both to filter dependents and to set each
        // dependency's enabled flag.
        val loadedPlugins = pluginsService.clientRpcCall { getLoadedPlugins(healthCheckTab.scope).map(BackendPluginInfo::id) }
        // Lists only dependents that are currently loaded, sorted so the order stays the same
        // between loads. Set before the second call, so this list can appear while dependencies
        // are still loading.
        dependentFleetPlugins = plugin.getDependentPlugins()
          .filter { pluginId -> loadedPlugins.contains(pluginId) }
          .sorted()
        // Runs only after the first call returns, because building the dependency entries needs
        // the loaded ids.
        val allDependencies = pluginsService.clientRpcCall { dependenciesOf(plugin.id) }
        // A dependency is marked enabled only if its id is among the loaded plugins; for example,
        // with loaded ids a and b, dependencies a and c give a enabled and c disabled.
        backendDependencies = allDependencies.map {
          BackendPluginDependency(it.id, it.version, loadedPlugins.contains(it.id))
        }
      }


      UiText(
        text="Dependencies:",
        font=TextStyleKeys.header3SemiBold, modifier = Modifier.padding(start = 10.dp))
      val outerScrollState = rememberScrollState()
      Column(modifier = Modifier.padding(start = 10.dp, top = 4.dp).border(Thickness.regular, theme[ThemeKeys.border]).verticalScroll(outerScrollState)) {
        // For example, a dependency with id foo that is not enabled is shown as "foo
        // (disabled)".
        fun describe(dependency: BackendPluginDependency): String {
          return buildString {
            append(dependency.id.id)
            if (!dependency.enabled) {
              append("    (disabled)")
            }
          }
        }

        // Reads the cell directly; this local shadows the outer delegated variable of the same
        // name.
        val dependentFleetPlugins = read(dependentFleetPluginsListState)
        if (dependentFleetPlugins.isNotEmpty()) {
          UiText(text="Loaded dependent Fleet plugins:", font=TextStyleKeys.header3, modifier = Modifier.padding(start = 8.dp, top = 8.dp))
          // Puts one plugin label on each line, with a comma after every entry except the last.
          simpleEditorView(dependentFleetPlugins.joinToString(separator=",\n", transform = ::pluginNameLabel))
        }

        val backendDependencies = read(backendDependenciesListState)
        if (backendDependencies.isNotEmpty()) {
          UiText(text="Backend reverse dependencies:", font=TextStyleKeys.header3, modifier = Modifier.padding(start = 8.dp, top = 8.dp))
          simpleEditorView(backendDependencies.joinToString(separator=",\n", transform = ::describe))
          Spacer(modifier = Modifier.height(2.dp))
        }
      }
    }
  }
}
