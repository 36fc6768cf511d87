/*
 * Shows the JVM project model for the Health Check: serviceView loads all projects over RPC on
 * each tick and hands its states to ColumnContent, and a source set's classpath can be loaded
 * through ShowTestDependenciesLaunch into states that SourceSetDependenciesContent draws as a
 * tree. FileLinkClick opens a file in the host from a click handler.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.simpleEditor
import andel.text.Text
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.common.document.openFile
import fleet.common.topology.Service
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.launchRestart
import fleet.java.protocol.JvmProject
import fleet.java.protocol.JvmProjectModelApi
import fleet.java.protocol.JvmSourceSet
import fleet.java.protocol.LibraryClasspathEntry
import noria.NoriaContext
import noria.StateCell
import noria.state
import noria.ui.components.tree.TreeItem
import noria.ui.components.tree.TreeState
import noria.ui.components.tree.TreeView
import noria.ui.components.tree.TreeViewOptions
import noria.ui.components.tree.treeModel
import noria.ui.events.HandlerScope

/** The source sets of all projects, reloaded on each tick; a failed load shows its stack trace instead. */
@Composable
internal fun NoriaContext.serviceView(projectModelService: Service<JvmProjectModelApi>, healthCheckTab: HealthCheckTabEntity) {
  val tick = state { 0 }
  val listState = state<List<JvmProject>> { emptyList() }
  val editorState = state { simpleEditor(editable = false) }
  // A new tick runs this loader again; the list is emptied first, so a failed load leaves it empty
  // and ColumnContent shows the error editor instead.
  launchRestart(read(tick)) {
    editorState.update(LoadingProjectModelEditorState())
    listState.update(EmptyProjectList())
    try {
      val projects = projectModelService.diagnosticsRpcCall { projects() }
      listState.update { projects }
      // This text is shown only when the loaded projects have no source sets, since a non-empty
      // source set list replaces the editor.
      editorState.update { simpleEditor(Text.fromString("No JVM source sets"), editable = false) }
    }
    catch (e: Exception) {
      editorState.update(ErrorEditorState(e))
    }
  }
  Column(content = ColumnContent(tick, listState, editorState, projectModelService, healthCheckTab))
}

/** Loads the classpath of [sourceSet] into both states: the entries, and their tree items. Null while loading. */
internal suspend fun ShowTestDependenciesLaunch(
  showTestDependenciesState: StateCell<Boolean>,
  projectModelService: Service<JvmProjectModelApi>,
  healthCheckTab: HealthCheckTabEntity,
  dependenciesState: StateCell<List<Any>?>,
  dependenciesListState: StateCell<List<Any>?>,
  projectRootId: ProjectRootId,
  sourceSet: JvmSourceSet,
) {
  // The toggle is read once, at the RPC below, so a later flip takes effect only if this launch
  // runs again.
  val showTestDependencies by showTestDependenciesState
  // Both states go back to null first, which SourceSetDependenciesContent shows as loading; while
  // entries are set but items are not yet, it still shows loading, since it needs both.
  dependenciesState.update { null }
  dependenciesListState.update { null }
  val entries = projectModelService.diagnosticsRpcCall { classpath(projectRootId, sourceSet.id, showTestDependencies) }
  dependenciesState.update { entries }
  dependenciesListState.update {
    // Only library entries are marked as having children, which ClasspathFileItems supplies.
    entries.map { entry ->
      TreeItem(key = entry, content = entry, hasChildren = entry is LibraryClasspathEntry, nested = ClasspathFileItems(entry),
               decorator = DisplayNameTreeItem(entry.displayName))
    }
  }
}

/** The test-dependencies toggle and the tree of the source set's classpath entries. */
internal class SourceSetDependenciesContent(
  private val sourceSet: JvmSourceSet,
  private val dependenciesListState: StateCell<List<Any>?>,
  private val dependenciesState: StateCell<List<Any>?>,
  private val showTestDependenciesState: StateCell<Boolean>,
) : (NoriaContext) -> Unit {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(context: NoriaContext) {
    context.Column {
      // Reading the states here makes this content redraw when the toggle or a load changes them.
      val showTestDependencies = read(showTestDependenciesState)
      Button(if (showTestDependencies) "Hide test dependencies" else "Show test dependencies") {
        showTestDependenciesState.update { !it }
      }
      val treeState = state { TreeState() }
      val entries = read(dependenciesState)
      // The cast holds because ShowTestDependenciesLaunch stores TreeItem values in this state.
      val items = read(dependenciesListState) as List<TreeItem<Any>>?
      if (entries == null || items == null) {
        UiText("Loading dependencies …")
      }
      else {
        UiText("${entries.size} classpath entries")
        // The root stands for the source set itself, expanded by default, with the classpath
        // entries as its children.
        val root = TreeItem(key = sourceSet.id.id, content = sourceSet, hasChildren = true, expandedByDefault = true,
                            nested = { items }, decorator = DisplayNameTreeItem(sourceSet.id.id))
        TreeView(treeModel(root, TreeViewOptions(), treeState))
      }
    }
  }
}

/** Opens [file] in the host. */
internal class FileLinkClick(private val file: FileAddress) : (HandlerScope) -> Unit {
  override fun invoke(handler: HandlerScope) {
    openFile(file)
  }
}
