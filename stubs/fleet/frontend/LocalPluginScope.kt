// Plain stand-in for the host IDE: the plug-in scope that views reach.
package fleet.frontend

import fleet.kernel.plugins.PluginScope

object LocalPluginScope {
  lateinit var current: PluginScope
}
