/*
 * Shows a vertically scrolling view of one source set's dependencies, plus a toggle for test
 * dependencies. Two states hold the dependency data. Their keys contain the source set id, so each
 * source set keeps its own states. SourceSetDependenciesContent gets both states and the toggle.
 * ShowTestDependenciesLaunch gets the same states along with the service, the tab entity and the
 * root id. The toggle starts out false.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.ProjectRootId
import fleet.common.topology.Service
import fleet.compose.theme.launchRestart
import fleet.java.protocol.JvmProjectModelApi
import fleet.java.protocol.JvmSourceSet

import noria.NoriaContext
import noria.state
import noria.ui.components.scroll
import noria.ui.core.ScrollDirection

// Detail pane for the selected (project root, source set) pair.
internal fun MainDetailContent(
  projectModelService: Service<JvmProjectModelApi>,
  healthCheckTab: HealthCheckTabEntity,
): NoriaContext.(Pair<ProjectRootId, JvmSourceSet>, Any?) -> Unit = { (projectRootId, sourceSet), _ ->
  val dependenciesState = state<List<Any>?>(sourceSet, "sourceSetDependencies#${sourceSet.id.id}") { emptyList() }
  val dependenciesListState = state<List<Any>?>(sourceSet, "sourceSetDependenciesList#${sourceSet.id.id}") { emptyList() }
  val showTestDependenciesState = state { false }
  scroll(
    direction = ScrollDirection.VERTICAL,
    content = SourceSetDependenciesContent(
      sourceSet,
      dependenciesListState,
      dependenciesState,
      showTestDependenciesState
    )
  )
  // Reload the dependencies whenever the test-dependencies toggle changes.
  launchRestart(read(showTestDependenciesState)) {
    // The launch key is the toggle value read here. A new value starts this block again with the
    // same states, root id and source set.
    ShowTestDependenciesLaunch(
      showTestDependenciesState,
      projectModelService,
      healthCheckTab,
      dependenciesState,
      dependenciesListState,
      projectRootId,
      sourceSet
    )
  }
}
