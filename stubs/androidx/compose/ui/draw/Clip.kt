// Plain stand-in for the host IDE's UI toolkit.
package androidx.compose.ui.draw

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier

/**
 * Does not clip, unlike Compose.
 */
fun Modifier.clip(shape: RoundedCornerShape): Modifier = this
