// Plain stand-in for the host IDE's UI toolkit: focus, which a headless screen does not have.
package androidx.compose.ui.focus

import androidx.compose.ui.Modifier

class FocusRequester

fun Modifier.focusRequester(focusRequester: FocusRequester): Modifier = this
