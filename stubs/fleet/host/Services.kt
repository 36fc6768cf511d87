// Plain stand-in for the host IDE's services: diagnostics of this JVM, Rosetta found out on this machine,
// and a backend that answers from a JSON description file.
package fleet.host

import com.sun.management.OperatingSystemMXBean
import fleet.api.BackendServiceApi
import fleet.api.CpuUsage
import fleet.api.DiagnosticsApi
import fleet.api.MemoryUsage
import fleet.api.ProjectRootId
import fleet.bundles.PluginName
import fleet.java.protocol.JvmProject
import fleet.java.protocol.JvmProjectModelApi
import fleet.java.protocol.JvmSourceSetId
import fleet.plugins.misc.protocol.workspace.RosettaApi
import fleet.plugins.smartMode.protocol.BackendPluginDependency
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File
import java.lang.management.ManagementFactory
import java.nio.file.Path
import kotlin.io.path.readText

class JvmDiagnostics : DiagnosticsApi {
  private val os = ManagementFactory.getOperatingSystemMXBean() as OperatingSystemMXBean
  private val runtime = Runtime.getRuntime()
  override val providerId = "jvm-${ProcessHandle.current().pid()}"

  private fun <T> everySecond(read: () -> T) = flow {
    while (true) {
      emit(read())
      delay(1000)
    }
  }

  override val processCpuUsage = everySecond { CpuUsage(os.processCpuLoad.coerceAtLeast(0.0)) }
  override val machineCpuUsage = everySecond { CpuUsage(os.cpuLoad.coerceAtLeast(0.0)) }
  override val processMemoryUsage = everySecond { MemoryUsage(runtime.totalMemory() - runtime.freeMemory(), runtime.maxMemory()) }
  override val machineMemoryUsage = everySecond { MemoryUsage(os.totalMemorySize - os.freeMemorySize, os.totalMemorySize) }

  override suspend fun dumpAllThreads(): String =
    ManagementFactory.getThreadMXBean().dumpAllThreads(false, false).joinToString("") { it.toString() }
}

/** Rosetta registers a binfmt_misc handler for x86 binaries in a Linux machine that it serves. */
class MachineRosetta(private val binfmt: File = File("/proc/sys/fs/binfmt_misc")) : RosettaApi {
  override suspend fun rosettaEmulation() = binfmt.list().orEmpty().any { it.contains("rosetta", ignoreCase = true) }
}

@Serializable
class BackendDescription(
  val backend: Map<String, String> = emptyMap(),
  val projects: List<JvmProject> = emptyList(),
  val plugins: List<BackendPluginInfo> = emptyList(),
)

/** Reads [file] at every call: a missing or broken file fails the call, as a failing backend would. */
class DescribedBackend(private val file: Path?) : JvmProjectModelApi, BackendPluginsApi, BackendServiceApi {
  private val json = Json { ignoreUnknownKeys = true }

  private fun read(): BackendDescription =
    json.decodeFromString(requireNotNull(file) { "No backend description file was given" }.readText())

  override suspend fun projects() = read().projects

  override suspend fun classpath(projectRootId: ProjectRootId, sourceSetId: JvmSourceSetId, includeTests: Boolean) =
    read().projects.first { it.id == projectRootId }.sourceSets.first { it.id == sourceSetId }.classpath
      .filter { includeTests || !it.test }

  override suspend fun getPlugins() = read().plugins

  override suspend fun getLoadedPlugins(scope: String) = read().plugins.filter { it.enabled }

  override suspend fun dependenciesOf(id: PluginName): List<BackendPluginDependency> {
    val plugins = read().plugins
    return plugins.first { it.id == id }.dependencies.map { dependency ->
      val info = plugins.firstOrNull { it.id == dependency }
      BackendPluginDependency(dependency, info?.version.orEmpty(), info?.enabled == true)
    }
  }

  override suspend fun describe() = read().backend.entries.joinToString("\n") { "${it.key}: ${it.value}" }
}
