/*
 * Registers a health-check view and renders it as a tree of workspace checks on one side and a
 * detail pane on the other, which shows content for the selected node. The extension registers the
 * view type and the detail renderers for particular services and for documents. The view builds a
 * collapsed root item whose children come from healthCheckRootNodes. It stores the tree and split
 * state against the tab entity and asks selectedHealthCheckDetails what the pane should show. The
 * helpers build decorated tree nodes, a height-capped editor, a Rosetta emulation readout that is
 * fetched in the background, and a placeholder shown when there are no details.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import fleet.api.DiagnosticsApi
import fleet.common.currentWorkspace
import fleet.common.document.DocumentEntity
import fleet.common.topology.Service
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.frontend.ui.editor.simpleScrollableEditorView
import fleet.frontend.ui.workspaces.readableName
import fleet.java.protocol.JvmProjectModelApi
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import fleet.plugins.misc.protocol.workspace.RosettaApi
import kotlinx.serialization.builtins.serializer
import noria.NoriaContext
import noria.ReadScope
import noria.StateCell
import noria.model.components.TreePath
import noria.state
import noria.ui.components.MainDetail
import noria.ui.components.editor.editorLineHeight
import noria.ui.components.list.SpeedSearchOptions
import noria.ui.components.list.defaultListItemSpacing
import noria.ui.components.split.SplitPart
import noria.ui.components.split.SplitState
import noria.ui.components.split.StretchPolicy
import noria.ui.components.tree.TreeItem
import noria.ui.components.tree.TreeItemDecoration
import noria.ui.components.tree.TreeItemOpts
import noria.ui.components.tree.TreeState
import noria.ui.components.tree.TreeViewOptions
import noria.ui.components.tree.defaultTreeItemDecorationModifier
import noria.ui.components.tree.treeModel
import noria.ui.withModifier
import kotlin.time.Duration.Companion.seconds

internal fun ContributionScope.healthCheckExt() {
  // The view's serialized state is Unit, so the tab entity passed to the lambda carries everything
  // the view needs.
  viewType(ViewTypeId("health-check"), Unit.serializer()) {
    healthCheckView(it)
  }
  topologyRenderers()
  backendServiceDetails()
  serviceDetailsRenderer(JvmProjectModelApi) { service, _, tab ->
    serviceView(service, tab)
  }
  serviceDetailsRenderer(DiagnosticsApi) { service, _, tab ->
    diagnosticsServiceView(service, tab)
  }
  serviceDetailsRenderer(RosettaApi) { service, _, _ ->
    rosettaServiceView(service)
  }
  // For a document, the partitioning check goes through safeExec with a one-second limit before
  // the partitioning details are rendered.
  healthCheckRenderer(DocumentEntity) { docToCheck, _, _ ->
    safeExec(documentPartitioning(docToCheck), 1.seconds)
    documentPartitioningDetails(docToCheck)
  }
}

@Composable
private fun NoriaContext.healthCheckView(healthCheckTab: HealthCheckTabEntity) {
  // The label falls back to "Workspace" when there is no current workspace or it has no readable
  // name.
  val rootDecorator = healthCheckTreeItemContent(currentWorkspace()?.readableName() ?: "Workspace")
  // The root is marked as having children but starts collapsed, so healthCheckRootNodes runs only
  // when the nested lambda is read on expansion.
  val root = TreeItem(
    key = Unit,
    content = this,
    hasChildren = true,
    expanded = false,
    disabledSelection = false,
    nested = { healthCheckRootNodes() },
    decorator = rootDecorator,
  )
  // Keying the state by the tab entity and this string lets the same tab get its tree state back
  // instead of a fresh TreeState.
  val treeState = durableState(healthCheckTab, "healthCheckTab") { TreeState() }
  val tree = treeModel(
    root,
    TreeViewOptions(
      speedSearchOptions = SpeedSearchOptions.Default(),
      itemSpacing = defaultListItemSpacing(),
    ),
    treeState,
  )

  // the same policy seeds the persisted split state and drives the split itself
  val splitStretchPolicy = StretchPolicy.PartPreserve(SplitPart.FIRST, 240.dp, 24.dp)

  // The split state is built from the policy only when no stored value exists, and every change is
  // written back onto the tab entity under the given key.
  val splitState = stateWithDurableInit(HealthCheckDurableInitKey, { SplitState(SplitPart.FIRST to splitStretchPolicy) }) { key, value ->
    healthCheckTab[key] = value
  }

  MainDetail(
    tree,
    modifier = Modifier.background(theme[ThemeKeys.islandBackground]),
    stretchPolicy = splitStretchPolicy,
    splitState = splitState,
  ) { _, _ ->
    val details = selectedHealthCheckDetails(tree, healthCheckTab)
    // A null result falls through to the placeholder prompt.
    if (details != null) {
      details()
    }
    else {
      emptyDetailsView()
    }
  }
}

/**
 * Returns a decorator lambda rather than drawing directly, so tree items can call it per path. It
 * shows the text followed by the optional post content, 4dp apart.
 */
