// Plain stand-in for the host IDE's editor view: it shows its text.
package fleet.frontend.ui.editor

import andel.editor.SimpleEditorState
import noria.NoriaContext
import noria.StateCell

fun NoriaContext.simpleScrollableEditorView(editorState: StateCell<SimpleEditorState>) =
  emit("editor", read(editorState).text.toString())
