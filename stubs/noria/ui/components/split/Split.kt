// Plain stand-in for the host IDE's UI toolkit: split settings, which nothing draws headless.
package noria.ui.components.split

import androidx.compose.ui.unit.Dp

enum class SplitPart { FIRST, SECOND }

sealed class StretchPolicy {
  class PartPreserve(val part: SplitPart, val size: Dp, val minSize: Dp) : StretchPolicy()
}

data class SplitState(val policy: Pair<SplitPart, StretchPolicy>)
