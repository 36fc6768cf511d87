// Plain stand-in for the host IDE's UI toolkit.
package fleet.compose.theme.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

fun Modifier.topDialog(width: Dp): Modifier = this
