/*
 * Routes the Health Check's detail pane: contributions register renderers into two process-wide
 * maps, one keyed by service API and one by entity type, and the selected tree node's key is
 * matched back to a service or a document to pick its renderer. Node keys carry a "service:" or
 * "document:" prefix so service names and document ids never collide. topologyRenderers must run
 * before specific registrations, because it overwrites the entry of every topology service.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.BackendServiceApi
import fleet.common.document.DocumentEntity
import fleet.common.topology.Service
import fleet.common.topology.ServiceKey
import fleet.common.topology.Topology
import fleet.common.topology.topologyServices
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import noria.NoriaContext
import noria.ReadScope
import noria.ui.components.tree.TreeItem
import noria.ui.components.tree.TreeModel

private typealias DetailsRenderer<T> = NoriaContext.(T, TreeModel<Any>, HealthCheckTabEntity) -> Unit

private val serviceRenderers = HashMap<ServiceKey<*>, DetailsRenderer<Service<*>>>()
private val entityRenderers = HashMap<EntityType<*>, DetailsRenderer<Entity>>()

/** Shows the details of the services whose API has [api] as its key. */
@Suppress("UNCHECKED_CAST")
fun <T> ContributionScope.serviceDetailsRenderer(api: ServiceKey<T>, render: DetailsRenderer<Service<T>>) {
  // A second registration for the same key replaces the first, which is how specific renderers
  // override the topology defaults.
  serviceRenderers[api] = render as DetailsRenderer<Service<*>>
}

/** Shows the details of the entities of [entityType]. */
@Suppress("UNCHECKED_CAST")
fun <E : Entity> ContributionScope.healthCheckRenderer(entityType: EntityType<E>, render: DetailsRenderer<E>) {
  entityRenderers[entityType] = render as DetailsRenderer<Entity>
}

/** Every service of the topology shows its header and actions, until a renderer of its own is registered. */
internal fun ContributionScope.topologyRenderers() {
  for (service in Topology.services) {
    serviceRenderers[service.key] = { it, _, _ ->
      Column {
        Row { serviceHeaderRow(it) }
        Row { serviceActionsRow(it) }
      }
    }
  }
}

internal fun ContributionScope.backendServiceDetails() {
  serviceDetailsRenderer(BackendServiceApi, ServiceDetailsRenderer)
  // The plug-ins view ignores the tree model and uses only the service and the tab.
  serviceDetailsRenderer(BackendPluginsApi) { service, _, tab ->
    backendPluginsView(service, tab)
  }
}

private fun serviceNodeKey(service: Service<*>) = "service:${service.key.name}"

private fun documentNodeKey(document: DocumentEntity) = "document:${document.eid}"

/** The topology's services, then the host's open documents. */
internal fun ReadScope.healthCheckRootNodes(): List<TreeItem<Any>> =
  topologyServices().map { healthCheckTreeNode(serviceNodeKey(it), it.key.name) { emptyList() } } +
  DocumentEntity.all().map { healthCheckTreeNode(documentNodeKey(it), it.name) { emptyList() } }

/** The details of the selected node from the renderer registered for it; null when there are none. */
internal fun ReadScope.selectedHealthCheckDetails(tree: TreeModel<Any>, tab: HealthCheckTabEntity): (NoriaContext.() -> Unit)? {
  // The last key of the selected path is the selected node's own key; with no selection it is null
  // and nothing matches. A matched service with no renderer returns null at once, and documents
  // are then not tried.
  val key = tree.selectedPath?.keys?.last()
  topologyServices().firstOrNull { serviceNodeKey(it) == key }?.let { service ->
    val render = serviceRenderers[service.key] ?: return null
    return { render(service, tree, tab) }
  }
  DocumentEntity.all().firstOrNull { documentNodeKey(it) == key }?.let { document ->
    val render = entityRenderers[DocumentEntity] ?: return null
    // Every document is drawn by the one renderer registered for DocumentEntity.
    return { render(document, tree, tab) }
  }
  return null
}

/** A call to a service's API, as the Health Check makes it. */
internal suspend fun <T, R> Service<T>.diagnosticsRpcCall(call: suspend T.() -> R): R = provider.call()

internal suspend fun <T, R> Service<T>.clientRpcCall(call: suspend T.() -> R): R = diagnosticsRpcCall(call)
