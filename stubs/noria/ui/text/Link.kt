// Plain stand-in for the host IDE's UI toolkit: a clickable link node.
package noria.ui.text

import noria.NoriaContext
import noria.ui.events.HandlerScope

fun NoriaContext.Link(text: String, onClick: HandlerScope.() -> Unit) =
  emit("link", text, action = { HandlerScope().onClick() })
