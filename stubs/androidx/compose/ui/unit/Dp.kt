// Plain stand-in for the host IDE's UI toolkit.
package androidx.compose.ui.unit

@JvmInline
value class Dp(val value: Float) {
  operator fun times(factor: Int) = Dp(value * factor)
  operator fun plus(other: Dp) = Dp(value + other.value)
}

val Int.dp get() = Dp(toFloat())

class DpSize(val width: Dp, val height: Dp)

fun min(a: Dp, b: Dp) = if (a.value <= b.value) a else b
