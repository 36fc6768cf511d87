/*
 * State update that replaces the editor with a read-only one holding the full stack trace of the
 * throwable given at construction, ignoring the previous state.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal class ErrorEditorState(private val t: Throwable) : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(editorState: SimpleEditorState): SimpleEditorState {
    return simpleEditor(text = Text.fromString(t.stackTraceToString()), editable = false)
  }
}
