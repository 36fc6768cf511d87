// Plain stand-in for the host IDE's UI toolkit: tree models; a click on a row selects it and toggles it.
package noria.ui.components.tree

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import noria.NoriaContext
import noria.ReadScope
import noria.StateCell
import noria.model.components.TreePath
import noria.ui.components.list.SpeedSearchOptions

class TreeItemOpts(selected: Boolean, val expanded: Boolean) : ItemOpts(selected) {
  var focusScope: Any? = null
}

/** Which rows the user toggled away from their default expansion, and the selected row's key path. */
data class TreeState(val toggled: Set<List<Any>> = emptySet(), val selected: List<Any>? = null)

class TreeViewOptions(val speedSearchOptions: SpeedSearchOptions = SpeedSearchOptions.Default(), val itemSpacing: Dp = 0.dp)

class TreeItem<out T>(
  val key: Any,
  val content: T,
  val text: String? = null,
  val hasChildren: Boolean,
  expanded: Boolean = false,
  val expandedByDefault: Boolean = expanded,
  val disabledSelection: Boolean = false,
  val nested: ReadScope.() -> List<TreeItem<T>>,
  val decorator: NoriaContext.(TreePath, TreeItemOpts) -> Unit,
)

fun <T> TreeItem(key: Any, value: T, label: String, decoration: NoriaContext.(TreePath, TreeItemOpts) -> Unit): TreeItem<T> =
  TreeItem(key, value, label, hasChildren = false, nested = { emptyList() }, decorator = decoration)

fun <T> TreeItem(id: Any, data: T, expandable: Boolean, text: String, content: NoriaContext.(TreePath, TreeItemOpts) -> Unit): TreeItem<T> =
  TreeItem(id, data, text, hasChildren = expandable, nested = { emptyList() }, decorator = content)

class TreeModel<out T>(val root: TreeItem<T>, val state: StateCell<TreeState>) {
  val selectedPath: TreePath? get() = state.value.selected?.let(::TreePath)

  fun selectedItem(scope: ReadScope): TreeItem<T>? {
    val keys = state.value.selected ?: return null
    var item = root.takeIf { it.key == keys.first() } ?: return null
    for (key in keys.drop(1)) item = item.nested(scope).firstOrNull { it.key == key } ?: return null
    return item
  }
}

fun <T> NoriaContext.treeModel(root: TreeItem<T>, options: TreeViewOptions, state: StateCell<TreeState>) = TreeModel(root, state)

fun NoriaContext.TreeView(model: TreeModel<*>) = emit("tree") { treeRow(model, model.root, listOf(model.root.key)) }

private fun NoriaContext.treeRow(model: TreeModel<*>, item: TreeItem<*>, path: List<Any>) {
  val state = read(model.state)
  val expanded = item.hasChildren && item.expandedByDefault != path in state.toggled
  val selected = state.selected == path
  val marks = (if (!item.hasChildren) "" else if (expanded) " v" else " >") + (if (selected) " *" else "")
  emit("item$marks", key = item.key, action = {
    model.state.update { s ->
      TreeState(if (item.hasChildren) s.toggled.toggle(path) else s.toggled, if (item.disabledSelection) s.selected else path)
    }
  }) {
    item.decorator(this, TreePath(path), TreeItemOpts(selected, expanded))
    if (expanded) item.nested(this).forEach { treeRow(model, it, path + it.key) }
  }
}

private fun <T> Set<T>.toggle(element: T) = if (element in this) this - element else this + element

fun NoriaContext.TreeItemDecoration(
  path: TreePath,
  opts: TreeItemOpts,
  icon: NoriaContext.() -> Unit = {},
  modifier: Modifier = Modifier,
  colors: NoriaContext.(ItemOpts) -> ItemCellColors = { itemCellColors(it) },
  content: RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit,
) = Row {
  icon()
  content(this, path, opts, colors(this, opts))
}

fun NoriaContext.TreeItemDecoration(
  treeItemOpts: TreeItemOpts,
  path: TreePath,
  cellsColors: NoriaContext.(ItemOpts) -> ItemCellColors,
  modifier: Modifier,
  cell: RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit,
) = TreeItemDecoration(path, treeItemOpts, modifier = modifier, colors = cellsColors, content = cell)

fun defaultTreeItemDecorationModifier(): Modifier = Modifier

fun defaultTreeItemEndPadding(): Dp = 8.dp

fun defaultTreeItemHeight(): Dp = 24.dp
