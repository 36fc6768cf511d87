// Plain stand-in for the host IDE's UI toolkit.
package fleet.compose.theme.text

enum class NoriaParagraphStyle { oneLine, multiline }
