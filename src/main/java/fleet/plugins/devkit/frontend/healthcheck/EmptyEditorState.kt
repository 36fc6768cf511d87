/*
 * State update that discards the current editor state and returns a new non-editable editor with
 * default content.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor

internal object EmptyEditorState : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(editorState: SimpleEditorState): SimpleEditorState {
    return simpleEditor(editable = false)
  }
}
