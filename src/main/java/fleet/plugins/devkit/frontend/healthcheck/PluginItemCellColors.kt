/*
 * Supplies the cell colors for plugin list rows by passing the given list item options straight to
 * the theme's itemCellColors.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors

import noria.NoriaContext
import noria.ui.components.list.ListItemOpts

object PluginItemCellColors : (NoriaContext, ListItemOpts) -> ItemCellColors {
  override fun invoke(context: NoriaContext, opts: ListItemOpts): ItemCellColors {
    return context.itemCellColors(opts)
  }
}
