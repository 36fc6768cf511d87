// Plain stand-in for the host IDE's navigation: view types, and the tab entity that shows one.
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.getValue
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.KSerializer
import noria.NoriaContext

class TabEntity(override val eid: EID) : Entity {
  val viewType: String by ViewTypeAttr
  /** The id of the plug-in scope that the tab lives in. */
  val scope: String by ScopeAttr

  companion object : EntityType<TabEntity>("TabEntity", ::TabEntity) {
    val ViewTypeAttr = attr<String>("viewType")
    val ScopeAttr = attr<String>("scope")
  }
}

fun <T> ContributionScope.viewType(id: ViewTypeId, serializer: KSerializer<T>, render: NoriaContext.(TabEntity) -> Unit) {
  contributions[id] = render
}
