/*
 * Builds a project-list transform that ignores its input and returns an empty list.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.java.protocol.JvmProject

internal fun EmptyProjectList(): (List<JvmProject>) -> List<JvmProject> = {
  listOf()
}
