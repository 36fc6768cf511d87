/*
 * Draws the async-profiler arguments dialog and stores what the user enters. The dialog reads its
 * settings and defaults from the ProfilingParametersEntity attached to it, keeps the two inputs in
 * local state, and on Start saves both strings to the matching options entity and to global local
 * storage before passing them to the caller's callback. Cancel and close only delete the dialog
 * entity. loadOptions reads back the same prefixed storage keys, so each dialog variant, told
 * apart by keyPrefix, remembers its own last arguments.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.takeIfExists
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.LocalFontResources
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.link
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.theme
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.getString
import fleet.dock.api.putString
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.profiling.core.idea.AsyncProfilerCommandBuilder
import kotlinx.coroutines.launch
import noria.NoriaContext
import noria.state
import noria.ui.components.TextInput
import noria.ui.components.createTextInputData
import noria.ui.components.textInputModel
import noria.ui.events.HandlerScope
import noria.ui.text.Link

val PARAM_SEPARATOR = ","

/**
 * Joined with PARAM_SEPARATOR these become the default start text
 * "event=cpu,interval=10ms,threads".
 */
val DEFAULT_START_OPTIONS: List<String> = listOf("event=cpu", "interval=10ms", "threads")

val DEFAULT_STOP_OPTIONS: List<String> = listOf(AsyncProfilerCommandBuilder.DEFAULT_FORMAT)

/**
 * DevkitFrontendPlugin registers renderProfilingParametersDialog for this key, so dialogs opened
 * with it carry a ProfilingParametersEntity.
 */
val SelfProfilingDialogKey: DialogKey<ProfilingParametersEntity> = DialogKey("self-profiling-dialog")

@Composable
fun NoriaContext.renderProfilingParametersDialog(dialog: DialogEntity<ProfilingParametersEntity>) {
  val dialogParameters = dialog.userEntity
  // Deletes, saves and the callback all go through this plug-in scope.
  val pluginScope = LocalPluginScope.current
  // Remembered so the same requester stays attached to the Start button across recompositions.
  val focusRequester = remember { FocusRequester() }
  // defaultFocusOnEnter with the focusRequester attached to the primary button makes Enter trigger
  // the start action.
  Column(
    modifier = Modifier.topDialog(width = 400.dp).padding(20.dp).width(360.dp).defaultFocusOnEnter(focusRequester),
    horizontalAlignment = Alignment.Start,
  ) {
    Row {
      UiText("Async Profiler Arguments", style = TextStyleKeys.header3SemiBold)
      // The weighted spacer takes the free width and pushes the close button to the right edge.
      Spacer(Modifier.weight(1f))
      // Closing deletes the dialog without saving or invoking the callback, same as Cancel.
      GhostButton(IconKeys.close) {
        pluginScope.changeAsync { delete(dialog) }
      }
    }
    dialogParameters.options.additionalText?.let { additionalText ->
      Spacer(Modifier.height(16.dp))
      Row {
        UiText(additionalText, paragraphStyle = NoriaParagraphStyle.multiline)
      }
    }
    // Defaults come from the entity, not from the DEFAULT_ constants, so a caller can pass its
    // own; they serve only as placeholders and as the reset values.
    val defaultStartOptions = dialogParameters.defaults.startDefaults
    val defaultStopOptions = dialogParameters.defaults.stopDefaults
    // The inputs start from the arguments last saved on the options entity, not from the defaults.
    val startOpts = state {
      createTextInputData(dialogParameters.options.startOptions)
    }
    val stopOpts = state {
      createTextInputData(dialogParameters.options.stopOptions)
    }
    Spacer(Modifier.height(16.dp))
    UiText("Start parameters")
    Spacer(Modifier.height(8.dp))

    // Reads both inputs when invoked, so it sends their current text, not the text captured when
    // the dialog was built.
    val saveHandler: HandlerScope.() -> Unit = {
      pluginScope.doRun(dialog, dialogParameters.options.keyPrefix, read(startOpts).content, read(stopOpts).content)
    }
    // The defaults are shown only as placeholder text; an empty input is saved as an empty string.
    TextInput(
      model = textInputModel(initialData = startOpts),
      placeholder = defaultStartOptions
    )
    // When the stop input is hidden, stopOpts still holds the stored stop text, and Start saves
    // and passes it on unchanged.
    if (dialogParameters.options.needStopOptions) {
      Spacer(Modifier.height(16.dp))
      UiText("Stop parameters")
      Spacer(Modifier.height(8.dp))
      TextInput(
        model = textInputModel(initialData = stopOpts),
        placeholder = defaultStopOptions
      )
    }

    Spacer(Modifier.height(16.dp))
    Row {
      // The learn-more line is one annotated string whose link part carries an external URL
      // target, styled with the current theme and fonts.
      UiText(buildAnnotatedString {
        append("To learn more, ")
        link(
          text = "explore the argument options",
          linkTarget = LinkAnnotation.Url("https://github.com/async-profiler/async-profiler/blob/v2.9/src/arguments.cpp#L52"),
          theme = LocalTheme.current,
          fontResources = LocalFontResources.current,
          fontRasterizationSettings = LocalFontRasterizationSettings.current,
        )
      }, style = TextStyleKeys.default)
    }
    Spacer(Modifier.height(16.dp))

    Row(verticalAlignment = Alignment.CenterVertically) {
      // Stop options are compared too, even when the stop input is hidden, so a non-default stored
      // stop value still shows the reset link.
      if (read(startOpts).content != defaultStartOptions || read(stopOpts).content != defaultStopOptions) {
        // The icon takes the link text color so it matches the Link beside it.
        Icon(
          IconKeys.restart,
          DpSize(16.dp, 16.dp),
          colors = mapOf("icon" to theme[ThemeKeys.linkTextDefault])
        )
        Spacer(Modifier.width(4.dp))
        // Resetting both inputs makes them equal the defaults, so the condition above turns false
        // and the reset link disappears on the next render.
        Link(
          text = "Reset to default",
          onClick = {
            startOpts.update { createTextInputData(defaultStartOptions) }
            stopOpts.update { createTextInputData(defaultStopOptions) }
          }
        )
      }
      // Pushes Cancel and Start to the right end of the row.
      Spacer(Modifier.weight(1f))
      // Cancel only deletes the dialog; the typed arguments are discarded.
      Button(caption = "Cancel") {
        pluginScope.changeAsync { delete(dialog) }
      }
      Spacer(Modifier.width(12.dp))
      // Falls back to "Start" when the options entity gives no caption.
      val startButtonCaption = dialogParameters.options.startButtonCaption ?: "Start"
      PrimaryButton(Modifier.focusRequester(focusRequester), caption = startButtonCaption, onClick = saveHandler)
    }
  }
}

