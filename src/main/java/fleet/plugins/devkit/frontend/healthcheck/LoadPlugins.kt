/*
 * Suspends until the given API returns its plugin list, then hands that list back unchanged.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.loadPlugins(api: BackendPluginsApi): List<BackendPluginInfo> {
  return api.getPlugins()
}
