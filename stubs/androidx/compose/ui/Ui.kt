// Plain stand-in for the host IDE's UI toolkit: modifiers and alignments, which nothing draws headless.
package androidx.compose.ui

interface Modifier {
  companion object : Modifier
}

interface Alignment {
  companion object {
    /**
     * Vertical-only in Compose, not two-axis.
     */
    val CenterVertically = BiasAlignment(0f, 0f)
    val TopEnd = BiasAlignment(1f, -1f)
    val Start = BiasAlignment(-1f, 0f)
  }
}

class BiasAlignment(val horizontalBias: Float, val verticalBias: Float) : Alignment
