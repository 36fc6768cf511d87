// Plain stand-in for the host IDE: the workspace entity.
package fleet.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.getValue

class WorkspaceEntity(override val eid: EID) : Entity {
  val name: String? by NameAttr

  companion object : EntityType<WorkspaceEntity>("WorkspaceEntity", ::WorkspaceEntity) {
    val NameAttr = attr<String?>("name")
  }
}

fun currentWorkspace(): WorkspaceEntity? = WorkspaceEntity.all().firstOrNull()
