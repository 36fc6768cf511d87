/*
 * Registers this plug-in's UI pieces with the host through one ContributionScope: each call in
 * load() adds one contribution, and nothing else happens here.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.layout.dialogRenderer
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.navigation.common.api.ViewTypeId
import fleet.plugins.devkit.frontend.db.databaseView
import fleet.plugins.devkit.frontend.healthcheck.healthCheckExt
import fleet.plugins.devkit.frontend.selfprofiling.SelfProfilingDialogKey
import fleet.plugins.devkit.frontend.selfprofiling.renderProfilingParametersDialog
import kotlinx.serialization.builtins.serializer

/**
 * The plug-in's entry class, which the host's plug-in loader calls: the Health Check tab, the self-profiling
 * arguments dialog and the database view.
 */
class DevkitFrontendPlugin : Plugin {
  override fun ContributionScope.load() {
    healthCheckExt()
    // Dialogs opened with SelfProfilingDialogKey are drawn by the profiling-arguments renderer,
    // which gets the dialog entity.
    dialogRenderer(SelfProfilingDialogKey) { renderProfilingParametersDialog(it) }
    // Unit.serializer() gives the view no state of its own to save.
    viewType(ViewTypeId("database"), Unit.serializer()) { databaseView() }
  }
}
