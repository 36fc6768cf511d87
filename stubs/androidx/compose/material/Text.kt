// Plain stand-in for the host IDE's UI toolkit: a text node.
package androidx.compose.material

import androidx.compose.ui.graphics.Color
import noria.NoriaContext

/**
 * Color is ignored, unlike in Compose's Text.
 */
fun NoriaContext.Text(text: String, color: Color = Color.Unspecified) = emit("text", text)
