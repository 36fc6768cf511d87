/*
 * Produces the child tree rows of one classpath entry: each file of a library entry becomes a row
 * keyed by that file, labeled with its name and decorated by FileTreeItem.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.name
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.LibraryClasspathEntry

import noria.ReadScope
import noria.ui.components.tree.TreeItem

internal class ClasspathFileItems(val item: ClasspathEntry) : (ReadScope) -> List<TreeItem<Any>> {
  override fun invoke(readScope: ReadScope): List<TreeItem<Any>> {
    // Any entry that is not a library entry yields an empty list, so it gets no child rows.
    return if (item is LibraryClasspathEntry)
      item.files.map { file ->
        TreeItem(
          key = file,
          value = file,
          label = file.name,
          decoration = FileTreeItem(file),
        )
      }
    else
      emptyList()
  }
}
