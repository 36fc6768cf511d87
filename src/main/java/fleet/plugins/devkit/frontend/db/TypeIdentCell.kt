/*
 * Draws a type identifier as one line of default-style text, passing the tree's matcher and the
 * cell's text color to buildStringWithMatcher.
 */
package fleet.plugins.devkit.frontend.db

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import noria.NoriaContext
import noria.ui.components.tree.TreeItemOpts

/**
 * The caller supplies the colors, so this cell draws no decoration of its own.
 */
internal fun NoriaContext.typeIdentCell(
  typeIdentText: String,
  options: TreeItemOpts,
  colors: ItemCellColors,
) {
  UiText(
    text = buildStringWithMatcher(
      text = typeIdentText,
      matcher = options.matcher,
      color = colors.text,
    ),
    textStyle = TextStyleKeys.default,
    paragraphStyle = NoriaParagraphStyle.oneLine,
  )
}
