package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.ProjectRootId
import fleet.java.protocol.JvmSourceSet

import kotlin.Pair

import noria.ReadScope

/**
 * Keys ignore the project root, so equal source set ids in different roots collide.
 */
internal fun SourceSetKey(): ReadScope.(Pair<ProjectRootId, JvmSourceSet>) -> String = {
  it.second.id.id
}
