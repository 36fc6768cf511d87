// Plain stand-in for the host IDE's editor: a text and whether it may be edited.
package andel.editor

import andel.text.Text

class SimpleEditorState(val text: Text, val editable: Boolean) {
  val editorLayout = EditorLayout()

  inner class EditorLayout {
    val linesCache get() = this
    fun linesCount(): Int = text.lineCount
  }
}

fun simpleEditor(text: Text = Text.fromString(""), editable: Boolean = true) = SimpleEditorState(text, editable)
