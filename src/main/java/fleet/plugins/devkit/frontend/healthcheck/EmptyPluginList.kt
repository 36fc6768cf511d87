/*
 * State update that ignores the incoming plugin list and always yields an empty list.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.plugins.smartMode.protocol.BackendPluginInfo

internal object EmptyPluginList : (List<BackendPluginInfo>) -> List<BackendPluginInfo> {
  override fun invoke(plugins: List<BackendPluginInfo>): List<BackendPluginInfo> {
    return emptyList()
  }
}
