// Plain stand-in for the host IDE's service topology: the services that the host reaches.
package fleet.common.topology

import noria.ReadScope

/** An API's companion object is its key. */
open class ServiceKey<T>(val name: String)

class Service<T>(val key: ServiceKey<T>, val provider: T)

object Topology {
  var services: List<Service<*>> = emptyList()
}

fun ReadScope.topologyServices(): List<Service<*>> = Topology.services
