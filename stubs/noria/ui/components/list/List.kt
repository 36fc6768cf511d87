// Plain stand-in for the host IDE's UI toolkit: list models whose rows select on click.
package noria.ui.components.list

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.UiText
import noria.NoriaContext
import noria.ReadScope
import noria.StateCell
import noria.state

class ListItemOpts(selected: Boolean) : ItemOpts(selected)

class ListViewOptions(val fillMaxWidth: Boolean = false, val autoscroll: Boolean = false, val itemSpacing: Dp = 0.dp)

sealed class SpeedSearchOptions {
  class Default : SpeedSearchOptions()
}

fun defaultListItemSpacing(): Dp = 2.dp

class ListModel<T>(
  val items: List<T>,
  val key: ReadScope.(T) -> Any,
  val cell: NoriaContext.(T, ListItemOpts) -> Unit,
  val header: (NoriaContext.() -> Unit)?,
  val selection: StateCell<Any?>,
)

fun <T> NoriaContext.listModel(
  data: List<T>,
  options: ListViewOptions,
  onMapKey: ReadScope.(T) -> Any,
  onBuildListItem: NoriaContext.(T, ListItemOpts) -> Unit,
  header: (NoriaContext.() -> Unit)? = null,
): ListModel<T> = ListModel(data, onMapKey, onBuildListItem, header, state<Any?> { null })

fun <T> NoriaContext.listModel(
  items: List<T>,
  options: ListViewOptions,
  header: NoriaContext.() -> Unit,
  itemId: ReadScope.(T) -> Any,
  cell: NoriaContext.(T, ListItemOpts) -> Unit,
): ListModel<T> = listModel(data = items, options = options, onMapKey = itemId, onBuildListItem = cell, header = header)

fun NoriaContext.defaultListCell(
  opts: ListItemOpts,
  colors: NoriaContext.(ListItemOpts) -> ItemCellColors,
  text: String? = null,
  content: RowScope.(ItemCellColors) -> Unit = { UiText(text.orEmpty()) },
) = Row { content(this, colors(this, opts)) }
