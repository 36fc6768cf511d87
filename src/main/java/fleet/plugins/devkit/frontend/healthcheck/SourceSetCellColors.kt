/*
 * Supplies list cell colors by passing each item's options straight to the theme's itemCellColors.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors

import noria.NoriaContext
import noria.ui.components.list.ListItemOpts

internal fun SourceSetCellColors(): NoriaContext.(ListItemOpts) -> ItemCellColors = {
  itemCellColors(it)
}
