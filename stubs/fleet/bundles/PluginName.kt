// Plain stand-in for the host IDE's plug-in bundles: a plug-in's id.
package fleet.bundles

import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class PluginName(val id: String) : Comparable<PluginName> {
  override fun compareTo(other: PluginName) = id.compareTo(other.id)
}
