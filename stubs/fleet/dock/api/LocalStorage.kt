// Plain stand-in for the host IDE's local storage: string values kept in memory for the host's life.
package fleet.dock.api

import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

data class LocalStorageKey(val key: String, val version: String)

class KeyValueStorage {
  val values = ConcurrentHashMap<String, String>()
}

class LocalStorage : AbstractCoroutineContextElement(LocalStorage) {
  val global = KeyValueStorage()

  companion object Key : CoroutineContext.Key<LocalStorage>
}

fun KeyValueStorage.getString(key: LocalStorageKey): String = values[key.key].orEmpty()

fun KeyValueStorage.putString(key: LocalStorageKey, value: String) {
  values[key.key] = value
}
