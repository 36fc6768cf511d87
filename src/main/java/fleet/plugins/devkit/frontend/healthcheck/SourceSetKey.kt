package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.ProjectRootId
import fleet.java.protocol.JvmSourceSet

import noria.ReadScope

/**
 * Keys pair the project root with the source set id, so equal source set ids in different roots stay apart.
 */
internal fun SourceSetKey(): ReadScope.(Pair<ProjectRootId, JvmSourceSet>) -> String = {
  "${it.first.id}:${it.second.id.id}"
}
