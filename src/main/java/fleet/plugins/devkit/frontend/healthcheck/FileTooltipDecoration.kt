/*
 * Draws a file row's content through withTooltip. It passes the file's joined path as the text and
 * a FileLinkTooltip for the same file as the content.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.RowScope

import fleet.api.FileAddress
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.withTooltip

import noria.NoriaContext
import noria.model.components.TreePath
import noria.ui.components.tree.TreeItemOpts

internal class FileTooltipDecoration(val file: FileAddress) : (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
  override fun invoke(
    row: RowScope,
    path: TreePath,
    opts: TreeItemOpts,
    colors: ItemCellColors
  ) {
    // The row scope is also the Noria context
    with(row as NoriaContext) {
      // With no arguments, joinToString separates the path parts with a comma and a space.
      withTooltip(text = file.path.joinToString(), content = FileLinkTooltip(file))
    }
  }
}
