// Plain stand-in for the host IDE's UI toolkit: layout containers as headless nodes; sizes change nothing.
package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import noria.NoriaContext

interface ColumnScope : NoriaContext

interface RowScope : NoriaContext {
  fun Modifier.weight(weight: Float): Modifier = this
}

interface BoxScope : NoriaContext

object Arrangement {
  /**
   * Returns the gap itself, whereas Compose returns an Arrangement.
   */
  fun spacedBy(space: Dp): Dp = space
}

/**
 * Modifier and alignment are ignored, unlike Compose, which applies both.
 */
fun NoriaContext.Column(modifier: Modifier = Modifier, horizontalAlignment: Alignment = Alignment.Start, content: ColumnScope.() -> Unit) =
  emit("column") { content(this as ColumnScope) }

fun NoriaContext.Row(modifier: Modifier = Modifier, verticalAlignment: Alignment = Alignment.CenterVertically,
                     horizontalArrangement: Dp = 0.dp, content: RowScope.() -> Unit) =
  emit("row") { content(this as RowScope) }

fun NoriaContext.Box(contentAlignment: Alignment = Alignment.TopEnd, content: BoxScope.() -> Unit) =
  emit("box") { content(this as BoxScope) }

fun NoriaContext.Spacer(modifier: Modifier) = emit("spacer")

fun Modifier.fillMaxWidth(): Modifier = this
fun Modifier.height(height: Dp): Modifier = this
fun Modifier.heightIn(max: Dp): Modifier = this
fun Modifier.width(width: Dp): Modifier = this
fun Modifier.padding(all: Dp = 0.dp, start: Dp = all, top: Dp = all, end: Dp = all): Modifier = this
