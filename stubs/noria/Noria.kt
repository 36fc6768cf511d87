// Plain stand-in for the host IDE's UI toolkit: headless nodes, positional slots and cells.
package noria

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.reflect.KProperty

interface ReadScope {
  fun <T> read(cell: Cell<T>): T = cell.value
}

interface NoriaContext : ReadScope {
  val ui: UiHost

  /** Appends a node to the screen; [content] draws its children. [key] keeps their slots apart. */
  fun emit(kind: String, text: String? = null, key: Any? = null, action: ((String) -> Unit)? = null,
           content: NoriaContext.() -> Unit = {})

  /** The value of this context's next positional slot; other [keys] start it afresh. */
  fun <T> slot(keys: List<Any?>, init: () -> T): T
}

interface Cell<out T> {
  val value: T
}

interface StateCell<T> : Cell<T> {
  fun update(f: (T) -> T)
  operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value
  operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = update { value }
}

open class ValueCell<T>(private val ui: UiHost, initial: T, private val onUpdate: (T) -> Unit = {}) : StateCell<T> {
  @Volatile
  override var value: T = initial

  override fun update(f: (T) -> T) {
    value = f(value)
    onUpdate(value)
    ui.invalidate()
  }
}

fun <T> NoriaContext.state(vararg keys: Any?, init: () -> T): StateCell<T> =
  slot(keys.toList()) { ValueCell(ui, init()) }

class Node(val kind: String, val text: String?, val action: ((String) -> Unit)?) {
  val children = mutableListOf<Node>()

  /** Plain layout containers print as their children. */
  fun print(out: StringBuilder = StringBuilder(), depth: Int = 0): StringBuilder {
    if (kind in LAYOUT && text == null && action == null) {
      children.forEach { it.print(out, depth) }
      return out
    }
    val pad = "  ".repeat(depth)
    val lines = text?.lines().orEmpty()
    out.append(pad).append(kind)
    lines.firstOrNull()?.let { out.append(": ").append(it) }
    out.append('\n')
    lines.drop(1).forEach { out.append(pad).append("  | ").append(it).append('\n') }
    children.forEach { it.print(out, depth + 1) }
    return out
  }

  fun walk(inherited: ((String) -> Unit)?, visit: (Node, ((String) -> Unit)?) -> Unit) {
    val own = action ?: inherited
    visit(this, own)
    children.forEach { it.walk(own, visit) }
  }

  /** The first clickable node whose text holds [text], else the nearest clickable around the first text that does. */
  fun clickTarget(text: String): ((String) -> Unit)? {
    val hits = mutableListOf<Pair<Node, ((String) -> Unit)?>>()
    walk(null) { node, action -> if (node.text?.contains(text) == true) hits += node to action }
    return hits.firstOrNull { it.first.action != null }?.second ?: hits.firstNotNullOfOrNull { it.second }
  }

  private companion object {
    val LAYOUT = setOf("column", "row", "box", "spacer", "scroll")
  }
}

/** Renders screens headlessly and keeps the slots that a render visits; the others are dropped. */
class UiHost(val scope: CoroutineScope) {
  @Volatile
  var dirty = true
    private set
  private class Slot(val keys: List<Any?>, val value: Any?)
  private val slots = HashMap<String, Slot>()
  private val visited = HashSet<String>()

  fun invalidate() {
    dirty = true
  }

  fun render(content: NoriaContext.() -> Unit): Node {
    dirty = false
    visited.clear()
    val root = Node("screen", null, null)
    Frame(root, "").content()
    (slots.keys - visited).forEach { dispose(slots.remove(it)?.value) }
    return root
  }

  private fun dispose(value: Any?) {
    (value as? Job)?.cancel()
    (value as? AutoCloseable)?.close()
  }

  private inner class Frame(private val node: Node, private val path: String) : ColumnScope, RowScope, BoxScope {
    private var calls = 0
    override val ui get() = this@UiHost

    override fun emit(kind: String, text: String?, key: Any?, action: ((String) -> Unit)?, content: NoriaContext.() -> Unit) {
      val child = Node(kind, text, action)
      node.children += child
      Frame(child, "$path/${node.children.size}${key?.let { "[$it]" }.orEmpty()}").content()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> slot(keys: List<Any?>, init: () -> T): T {
      val id = "$path#${calls++}"
      visited += id
      val old = slots[id]
      if (old != null && old.keys == keys) return old.value as T
      dispose(old?.value)
      return init().also { slots[id] = Slot(keys, it) }
    }
  }
}
