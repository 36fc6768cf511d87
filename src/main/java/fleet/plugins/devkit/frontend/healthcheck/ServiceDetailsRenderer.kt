/*
 * Shows a backend service's details by passing only the service to the context's
 * backendServiceView; the tree model and health-check entity are accepted but unused.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.BackendServiceApi
import fleet.common.topology.Service
import noria.NoriaContext
import noria.ui.components.tree.TreeModel

/**
 * Implementing the four-argument function type lets this singleton be passed directly wherever
 * such a renderer is expected.
 */
internal object ServiceDetailsRenderer : (NoriaContext, Service<BackendServiceApi>, TreeModel<Any>, HealthCheckTabEntity) -> Unit {
  override fun invoke(cx: NoriaContext, service: Service<BackendServiceApi>, model: TreeModel<Any>, entity: HealthCheckTabEntity) {
    cx.backendServiceView(service)
  }
}