fun ReadScope.healthCheckTreeItemContent(
  text: String,
  textColor: Color = theme[ThemeKeys.textPrimary],
  post: @Composable NoriaContext.() -> Unit = {}
): @Composable NoriaContext.(TreePath, TreeItemOpts) -> Unit {
  return { path, opts ->
    TreeItemDecoration(path, opts, {}, defaultTreeItemDecorationModifier()) { _, _, _ ->
      Row(verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(text = text, color = textColor)
        post()
      }
    }
  }
}

/**
 * Every node built here claims to have children, and the children lambda runs lazily. The label is
 * drawn through healthCheckTreeItemContent with the same text and color.
 */
fun ReadScope.healthCheckTreeNode(
  key: String,
  text: String,
  autoExpand: Boolean = false,
  textColor: Color = theme[ThemeKeys.textPrimary],
  children: ReadScope.() -> List<TreeItem<Any>>
): TreeItem<Any> = TreeItem(
  key = key,
  content = Unit,
  text = text,
  hasChildren = true,
  expandedByDefault = autoExpand,
  nested = children,
  decorator = healthCheckTreeItemContent(text, textColor)
)

@Composable
fun NoriaContext.editorView(editorState: StateCell<SimpleEditorState>) {
  // The height is the line height times the line count plus 24dp. For example, 10 lines at 20dp
  // give 224dp. The heightIn below caps it at 400dp, so longer text scrolls.
  val height = editorLineHeight() * read(editorState).editorLayout.linesCache.linesCount().toInt() + 24.dp
  withModifier(
    Modifier
      .clip(shape = RoundedCornerShape(6.dp))
      .background(theme[ThemeKeys.islandBackground]).heightIn(max = min(height, 400.dp))
  ) {
    simpleScrollableEditorView(editorState)
  }
}

@Composable
private fun NoriaContext.rosettaServiceView(rosettaService: Service<RosettaApi>) {
  // The value stays null until the RPC returns, so the row first reads "null".
  val rosettaEmulationState = state<Boolean?> { null }

  // The service is queried once in the background, and storing the result in the state cell makes
  // the row redraw with the answer.
  LaunchedBackgroundEffect {
    val rosettaEmulation: Boolean = rosettaService.diagnosticsRpcCall { rosettaEmulation() }
    rosettaEmulationState.update { rosettaEmulation }
  }

  Column {
    Row {
      Text(text = "Rosetta emulation disabled: ")
      Text(read(rosettaEmulationState).toString())
    }
  }
}

@Composable
private fun NoriaContext.emptyDetailsView() {
  // A vertical bias of -0.33 centers the text horizontally and places it above the vertical
  // middle.
  Box(contentAlignment = BiasAlignment(0f, -0.33f)) {
    Text(text = "Select line to see details here")
  }
}
