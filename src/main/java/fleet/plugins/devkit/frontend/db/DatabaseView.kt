/*
 * Browses the host's rhizomedb database in a master-detail tree: entity types come first, each
 * expandable into its entities, then one row per statistic whose figures show in the detail pane
 * when selected. entityTypeCounts is the shared query behind both the type rows and the
 * statistics, and it reads the database snapshot taken when the view renders.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.IndexQuery
import com.jetbrains.rhizomedb.db
import fleet.compose.theme.components.UiText
import fleet.plugins.devkit.frontend.healthcheck.healthCheckTreeItemContent
import noria.NoriaContext
import noria.state
import noria.ui.components.MainDetail
import noria.ui.components.tree.TreeItem
import noria.ui.components.tree.TreeItemDecoration
import noria.ui.components.tree.TreeState
import noria.ui.components.tree.TreeViewOptions
import noria.ui.components.tree.treeModel
import com.jetbrains.rhizomedb.Entity as DbEntity

sealed interface DatabaseViewTreeItem {
  data class Entity(val typeEid: EID, val eid: EID, val typeIdent: String?) : DatabaseViewTreeItem
}

enum class DatabaseStatisticsType(val presentation: String) {
  EntitiesByType("Entities by type"),
  Totals("Totals"),
}

/** The database's entity types, by ident, each with the number of its entities. */
private fun entityTypeCounts(db: DB): List<Triple<EID, String?, Int>> =
  db.queryIndex(IndexQuery.LookupMany(DbEntity.Type.attr, DbEntity.Type.eid))
    .map { Triple(it.eid, db.value(it.eid, DbEntity.Type.ident), db.queryIndex(IndexQuery.LookupMany(DbEntity.Type.attr, it.eid)).size) }
    .sortedBy { it.second }

/**
 * Counts are recomputed from db on every call. Example: types A with 3 entities and B with 5 give
 * "B: 5", "A: 3" for EntitiesByType, and "Entity types: 2", "Entities: 8" for Totals.
 */
internal fun DatabaseStatisticsType.figures(db: DB): List<String> {
  val counts = entityTypeCounts(db)
  return when (this) {
    // The descending sort is stable, so types with equal counts keep the ident order from
    // entityTypeCounts, where a null ident sorts first and prints as "null".
    DatabaseStatisticsType.EntitiesByType -> counts.sortedByDescending { it.third }.map { "${it.second}: ${it.third}" }
    DatabaseStatisticsType.Totals -> listOf("Entity types: ${counts.size}", "Entities: ${counts.sumOf { it.third }}")
  }
}

/** The entity's first text attribute, if it has one, then its id. */
internal fun entityTitle(entity: DatabaseViewTreeItem.Entity): String =
  listOfNotNull(db().attributes(entity.eid).values.filterIsInstance<String>().firstOrNull(), "#${entity.eid}").joinToString(" ")

/** The entity types of the host's database, each expanding to its entities, and a row per statistic. */
@Composable
internal fun NoriaContext.databaseView() {
  val db = db()
  // The count in each triple is dropped here; a type with no ident is labelled by its id, e.g.
  // "#42".
  val typeItems = entityTypeCounts(db).map { (typeEid, typeIdent) ->
    TreeItem<Any>(key = typeEid, content = typeEid, text = typeIdent, hasChildren = true,
                  nested = { typeEntityTreeItems(db, typeEid, typeIdent) },
                  decorator = { path, opts ->
                    TreeItemDecoration(path, opts, colors = TypeItemCellColors) { _, cellOpts, colors ->
                      typeIdentCell(typeIdent ?: "#$typeEid", cellOpts, colors)
                    }
                  })
  }
  // Statistic rows are keyed by their enum value, so they never share a key with the type rows,
  // which are keyed by EID.
  val statisticItems = DatabaseStatisticsType.entries.map { statisticType ->
    TreeItem<Any>(key = statisticType, content = statisticType, text = statisticType.presentation, hasChildren = false,
                  nested = { emptyList() }, decorator = { path, opts -> statisticTreeItemContent(statisticType, path, opts) })
  }
  val root = TreeItem(key = Unit, content = Unit, hasChildren = true, expandedByDefault = true,
                      nested = { typeItems + statisticItems }, decorator = healthCheckTreeItemContent("Database"))
  val tree = treeModel(root, TreeViewOptions(), state { TreeState() })
  // Only statistic rows have details; selecting the root, a type or an entity leaves the detail
  // pane empty.
  MainDetail(tree) { selected, _ ->
    if (selected is DatabaseStatisticsType) selected.figures(db).forEach { UiText(it) }
  }
}
