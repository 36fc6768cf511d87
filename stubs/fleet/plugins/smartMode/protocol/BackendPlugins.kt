// Plain stand-in for the host IDE's backend plug-ins protocol.
package fleet.plugins.smartMode.protocol

import fleet.bundles.PluginName
import fleet.common.topology.ServiceKey
import kotlinx.serialization.Serializable

@Serializable
data class BackendPluginInfo(
  val id: PluginName,
  val version: String,
  val enabled: Boolean,
  val dependencies: List<PluginName> = emptyList(),
  val dependents: List<PluginName> = emptyList(),
) {
  fun getDependentPlugins(): List<PluginName> = dependents
}

data class BackendPluginDependency(val id: PluginName, val version: String, val enabled: Boolean)

interface BackendPluginsApi {
  suspend fun getPlugins(): List<BackendPluginInfo>
  /** The plug-ins loaded for the scope with this id. */
  suspend fun getLoadedPlugins(scope: String): List<BackendPluginInfo>
  suspend fun dependenciesOf(id: PluginName): List<BackendPluginDependency>

  companion object : ServiceKey<BackendPluginsApi>("Backend plugins")
}
