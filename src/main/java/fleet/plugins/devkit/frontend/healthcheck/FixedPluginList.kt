/*
 * State update that discards the previous list and returns the list given at construction, so a
 * fetched result can be stored in a cell.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.plugins.smartMode.protocol.BackendPluginInfo

internal class FixedPluginList(private val plugins: List<BackendPluginInfo>) : (List<BackendPluginInfo>) -> List<BackendPluginInfo> {
  override fun invoke(prev: List<BackendPluginInfo>): List<BackendPluginInfo> {
    return plugins
  }
}
