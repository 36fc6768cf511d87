// Plain stand-in for the host IDE's UI toolkit: theme lookups and effects that live in slots.
package fleet.compose.theme

import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import noria.Cell
import noria.NoriaContext
import noria.UiHost

object Theme {
  operator fun get(key: String): Color = Color.Unspecified
}

val theme = Theme

object LocalTheme {
  val current = Theme
}

object LocalFontResources {
  val current: Any? = null
}

object LocalFontRasterizationSettings {
  val current: Any? = null
}

/** Starts [block] in the host's scope; a new [key] cancels it and starts it again. */
fun NoriaContext.launchRestart(key: Any?, block: suspend CoroutineScope.() -> Unit) {
  slot(listOf(key)) { ui.scope.launch(block = block) }
}

fun NoriaContext.LaunchedBackgroundEffect(block: suspend CoroutineScope.() -> Unit) = launchRestart(Unit, block)

class FlowCell<T>(ui: UiHost, flow: Flow<T>) : Cell<T?>, AutoCloseable {
  @Volatile
  override var value: T? = null
  private val job = ui.scope.launch {
    flow.collect {
      value = it
      ui.invalidate()
    }
  }

  override fun close() = job.cancel()
}

fun <T> NoriaContext.flowCell(flow: () -> Flow<T>): Cell<T?> = slot(emptyList()) { FlowCell(ui, flow()) }
