/*
 * Builds the child rows for one entity type. It queries the index for every datom whose type
 * attribute equals typeEid, pairs each entity with its title, sorts by title, then turns each pair
 * into a leaf tree item. Each item's content lambda captures the title computed here, so drawing a
 * row does not compute it again.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.IndexQuery
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import noria.ReadScope
import noria.ui.components.tree.TreeItem
import noria.ui.components.tree.TreeItemDecoration
import noria.ui.components.tree.defaultTreeItemDecorationModifier

/**
 * typeIdent is only carried into each Entity item; an index with no matching datoms yields an
 * empty list.
 */
internal fun ReadScope.typeEntityTreeItems(
  db: DB,
  typeEid: EID,
  typeIdent: String?,
): List<TreeItem<DatabaseViewTreeItem>> {
  // every entity of the given type, paired with its title and sorted by it
  val treeItems = db.queryIndex(IndexQuery.LookupMany(Entity.Type.attr, typeEid))
    .map { datom ->
      val entity = DatabaseViewTreeItem.Entity(typeEid, datom.eid, typeIdent)
      // Titles are computed before sorting, so sortedBy compares strings, and equal titles keep
      // query order because sortedBy is stable.
      entity to entityTitle(entity)
    }
    .sortedBy { it.second }

  // The Entity item is both id and data, so the tree identifies rows by the entity itself; with
  // expandable false, these rows never have children.
  return treeItems.map { (entity, text) ->
    TreeItem(
      id = entity,
      data = entity,
      expandable = false,
      text = text,
      content = { itemContentPath, itemOpts ->
        TreeItemDecoration(
          treeItemOpts = itemOpts,
          path = itemContentPath,
          cellsColors = { cellItemOpts -> itemCellColors(cellItemOpts) },
          modifier = defaultTreeItemDecorationModifier(),
          cell = { _, _, itemCellColors ->
            UiText(
              text = buildStringWithMatcher(
                text = text,
                matcher = itemOpts.matcher,
                color = itemCellColors.text
              ),
              textStyle = TextStyleKeys.default,
              paragraphStyle = NoriaParagraphStyle.oneLine,
            )
          },
        )
      }
    )
  }
}
