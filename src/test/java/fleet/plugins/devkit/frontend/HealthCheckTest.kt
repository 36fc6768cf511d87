/*
 * Checks the health-check view by running text commands such as open, click, file and wait against
 * a headless host, then matching the screen text each command returns. Most hosts read a sample
 * backend description, and an empty or missing one drives the empty and failing paths. The helpers
 * below chain commands and read the row line just above a name, where icons and the selection mark
 * sit.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.navigation.viewType
import fleet.host.ExampleHost
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.navigation.common.api.ViewTypeId
import fleet.plugins.devkit.frontend.healthcheck.humanReadableByteCountSI
import fleet.plugins.devkit.frontend.healthcheck.safeExec
import kotlinx.serialization.builtins.serializer
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * The path is relative, so it resolves against the working directory the tests run in.
 */
val SAMPLE: Path = Path.of("stubs/sample/backend.json")

/**
 * Each command runs in order, but only the last screen is returned; with no commands, last()
 * throws NoSuchElementException.
 */
fun ExampleHost.runAll(vararg commands: String): String = commands.map { run(it) }.last()

/** The screen line just before the first one that holds [text]. */
fun String.lineBefore(text: String): String = lines().let { it[it.indexOfFirst { line -> text in line } - 1] }

class HealthCheckTest {
  @Test
  fun `tree lists services and documents, shows their details and keeps its state on the tab`() {
    val host = ExampleHost(SAMPLE)
    assertContains(host.run("open health-check"), "text: Workspace")
    val expanded = host.runAll("click Workspace", "file README.md")
    listOf("Diagnostics", "Rosetta", "JVM project model", "Backend plugins", "Backend service", "README.md")
      .forEach { assertContains(expanded, "text: $it") }
    assertContains(expanded, "Select line to see details here")
    assertTrue(Regex("Rosetta emulation disabled: \n *text: (true|false)").containsMatchIn(host.run("click Rosetta")))
    assertContains(host.run("click Backend service"), "name: Sample backend")
    val back = host.runAll("open database", "open health-check")
    // The row above Backend service still ends in * after a round trip through the database tab,
    // so the selection is kept with the tab.
    assertTrue(back.lineBefore("text: Backend service").endsWith("*"))
    assertContains(back, "name: Sample backend")
    assertContains(ExampleHost(null, "Demo").run("open health-check"), "text: Demo")
  }

  @Test
  fun `diagnostics show this machine's figures and a thread dump that Clear blanks`() {
    val host = ExampleHost(SAMPLE)
    // wait 1100 gives figures gathered in the background time to reach the screen before it is
    // read.
    val shown = host.runAll("open health-check", "click Workspace", "click Diagnostics", "wait 1100")
    listOf("Process CPU", "Process Memory", "Machine CPU", "Machine Memory").forEach { assertContains(shown, it) }
    assertTrue(Regex("text: \\d+%").containsMatchIn(shown))
    assertTrue(Regex("text: [\\d.]+ [kMG]?B / [\\d.]+ [kMG]?B").containsMatchIn(shown))
    assertContains(shown, "\"main\"")
    assertFalse("\"main\"" in host.run("click Clear"))
    assertContains(host.run("click Dump"), "\"main\"")
  }

  @Test
  fun `byte counts are in SI units`() {
    assertEquals("999 B", 999L.humanReadableByteCountSI())
    assertEquals("1.0 kB", 1000L.humanReadableByteCountSI())
    assertEquals("1.5 MB", 1_500_000L.humanReadableByteCountSI())
    // 999,999 bytes are 999.999 kB, which rounds to 1000.0 at one decimal, so the expected text
    // moves up a unit to 1.0 MB.
    assertEquals("1.0 MB", 999_999L.humanReadableByteCountSI())
    assertEquals("2.0 GB", 2_000_000_000L.humanReadableByteCountSI())
  }

