// Plain stand-in for the host IDE's workspace protocol.
package fleet.plugins.misc.protocol.workspace

import fleet.common.topology.ServiceKey

interface RosettaApi {
  /** Whether this machine translates x86 code with Rosetta. */
  suspend fun rosettaEmulation(): Boolean

  companion object : ServiceKey<RosettaApi>("Rosetta")
}
