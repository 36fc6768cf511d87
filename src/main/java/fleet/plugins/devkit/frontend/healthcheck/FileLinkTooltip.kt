/*
 * Renders a file as a link labeled with its name that runs FileLinkClick when clicked.
 * FileTooltipDecoration passes it to withTooltip.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.FileAddress
import fleet.api.name

import noria.NoriaContext
import noria.ui.text.Link

internal class FileLinkTooltip(val file: FileAddress) : (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    with(context) {
      Link(
        text = file.name,
        onClick = FileLinkClick(file)
      )
    }
  }
}
