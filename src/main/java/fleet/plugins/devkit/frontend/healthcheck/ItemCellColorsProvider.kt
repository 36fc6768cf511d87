/*
 * Maps item options to cell colors by calling itemCellColors inside the given Noria context. One
 * shared object serves as the colors of DisplayNameTreeItem.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import noria.NoriaContext

internal object ItemCellColorsProvider : (NoriaContext, ItemOpts) -> ItemCellColors {
  override fun invoke(context: NoriaContext, opts: ItemOpts): ItemCellColors = with(context) { itemCellColors(opts) }
}
