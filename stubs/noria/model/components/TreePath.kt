// Plain stand-in for the host IDE's UI toolkit: a path of tree item keys.
package noria.model.components

data class TreePath(val keys: List<Any>)
