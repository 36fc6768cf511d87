/*
 * Supplies the decoration for a tree row that shows only a display name. It wraps
 * DisplayNameDecoration in the standard tree item decoration, using the default row height and end
 * padding and taking its colors from ItemCellColorsProvider.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import noria.NoriaContext
import noria.model.components.TreePath
import noria.ui.components.tree.TreeItemDecoration
import noria.ui.components.tree.TreeItemOpts
import noria.ui.components.tree.defaultTreeItemEndPadding
import noria.ui.components.tree.defaultTreeItemHeight

internal class DisplayNameTreeItem(val displayName: String?) : (NoriaContext, TreePath, TreeItemOpts) -> Unit {
  override fun invoke(context: NoriaContext, path: TreePath, opts: TreeItemOpts) {
    with(context) {
      // The start padding here is zero, where FileTreeItem uses 2 dp, and no focus data is
      // attached to the row.
      TreeItemDecoration(
        path = path,
        opts = opts,
        modifier = Modifier
          .padding(
            start = 0.dp,
            end = defaultTreeItemEndPadding()
          )
          .height(defaultTreeItemHeight()),
        colors = ItemCellColorsProvider,
        content = DisplayNameDecoration(displayName)
      )
    }
  }
}
