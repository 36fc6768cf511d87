// Plain stand-in for the host IDE's UI toolkit: modifiers change nothing headless.
package noria.ui

import androidx.compose.ui.Modifier
import noria.NoriaContext

fun NoriaContext.withModifier(modifier: Modifier, content: NoriaContext.() -> Unit) = emit("box", content = content)
