// Plain stand-in for the host IDE's UI toolkit: focus, which a headless screen does not have.
package fleet.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

fun Modifier.defaultFocusOnEnter(focusRequester: FocusRequester): Modifier = this

fun Modifier.focusData(onFocusScope: (Any?) -> Unit): Modifier = this
