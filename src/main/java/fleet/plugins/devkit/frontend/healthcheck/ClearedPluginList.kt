/*
 * State update that ignores the current plugin list and always replaces it with an empty one.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.plugins.smartMode.protocol.BackendPluginInfo

internal object ClearedPluginList : (List<BackendPluginInfo>) -> List<BackendPluginInfo> {
  override fun invoke(plugins: List<BackendPluginInfo>): List<BackendPluginInfo> {
    return emptyList()
  }
}
