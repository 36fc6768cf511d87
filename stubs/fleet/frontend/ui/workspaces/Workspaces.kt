// Plain stand-in for the host IDE: workspace names.
package fleet.frontend.ui.workspaces

import fleet.common.WorkspaceEntity

fun WorkspaceEntity.readableName(): String? = name
