/*
 * Renders one tree row for a database statistics type. The row decoration takes its colors from
 * the item options, and its single cell draws the type's presentation text on one line.
 */
package fleet.plugins.devkit.frontend.db

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import noria.NoriaContext
import noria.model.components.TreePath
import noria.ui.components.tree.TreeItemDecoration
import noria.ui.components.tree.TreeItemOpts
import noria.ui.components.tree.defaultTreeItemDecorationModifier

/**
 * Returns nothing; the row is emitted into the receiver NoriaContext, and only the presentation of
 * statisticType is read.
 */
internal fun NoriaContext.statisticTreeItemContent(
  statisticType: DatabaseStatisticsType,
  path: TreePath,
  treeItemOpts: TreeItemOpts,
) {
  // The colors from cellsColors are handed to the cell, so the label's text color follows the
  // row's current color state.
  TreeItemDecoration(
    treeItemOpts = treeItemOpts,
    path = path,
    cellsColors = { itemOpts -> itemCellColors(itemOpts) },
    modifier = defaultTreeItemDecorationModifier(),
    cell = { _, _, itemCellColors ->
      UiText(
        text = buildStringWithMatcher(
          text = statisticType.presentation,
          matcher = treeItemOpts.matcher,
          color = itemCellColors.text
        ),
        textStyle = TextStyleKeys.default,
        paragraphStyle = NoriaParagraphStyle.oneLine,
      )
    },
  )
}
