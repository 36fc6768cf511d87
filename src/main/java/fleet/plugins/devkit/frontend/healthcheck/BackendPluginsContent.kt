/*
 * Renders the backend plugins section of a health-check tab into a Compose column: a tick row, a
 * 4dp gap, then either a read-only editor view or a filterable plugin list with a detail pane. The
 * choice depends only on whether the plugin list cell is empty. While no plugins are held, the
 * editor shows whatever text was last put into editorState. All state lives in the cells passed
 * in, so whatever updates those cells decides what this section shows.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.common.topology.Service
import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import noria.StateCell
import noria.ui.components.MainDetail
import noria.ui.components.list.ListItemOpts
import noria.ui.components.list.ListViewOptions
import noria.ui.components.list.defaultListCell
import noria.ui.components.list.defaultListItemSpacing
import noria.ui.components.list.listModel

/**
 * Implements a function of ColumnScope so an instance can be passed directly as column content; it
 * keeps no state of its own beyond the cells and references given at construction.
 */
internal class BackendPluginsContent(
  private val tick: StateCell<Int>,
  private val listState: StateCell<List<BackendPluginInfo>>,
  private val editorState: StateCell<SimpleEditorState>,
  private val pluginsService: Service<BackendPluginsApi>,
  private val healthCheckTab: HealthCheckTabEntity,
) : (ColumnScope) -> Unit {

  override fun invoke(scope: ColumnScope) {
    with(scope) {
      Row(content = TickRowContent(tick))
      Spacer(Modifier.height(4.dp))
      // Read again on each invocation, so replacing the list in listState switches between the
      // editor branch and the list branch.
      val plugins = read(listState)
      if (plugins.isEmpty()) {
        // Shown for an empty list, whether nothing has loaded yet, loading failed or the list was
        // cleared.
        editorView(editorState)
      }
      else {
        // Each cell shows a 12dp icon, the running one for an enabled plugin and the stopped one
        // otherwise, followed by the plugin id trimmed in the middle when too long.
        val listModel = listModel<BackendPluginInfo>(
          items = plugins,
          options = ListViewOptions(fillMaxWidth = true,
                                    itemSpacing = defaultListItemSpacing()),
          header = PluginListHeader,
          itemId = PluginListItemId,
          cell = { item: BackendPluginInfo, opts: ListItemOpts ->
            defaultListCell(opts, PluginItemCellColors) { colors: ItemCellColors ->
              Icon(if (item.enabled) IconKeys.Plugins.Docker.running else IconKeys.Plugins.Docker.stopped,
                   DpSize(12.dp, 12.dp))
              Spacer(modifier = Modifier.width(4.dp))
              // highlight the part of the plugin id that matches the list filter
              UiText(buildStringWithMatcher(item.id.id, opts.matcher, color = colors.text),
                     style = TextStyleKeys.Default,
                     trim = Trim.Middle)
            }
          },
        )
        // Capped at 500dp tall so a long list does not stretch the section. The detail pane
        // shows the selected plugin, with the same service and tab.
        MainDetail(listModel = listModel,
                   modifier = Modifier
                     .clip(RoundedCornerShape(6.dp))
                     .heightIn(max = 500.dp)
                     .background(theme[ThemeKeys.BackgroundPrimary]),
                   content = PluginDetailContent(pluginsService, healthCheckTab))
      }
    }
  }
}
