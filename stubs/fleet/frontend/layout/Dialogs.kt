// Plain stand-in for the host IDE's dialogs: an open dialog is an entity that the host draws until it is deleted.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.db
import com.jetbrains.rhizomedb.getValue
import fleet.kernel.plugins.ContributionScope
import noria.NoriaContext

data class DialogKey<T>(val id: String)

class DialogEntity<T>(override val eid: EID) : Entity {
  val key: String by KeyAttr

  @Suppress("UNCHECKED_CAST")
  val userEntity: T get() = db().value(eid, UserEntityAttr) as T

  companion object : EntityType<DialogEntity<*>>("DialogEntity", { DialogEntity<Any>(it) }) {
    val KeyAttr = attr<String>("key")
    val UserEntityAttr = attr<Any>("userEntity")
  }
}

fun <T> ContributionScope.dialogRenderer(key: DialogKey<T>, render: NoriaContext.(DialogEntity<T>) -> Unit) {
  contributions[key] = render
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> ChangeScope.openDialog(key: DialogKey<T>, userEntity: T): DialogEntity<T> =
  new(DialogEntity, DialogEntity.KeyAttr to key.id, DialogEntity.UserEntityAttr to userEntity) as DialogEntity<T>
