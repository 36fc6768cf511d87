/*
 * Builds read-only placeholder editor states with a fixed loading message; each ignores the
 * previous editor state.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal object LoadingEditorState : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(editorState: SimpleEditorState): SimpleEditorState {
    return simpleEditor(
      text = Text.fromString("Loading plugins info …"),
      editable = false
    )
  }
}

/**
 * Unlike the shared object above, every call returns a new lambda, and that lambda creates a fresh
 * editor with the project model message each time it runs.
 */
internal fun LoadingProjectModelEditorState(): (SimpleEditorState) -> SimpleEditorState = {
  simpleEditor(Text.fromString("Loading project model info …"), editable = false)
}
