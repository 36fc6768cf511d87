// Plain stand-in for the host IDE's UI toolkit.
package androidx.compose.ui.graphics

@JvmInline
value class Color(val argb: Long) {
  companion object {
    val Unspecified = Color(0)
  }
}
