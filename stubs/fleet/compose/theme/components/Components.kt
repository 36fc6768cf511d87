// Plain stand-in for the host IDE's UI toolkit: text, buttons, icons and tooltips as headless nodes.
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.icons.IconKey
import noria.NoriaContext
import noria.ui.events.HandlerScope

open class ItemOpts(val selected: Boolean, val matcher: Any? = null)

class ItemCellColors(val text: Color)

fun NoriaContext.itemCellColors(opts: ItemOpts) = ItemCellColors(Color.Unspecified)

/** Highlighting is not drawn headless: the text stays as it is. */
fun buildStringWithMatcher(text: String, matcher: Any?, color: Color = Color.Unspecified): String = text

enum class Trim { Middle }

object Thickness {
  val regular = 1.dp
}

fun NoriaContext.UiText(
  text: CharSequence,
  modifier: Modifier = Modifier,
  style: String? = null,
  textStyle: String? = style,
  font: String? = null,
  trim: Trim? = null,
  paragraphStyle: NoriaParagraphStyle? = null,
) = emit("text", text.toString())

fun NoriaContext.Button(caption: String, onClick: HandlerScope.() -> Unit) =
  emit("button", caption, action = { HandlerScope().onClick() })

fun NoriaContext.PrimaryButton(modifier: Modifier, caption: String, onClick: HandlerScope.() -> Unit) = Button(caption, onClick)

fun NoriaContext.GhostButton(icon: IconKey, onClick: HandlerScope.() -> Unit) = Button(icon.name, onClick)

fun NoriaContext.Icon(icon: IconKey, size: DpSize, colors: Map<String, Color> = emptyMap()) = emit("icon", icon.name)

fun NoriaContext.withTooltip(text: String, content: NoriaContext.() -> Unit) = emit("tooltip", text, content = content)

fun AnnotatedString.Builder.link(text: String, linkTarget: LinkAnnotation, theme: Any?, fontResources: Any?,
                                 fontRasterizationSettings: Any?) = append(text)