/**
 * Unprefixed keys; every read and write goes through withKeyPrefix, so these exact keys are never
 * used as they stand.
 */
private val ProfilingStartOptions = LocalStorageKey("selfprofiling-start", "0")
private val ProfilingStopOptions = LocalStorageKey("selfprofiling-stop", "0")

/**
 * Namespaces a storage key per dialog variant, e.g. prefix "cpu" turns "selfprofiling-start" into
 * "cpu:selfprofiling-start".
 */
private fun LocalStorageKey.withKeyPrefix(prefix: String) =
  copy(key = "$prefix:$key")

/**
 * Options are saved before the callback runs, so they persist even if the callback fails or the
 * dialog has already been removed.
 */
private fun PluginScope.doRun(dialog: DialogEntity<ProfilingParametersEntity>, keyPrefix: String, startOpts: String, stopOpts: String) {
  saveOptions(keyPrefix, startOpts, stopOpts)
  // The callback and the delete run in a coroutine of the plug-in scope, so the click handler
  // returns at once.
  launch {
    // takeIfExists() skips the callback when the dialog entity was deleted before this coroutine
    // ran, for example by Cancel or the close button.
    dialog.takeIfExists()?.userEntity?.callback(startOpts, stopOpts)
    // The dialog is deleted only after the callback returns.
    change { delete(dialog) }
  }
}

// Persists the options both on the matching dialog options entity and in global local storage.
private fun PluginScope.saveOptions(keyPrefix: String, startOpts: String, stopOpts: String) {
  // The entity write is queued through changeAsync, while the local storage writes below are made
  // by this call itself.
  changeAsync {
    // single() throws unless exactly one options entity has this keyPrefix, so each dialog variant
    // needs a unique prefix.
    val options = ProfilingParametersDialogOptions.all().single { it.keyPrefix == keyPrefix }
    options[ProfilingParametersDialogOptions.startOptionsAttr] = startOpts
    options[ProfilingParametersDialogOptions.stopOptionsAttr] = stopOpts
  }

  // Throws if the plugin scope's context has no LocalStorage.
  val localStorage = coroutineContext[LocalStorage]!!

  // Start and stop texts go under two separate prefixed keys, which loadOptions reads back with
  // the same prefix.
  localStorage.global.putString(ProfilingStartOptions.withKeyPrefix(keyPrefix), startOpts)
  localStorage.global.putString(ProfilingStopOptions.withKeyPrefix(keyPrefix), stopOpts)
}

/**
 * Reads the same prefixed keys that saveOptions writes and returns them as (start, stop).
 */
fun PluginScope.loadOptions(key: String): Pair<String, String> {
  // Like saveOptions, this needs a LocalStorage element in the plug-in scope's coroutine context,
  // or the !! throws.
  val localStorage = coroutineContext[LocalStorage]!!
  val global = localStorage.global

  val startOptions = global.getString(ProfilingStartOptions.withKeyPrefix(key))
  val stopOptions = global.getString(ProfilingStopOptions.withKeyPrefix(key))
  return startOptions to stopOptions
}
