package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

/**
 * Ignores the previous state and yields a read-only loading placeholder.
 */
private object LoadingEditorState : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(editorState: SimpleEditorState): SimpleEditorState {
    return simpleEditor(
      text = Text.fromString("Loading plugins info …"),
      editable = false
    )
  }
}
