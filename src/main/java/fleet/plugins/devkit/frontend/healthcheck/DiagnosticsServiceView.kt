/*
 * Renders a diagnostics panel for one service: header and action rows, four CPU and memory
 * readouts fed by flow-backed cells, and a thread dump area. The Dump button bumps a local
 * counter, and launchRestart, keyed on that counter, fetches every thread from the provider and
 * writes the text into durable state that the editor view reads back. Clear empties that same
 * state. The usage helpers show nothing while their cell holds null.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.CpuUsage
import fleet.api.DiagnosticsApi
import fleet.api.MemoryUsage
import fleet.common.topology.Service
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.flowCell
import fleet.compose.theme.launchRestart
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.db.durableState

import noria.Cell
import noria.NoriaContext
import noria.state

import noria.ui.withModifier

@Composable
fun NoriaContext.diagnosticsServiceView(
  diagnosticsService: Service<DiagnosticsApi>,
  healthCheckTab: HealthCheckTabEntity,
) {
  Column {
    Row { serviceHeaderRow(diagnosticsService) }
    Spacer(Modifier.height(12.dp))
    Row { serviceActionsRow(diagnosticsService) }

    cpuUsage("Process CPU", flowCell { diagnosticsService.provider.processCpuUsage })
    memoryUsage("Process Memory", flowCell { diagnosticsService.provider.processMemoryUsage })
    cpuUsage("Machine CPU", flowCell { diagnosticsService.provider.machineCpuUsage })
    memoryUsage("Machine Memory", flowCell { diagnosticsService.provider.machineMemoryUsage })

    // The key includes providerId, so each service keeps its own dump text under the same tab; the
    // initial text is empty.
    val threadDumpState = durableState(
      healthCheckTab,
      "backendHealthCheckThreadDumpError#${diagnosticsService.provider.providerId}",
    ) { "" }

    // Counter whose only job is to change the launchRestart key; its value is never displayed.
    val tick = state { 0 }

    val scope = LocalPluginScope.current

    Spacer(Modifier.height(12.dp))
    Column {
      Button("Dump") {
        // Bumping the counter, say from 2 to 3, changes the key read below and reruns the dump.
        tick.update { it + 1 }
      }
      Button("Clear") {
        scope.launch {
          // Writing the empty string clears the editor until the next Dump overwrites it.
          threadDumpState.update { "" }
        }
      }
    }
    simpleEditorView(read(threadDumpState))

    // Reloads the thread dump each time the tick changes
    launchRestart(read(tick)) {
      val threadsDump = diagnosticsService.provider.dumpAllThreads()
      threadDumpState.update { threadsDump }
    }
  }
}

@Composable
private fun ColumnScope.cpuUsage(title: String, cpuUsageState: Cell<CpuUsage?>) {
  // Nothing is emitted, not even the spacer, while the cell is null.
  read(cpuUsageState)?.let { cpuUsage ->
    Spacer(Modifier.height(12.dp))
    Row(modifier = Modifier.width(400.dp)) {
      Column {
        Row {
          UiText(title)
          withModifier(Modifier.fillMaxWidth()) {
            Box(contentAlignment = Alignment.TopEnd) {
              // The value is scaled as a fraction: 0.374 becomes 37.4, which toInt truncates to
              // 37%.
              UiText("${(cpuUsage.value * 100).toInt()}%")
            }
          }
        }
      }
    }
  }
}

@Composable
private fun ColumnScope.memoryUsage(title: String, memoryUsageState: Cell<MemoryUsage?>) {
  read(memoryUsageState)?.let { memoryUsage ->
    Spacer(Modifier.height(12.dp))
    Row(modifier = Modifier.width(400.dp)) {
      Column {
        Row {
          UiText(title)
          withModifier(Modifier.fillMaxWidth()) {
            Box(contentAlignment = Alignment.TopEnd) {
              // Used and total bytes are both formatted with humanReadableByteCountSI and shown as
              // used over total.
              UiText("${memoryUsage.usedBytes.humanReadableByteCountSI()} / ${memoryUsage.totalBytes.humanReadableByteCountSI()}")
            }
          }
        }
      }
    }
  }
}
