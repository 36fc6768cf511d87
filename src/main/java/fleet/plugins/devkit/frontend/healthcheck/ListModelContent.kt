/*
 * Builds the health-check master-detail view from a list model of (project root, source set)
 * pairs. The detail for a pair is drawn by MainDetailContent, using the project model service and
 * tab entity passed in here.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier

import fleet.api.ProjectRootId
import fleet.common.topology.Service
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.java.protocol.JvmProjectModelApi
import fleet.java.protocol.JvmSourceSet

import noria.NoriaContext
import noria.ui.components.MainDetail
import noria.ui.components.list.ListModel

/**
 * This returns a lambda and draws nothing itself. The theme background is only read when that
 * lambda runs in a NoriaContext.
 */
internal fun ListModelContent(
  listModel: ListModel<Pair<ProjectRootId, JvmSourceSet>>,
  projectModelService: Service<JvmProjectModelApi>,
  healthCheckTab: HealthCheckTabEntity,
): NoriaContext.() -> Unit = {
  MainDetail(
    listModel = listModel,
    modifier = Modifier.background(theme[ThemeKeys.backgroundPrimary]),
    content = MainDetailContent(
      projectModelService,
      healthCheckTab
    )
  )
}
