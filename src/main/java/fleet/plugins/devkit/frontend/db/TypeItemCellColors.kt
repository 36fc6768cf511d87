/*
 * Holds itemCellColors as a function value, so it can be passed around as a lambda.
 */
package fleet.plugins.devkit.frontend.db

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import noria.NoriaContext

internal val TypeItemCellColors: NoriaContext.(ItemOpts) -> ItemCellColors = { itemOpts ->
  itemCellColors(itemOpts)
}
