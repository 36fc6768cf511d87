package fleet.plugins.devkit.frontend.healthcheck

import fleet.frontend.navigation.TabEntity
import noria.ui.components.split.SplitState

/**
 * The Health Check tab is the host's tab entity: its durable state is kept on it, and its scope names the
 * plug-in scope whose loaded plug-ins the backend reports.
 */
typealias HealthCheckTabEntity = TabEntity

/** The attribute of the tab entity that keeps the split between the tree and the details. */
internal val HealthCheckDurableInitKey = TabEntity.attr<SplitState>("healthCheckSplit")
