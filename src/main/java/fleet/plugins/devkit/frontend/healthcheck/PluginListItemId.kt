/*
 * Keys each plugin list item by the plain string id of its plugin.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.plugins.smartMode.protocol.BackendPluginInfo

import noria.ReadScope

object PluginListItemId : (ReadScope, BackendPluginInfo) -> String {
  override fun invoke(scope: ReadScope, plugin: BackendPluginInfo): String {
    return plugin.id.id
  }
}
