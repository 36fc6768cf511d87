package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

/**
 * Ignores the current editor state and returns a read-only placeholder.
 */
internal fun LoadingEditorState(): (SimpleEditorState) -> SimpleEditorState = {
  simpleEditor(Text.fromString("Loading project model info …"), editable = false)
}
