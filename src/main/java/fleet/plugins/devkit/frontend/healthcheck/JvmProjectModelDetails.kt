/*
 * Lays out the JVM project model details column: a reload row, then either the read-only editor or
 * a height-capped list of every source set across all projects. The list and editor states are
 * filled by serviceView's loader; this content only reads them, so it redraws whenever a load
 * updates them. Bumping the tick through the row starts that loader again.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import fleet.api.ProjectRootId
import fleet.common.topology.Service
import fleet.java.protocol.JvmProject
import fleet.java.protocol.JvmProjectModelApi
import fleet.java.protocol.JvmSourceSet

import noria.StateCell
import noria.ui.withModifier
import noria.ui.components.list.ListViewOptions
import noria.ui.components.list.defaultListItemSpacing
import noria.ui.components.list.listModel

/**
 * Shows the tick row, then either the editor view or the source set list, depending on whether any
 * source set exists.
 */
internal fun ColumnContent(
  tick: StateCell<Int>,
  listState: StateCell<List<JvmProject>>,
  editorState: StateCell<SimpleEditorState>,
  projectModelService: Service<JvmProjectModelApi>,
  healthCheckTab: HealthCheckTabEntity,
): ColumnScope.() -> Unit = {
  Row(
    content = TickRowContent(tick)
  )
  @Suppress("MagicNumber")
  Spacer(Modifier.height(4.dp))
  // Every source set of every project, paired with the id of its project root.
  val sourceSets = read(listState).flatMap { project ->
    project.sourceSets.map { project.id to it }
  }
  when {
    // This also applies when projects exist but none of them has a source set.
    sourceSets.isEmpty() -> {
      // The editor then shows whatever serviceView last put there: the loading text, "No JVM
      // source sets" after a load with no source sets, or the error of a failed load.
      editorView(editorState)
    }
    else -> {
      // List keys pair the project root with the source set id; cell text shows only the source set id.
      val listModel = listModel<Pair<ProjectRootId, JvmSourceSet>>(
        data = sourceSets,
        options = ListViewOptions(
          autoscroll = true,
          itemSpacing = defaultListItemSpacing(),
        ),
        onMapKey = SourceSetKey(),
        onBuildListItem = SourceSetListItem()
      )
      // The height is capped at 400 dp so that many source sets do not stretch the column without
      // bound.
      @Suppress("MagicNumber")
      withModifier(
        Modifier.clip(RoundedCornerShape(6.dp))
          .heightIn(max = 400.dp),
        ListModelContent(
          listModel,
          projectModelService,
          healthCheckTab
        )
      )
    }
  }
}
