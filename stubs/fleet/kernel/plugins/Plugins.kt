// Plain stand-in for the host IDE's plug-in kernel: loading plug-ins and their coroutine scope.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** The entry class of a plug-in; the host calls [load] once. */
interface Plugin {
  fun ContributionScope.load()
}

/** What plug-ins register, by key (a view type id, a dialog key). */
class ContributionScope {
  val contributions = HashMap<Any, Any>()
}

class PluginScope(override val coroutineContext: CoroutineContext) : CoroutineScope {
  fun launch(block: suspend CoroutineScope.() -> Unit): Job = CoroutineScope(coroutineContext).launch(block = block)

  fun changeAsync(f: ChangeScope.() -> Unit): Job = launch { change(f) }
}
