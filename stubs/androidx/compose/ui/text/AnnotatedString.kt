// Plain stand-in for the host IDE's UI toolkit: annotated text is its plain text.
package androidx.compose.ui.text

class AnnotatedString(private val text: String) : CharSequence by text {
  override fun toString() = text

  class Builder {
    private val text = StringBuilder()
    fun append(part: String) {
      text.append(part)
    }
    fun toAnnotatedString() = AnnotatedString(text.toString())
  }
}

fun buildAnnotatedString(build: AnnotatedString.Builder.() -> Unit) = AnnotatedString.Builder().apply(build).toAnnotatedString()

sealed class LinkAnnotation {
  class Url(val url: String) : LinkAnnotation()
}
