// Plain stand-in for the host IDE: an example host that loads the plug-in, reads typed commands
// and prints its headless screen after each one.
package fleet.host

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.db
import fleet.api.BackendServiceApi
import fleet.api.DiagnosticsApi
import fleet.api.fileAddress
import fleet.common.WorkspaceEntity
import fleet.common.document.openFile
import fleet.common.topology.Service
import fleet.common.topology.Topology
import fleet.dock.api.LocalStorage
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.openDialog
import fleet.frontend.navigation.TabEntity
import fleet.java.protocol.JvmProjectModelApi
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.navigation.common.api.ViewTypeId
import fleet.plugins.devkit.frontend.DevkitFrontendPlugin
import fleet.plugins.devkit.frontend.selfprofiling.ProfilingDefaults
import fleet.plugins.devkit.frontend.selfprofiling.ProfilingParametersDialogOptions
import fleet.plugins.devkit.frontend.selfprofiling.ProfilingParametersEntity
import fleet.plugins.devkit.frontend.selfprofiling.SelfProfilingDialogKey
import fleet.plugins.devkit.frontend.selfprofiling.loadOptions
import fleet.plugins.misc.protocol.workspace.RosettaApi
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import noria.Node
import noria.NoriaContext
import noria.UiHost
import java.nio.file.Path
import java.util.concurrent.Executors

class ExampleHost(description: Path?, workspaceName: String? = null, plugins: List<Plugin> = listOf(DevkitFrontendPlugin())) {
  private val dispatcher = Executors.newSingleThreadExecutor { Thread(it, "host").apply { isDaemon = true } }.asCoroutineDispatcher()
  private val log = StringBuilder()
  private val scope = CoroutineScope(dispatcher + SupervisorJob() + LocalStorage() + CoroutineExceptionHandler { _, e -> log("error: $e") })
  private val ui = UiHost(scope)
  private val contributions = ContributionScope()
  private var tab: TabEntity? = null
  private var screen = Node("screen", null, null)

  init {
    DB.current = DB().also { it.onChange = ui::invalidate }
    LocalPluginScope.current = PluginScope(scope.coroutineContext)
    val backend = DescribedBackend(description)
    Topology.services = listOf(Service(DiagnosticsApi, JvmDiagnostics()), Service(RosettaApi, MachineRosetta()),
                               Service(JvmProjectModelApi, backend), Service(BackendPluginsApi, backend),
                               Service(BackendServiceApi, backend))
    workspaceName?.let { name -> change { new(WorkspaceEntity, WorkspaceEntity.NameAttr to name) } }
    plugins.forEach { with(it) { contributions.load() } }
  }

  private fun <T> change(f: ChangeScope.() -> T): T = ChangeScope(db()).f()

  private fun log(line: String) {
    log.append(line).append('\n')
  }

  /** Runs one command, lets the effects it started settle, and returns what was logged and the screen. */
  fun run(command: String): String = runBlocking(dispatcher) {
    val (verb, rest) = command.trim().split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
    try {
      when (verb) {
        "open" -> {
          require(ViewTypeId(rest) in contributions.contributions) { "no view type $rest" }
          tab = TabEntity.all().firstOrNull { it.viewType == rest }
                ?: change { new(TabEntity, TabEntity.ViewTypeAttr to rest, TabEntity.ScopeAttr to "frontend") }
        }
        "click" -> requireNotNull(screen.clickTarget(rest)) { "nothing to click holds \"$rest\"" }("")
        "type" -> {
          val (n, text) = rest.split(" ", limit = 2).let { it[0].toInt() to it.getOrElse(1) { "" } }
          val inputs = mutableListOf<Node>()
          screen.walk(null) { node, _ -> if (node.kind.startsWith("input")) inputs += node }
          requireNotNull(inputs.getOrNull(n - 1)?.action) { "no text input $n" }(text)
        }
        "file" -> openFile(fileAddress(rest))
        "profile" -> profile(rest)
        "wait" -> delay(rest.toLong())
        else -> error("unknown command $verb")
      }
    }
    catch (e: Exception) {
      log("error: ${e.message}")
    }
    ui.invalidate()
    var quiet = 0
    repeat(200) {
      if (quiet < 5) {
        if (ui.dirty) screen = ui.render { draw() }.also { quiet = 0 } else quiet++
        delay(20)
      }
    }
    log.toString().also { log.clear() } + screen.print()
  }

  /** Acts as the self-profiling dialog's caller: opens it with the saved options and logs what Start hands back. */
  private fun profile(prefix: String) {
    val (start, stop) = LocalPluginScope.current.loadOptions(prefix)
    change {
      val options = ProfilingParametersDialogOptions.all().firstOrNull { it.keyPrefix == prefix }
                    ?: new(ProfilingParametersDialogOptions, ProfilingParametersDialogOptions.keyPrefixAttr to prefix,
                           ProfilingParametersDialogOptions.needStopOptionsAttr to true)
      options[ProfilingParametersDialogOptions.startOptionsAttr] = start
      options[ProfilingParametersDialogOptions.stopOptionsAttr] = stop
      val callback = { startOptions: String, stopOptions: String -> log("profiling: start=$startOptions stop=$stopOptions") }
      openDialog(SelfProfilingDialogKey, new(ProfilingParametersEntity, ProfilingParametersEntity.optionsAttr to options,
                                              ProfilingParametersEntity.defaultsAttr to ProfilingDefaults(),
                                              ProfilingParametersEntity.callbackAttr to callback))
    }
  }

  @Suppress("UNCHECKED_CAST")
  private fun NoriaContext.draw() {
    tab?.let { tab ->
      val view = contributions.contributions[ViewTypeId(tab.viewType)] as NoriaContext.(TabEntity) -> Unit
      emit("view", tab.viewType, key = tab.eid) { view(tab) }
    }
    for (dialog in DialogEntity.all()) {
      val render = contributions.contributions[DialogKey<Any>(dialog.key)] as NoriaContext.(DialogEntity<*>) -> Unit
      emit("dialog", dialog.key, key = dialog.eid) { render(dialog) }
    }
  }
}

/** Arguments: the backend description file, then the workspace's name; both may be left out. */
fun main(args: Array<String>) {
  val host = ExampleHost(args.getOrNull(0)?.let(Path::of), args.getOrNull(1))
  print(host.run("wait 0"))
  while (true) {
    val line = readLine()?.trim() ?: break
    if (line == "quit") break
    if (line.isNotEmpty()) print(host.run(line))
  }
}
