/*
 * Supplies the decoration for each file row that ClasspathFileItems builds. It uses the standard
 * tree item decoration at the default row height and end padding, with FileTooltipDecoration as
 * its content.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.compose.foundation.focusData
import fleet.compose.theme.components.itemCellColors

import noria.NoriaContext
import noria.model.components.TreePath
import noria.ui.components.tree.TreeItemDecoration
import noria.ui.components.tree.TreeItemOpts
import noria.ui.components.tree.defaultTreeItemEndPadding
import noria.ui.components.tree.defaultTreeItemHeight

internal class FileTreeItem(val file: FileAddress) : (NoriaContext, TreePath, TreeItemOpts) -> Unit {
  override fun invoke(context: NoriaContext, path: TreePath, opts: TreeItemOpts) {
    with(context) {
      // The focusData callback stores its value in opts.focusScope, so the shared options object
      // is written from here. The start padding is 2 dp, where DisplayNameTreeItem uses 0. Colors
      // come from the same itemCellColors call as ItemCellColorsProvider, written inline.
      TreeItemDecoration(
        path = path,
        opts = opts,
        modifier = Modifier
          .focusData { opts.focusScope = it }
          .padding(
            start = 2.dp,
            end = defaultTreeItemEndPadding()
          )
          .height(defaultTreeItemHeight()),
        colors = { itemCellColors(it) },
        content = FileTooltipDecoration(file)
      )
    }
  }
}
