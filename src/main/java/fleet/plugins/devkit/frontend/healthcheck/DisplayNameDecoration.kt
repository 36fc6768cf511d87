/*
 * Draws a tree row's content as its display name, built with the row's matcher through
 * buildStringWithMatcher and trimmed in the middle. DisplayNameTreeItem passes it as the content
 * of its decoration.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys

import noria.NoriaContext
import noria.model.components.TreePath
import noria.ui.components.tree.TreeItemOpts

internal class DisplayNameDecoration(val displayName: String?) : (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
  override fun invoke(
    row: RowScope,
    path: TreePath,
    treeItemOpts: TreeItemOpts,
    colors: ItemCellColors
  ) {
    // A null name draws nothing, which leaves the row's content empty.
    if (displayName != null) {
      // The row scope is also the Noria context
      with(row as NoriaContext) {
        // Middle trimming keeps both ends of a long name visible and drops text from the center.
        UiText(
          text = buildStringWithMatcher(displayName, treeItemOpts.matcher),
          style = TextStyleKeys.Default,
          trim = Trim.Middle,
        )
      }
    }
  }
}
