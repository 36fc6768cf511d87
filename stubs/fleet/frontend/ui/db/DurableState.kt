// Plain stand-in for the host IDE: state cells whose values are kept on entities.
package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.db
import noria.NoriaContext
import noria.StateCell
import noria.ValueCell

/** A cell kept on [entity] under [key], so it outlives the view that shows it. */
fun <T> NoriaContext.durableState(entity: Entity, key: String, init: () -> T): StateCell<T> =
  slot(listOf(entity.eid, key)) {
    val attribute = Attribute<T>("durable:$key")
    val initial = init()
    object : StateCell<T> {
      override val value: T get() = db().value(entity.eid, attribute) ?: initial
      override fun update(f: (T) -> T) = db().write(entity.eid, attribute, f(value))
    }
  }

/** A cell that starts from [init] and hands each new value to [write] under [key]. */
fun <T> NoriaContext.stateWithDurableInit(key: Attribute<T>, init: () -> T, write: ChangeScope.(Attribute<T>, T) -> Unit): StateCell<T> =
  slot(listOf(key)) { ValueCell(ui, init()) { ChangeScope(db()).write(key, it) } }
