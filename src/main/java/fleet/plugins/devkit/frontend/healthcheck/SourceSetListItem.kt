/*
 * Renders one source set row as a default list cell labelled with the source set id.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.ProjectRootId
import fleet.java.protocol.JvmSourceSet

import noria.NoriaContext
import noria.ui.components.list.ListItemOpts
import noria.ui.components.list.defaultListCell

/**
 * The project root is ignored, so equal source set ids in different roots get identical labels.
 */
internal fun SourceSetListItem(): NoriaContext.(Pair<ProjectRootId, JvmSourceSet>, ListItemOpts) -> Unit = { item, opts ->
  defaultListCell(
    text = item.second.id.id,
    opts = opts,
    colors = SourceSetCellColors()
  )
}