  @Test
  fun `project model lists source sets and their dependencies`() {
    val host = ExampleHost(SAMPLE)
    val list = host.runAll("open health-check", "click Workspace", "click JVM project model")
    listOf("main", "test", "core.main").forEach { assertContains(list, "text: $it") }
    val entries = host.runAll("click main", "click docs")
    assertContains(entries, "text: core")
    // Test dependencies stay hidden until Show test dependencies is clicked, so junit is absent at
    // first.
    assertFalse("junit" in entries)
    assertTrue(Regex("tooltip: .*, README.md\n *link: README.md").containsMatchIn(entries))
    assertContains(host.run("click Show test dependencies"), "text: junit")
    assertFalse("junit" in host.run("click Hide test dependencies"))
    assertTrue(Regex("item >\n *text: pom.xml").containsMatchIn(host.run("click pom.xml")))
  }

  @Test
  fun `project model without source sets shows the message, and a failing backend its stack trace`() {
    val empty = Files.createTempFile("backend", ".json").also { Files.writeString(it, "{}") }
    assertContains(ExampleHost(empty).runAll("open health-check", "click Workspace", "click JVM project model"), "No JVM source sets")
    // A backend path that does not exist shows the exception on screen instead of failing the
    // command.
    val failed = ExampleHost(Path.of("missing.json")).runAll("open health-check", "click Workspace", "click JVM project model")
    assertContains(failed, "NoSuchFileException")
  }

  @Test
  fun `backend plugins list and details mark loaded dependents and disabled dependencies`() {
    val host = ExampleHost(SAMPLE)
    val list = host.runAll("open health-check", "click Workspace", "click Backend plugins")
    assertTrue(list.lineBefore("text: search").endsWith("icon: stopped"))
    assertTrue(list.lineBefore("text: vcs").endsWith("icon: running"))
    val vcs = host.run("click vcs")
    assertContains(vcs, "\"id\": \"vcs\"")
    assertTrue(Regex("Loaded dependent Fleet plugins:\n *editor: editor.ui,\n *\\| review\n").containsMatchIn(vcs))
    val review = host.run("click review")
    // search carries (disabled), matching the stopped icon it has in the list.
    assertTrue(Regex("Backend reverse dependencies:\n *editor: vcs,\n *\\| search +\\(disabled\\)").containsMatchIn(review))
    val failed = ExampleHost(Path.of("missing.json")).runAll("open health-check", "click Workspace", "click Backend plugins")
    assertContains(failed, "NoSuchFileException")
    assertFalse("icon: running" in failed)
  }

  @Test
  fun `document check shows its partitions`() {
    val file = Files.createTempFile("doc", ".txt").also { Files.writeString(it, "one\ntwo\n") }
    val host = ExampleHost(SAMPLE)
    val shown = host.runAll("file $file", "open health-check", "click Workspace", "click ${file.fileName}", "wait 200")
    // one\ntwo\n has line breaks at offsets 3 and 7, so [0, 4) holds one with its break and [4, 8)
    // holds two with its break; those two already cover all 8 characters, so the third of the 3
    // partitions is empty.
    assertContains(shown, "Partitioning is consistent: 3 partitions cover 8 characters")
    assertContains(shown, "Partition 0 [0, 4): one")
    assertContains(shown, "Partition 1 [4, 8): two")
  }

  @Test
  fun `a failing or slow check shows its error`() {
    // The plug-in registers a view type whose render runs both checks, so both messages land on
    // the one screen that open checks shows.
    val checks = object : Plugin {
      override fun ContributionScope.load() {
        viewType(ViewTypeId("checks"), Unit.serializer()) {
          safeExec({ error("broken partition") }, 1.seconds)
          // It sleeps 10 s against a 100 ms limit, so only the timeout message can appear; wait
          // 300 leaves room for that limit to pass.
          safeExec({ Thread.sleep(10_000); "done" }, 100.milliseconds)
        }
      }
    }
    val shown = ExampleHost(null, plugins = listOf(checks)).runAll("open checks", "wait 300")
    assertContains(shown, "Check failed: java.lang.IllegalStateException: broken partition")
    assertContains(shown, "Check timed out after 100ms")
  }
}
