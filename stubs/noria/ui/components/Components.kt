// Plain stand-in for the host IDE's UI toolkit: main/detail splits, text inputs and scroll panes.
package noria.ui.components

import androidx.compose.ui.Modifier
import noria.NoriaContext
import noria.StateCell
import noria.ui.components.list.ListItemOpts
import noria.ui.components.list.ListModel
import noria.ui.components.split.SplitState
import noria.ui.components.split.StretchPolicy
import noria.ui.components.tree.TreeModel
import noria.ui.components.tree.TreeView
import noria.ui.core.ScrollDirection

/** The detail pane is drawn for whatever the tree selects, or for nothing (null). */
fun <T> NoriaContext.MainDetail(
  tree: TreeModel<T>,
  modifier: Modifier = Modifier,
  stretchPolicy: StretchPolicy? = null,
  splitState: StateCell<SplitState>? = null,
  content: NoriaContext.(T?, Any?) -> Unit,
) = emit("main-detail") {
  TreeView(tree)
  val path = tree.selectedPath
  emit("detail", key = path) { content(tree.selectedItem(this)?.content, path) }
}

/** The detail pane is drawn only while an item is selected, keyed by it. */
fun <T> NoriaContext.MainDetail(listModel: ListModel<T>, modifier: Modifier = Modifier, content: NoriaContext.(T, Any?) -> Unit) =
  emit("main-detail") {
    val selected = read(listModel.selection)
    emit("list") {
      listModel.header?.invoke(this)
      for (item in listModel.items) {
        val key = listModel.key(this, item)
        emit(if (key == selected) "row *" else "row", key = key, action = { listModel.selection.update { key } }) {
          listModel.cell(this, item, ListItemOpts(key == selected))
        }
      }
    }
    val item = listModel.items.firstOrNull { listModel.key(this, it) == selected } ?: return@emit
    emit("detail", key = selected) { content(item, selected) }
  }

class TextInputData(val content: String)

fun createTextInputData(content: String) = TextInputData(content)

class TextInputModel(val data: StateCell<TextInputData>)

fun textInputModel(initialData: StateCell<TextInputData>) = TextInputModel(initialData)

fun NoriaContext.TextInput(model: TextInputModel, placeholder: String = "") =
  emit("input (placeholder: $placeholder)", read(model.data).content, action = { typed ->
    model.data.update { createTextInputData(typed) }
  })

fun NoriaContext.scroll(direction: ScrollDirection, content: NoriaContext.() -> Unit) = emit("scroll", content = content)
