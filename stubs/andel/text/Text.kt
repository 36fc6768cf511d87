// Plain stand-in for the host IDE's editor text: a string split into lines, each keeping its line break.
package andel.text

class Text private constructor(private val string: String) {
  private val lineStarts = listOf(0) + string.indices.filter { string[it] == '\n' }.map { it + 1 }

  val length: Int get() = string.length
  val lineCount: Int get() = lineStarts.size

  fun lineStartOffset(line: Int): Int = lineStarts[line]

  fun lineEndOffset(line: Int): Int = lineStarts.getOrElse(line + 1) { string.length }

  override fun toString() = string

  companion object {
    fun fromString(string: String) = Text(string)
  }
}
