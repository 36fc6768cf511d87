/*
 * Builds the rows shared by service details in the Health Check: a name header, a Ping button that
 * times one RPC, a reload button that bumps a tick, and a backend view that also loads the
 * backend's description. humanReadableByteCountSI formats byte sizes in SI units.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import fleet.api.BackendServiceApi
import fleet.common.topology.Service
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.LocalPluginScope
import noria.NoriaContext
import noria.StateCell
import noria.state
import java.util.Locale

@Composable
internal fun RowScope.serviceHeaderRow(service: Service<*>) {
  UiText(service.key.name, style = TextStyleKeys.header3SemiBold)
}

/** "Ping" times a call to the service and shows how long it took. */
@Composable
internal fun <T> RowScope.serviceActionsRow(service: Service<T>) {
  val pingState = state<String?> { null }
  val scope = LocalPluginScope.current
  Button("Ping") {
    scope.launch {
      // The elapsed time covers one empty call over the service's API; nanoseconds are cut to
      // whole microseconds, e.g. 2_345_678 ns shows as 2345 µs. A failing call leaves the previous
      // result in place.
      val start = System.nanoTime()
      service.diagnosticsRpcCall { }
      pingState.update { "Answered in ${(System.nanoTime() - start) / 1000} µs" }
    }
  }
  read(pingState)?.let { UiText(it) }
}

@Composable
internal fun NoriaContext.backendServiceView(service: Service<BackendServiceApi>) {
  val descriptionState = state { "Loading backend info …" }
  LaunchedBackgroundEffect {
    // A failed describe() shows its stack trace in place of the description.
    val description = runCatching { service.diagnosticsRpcCall { describe() } }.getOrElse { it.stackTraceToString() }
    descriptionState.update { description }
  }
  Column {
    Row { serviceHeaderRow(service) }
    Row { serviceActionsRow(service) }
    simpleEditorView(read(descriptionState))
  }
}

/** The row whose button bumps [tick], which reloads what is keyed by it. */
internal fun TickRowContent(tick: StateCell<Int>): RowScope.() -> Unit = {
  Button("Reload") { tick.update { it + 1 } }
}

/** Bytes in SI units (powers of 1000), e.g. 1_500_000 gives "1.5 MB". */
fun Long.humanReadableByteCountSI(): String {
  if (this in -999..999) return "$this B"
  var bytes = this
  var prefix = 0
  // The cut-off is 999_950 so that rounding to one decimal never prints 1000.0: 999_949 stays
  // "999.9 kB", while 999_950 is divided once and prints "1.0 MB".
  while (bytes <= -999_950 || bytes >= 999_950) {
    bytes /= 1000
    prefix++
  }
  // Locale.ROOT keeps the decimal point a dot whatever the user's locale.
  return String.format(Locale.ROOT, "%.1f %cB", bytes / 1000.0, "kMGTPE"[prefix])
}
