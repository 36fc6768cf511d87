// Plain stand-in for the host IDE's UI toolkit.
package noria.ui.core

enum class ScrollDirection { VERTICAL, HORIZONTAL }
