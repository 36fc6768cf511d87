// Plain stand-in for the host IDE's UI toolkit: drawing modifiers change nothing headless.
package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class ScrollState

/**
 * A new state comes back on each call, whereas Compose's is remembered.
 */
fun rememberScrollState() = ScrollState()
fun Modifier.verticalScroll(state: ScrollState): Modifier = this
fun Modifier.background(color: Color): Modifier = this
fun Modifier.border(width: Dp, color: Color): Modifier = this
