// Plain stand-in for the host IDE's UI toolkit.
package noria.ui.components.editor

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun editorLineHeight(): Dp = 20.dp
