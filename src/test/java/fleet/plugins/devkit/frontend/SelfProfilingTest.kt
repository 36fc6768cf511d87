/*
 * Checks the self-profiling dialog through a headless host. Start saves and reports the typed
 * arguments and closes the dialog, Cancel and close dismiss it without starting anything, and
 * Reset to default appears only while an input differs from its default.
 */
package fleet.plugins.devkit.frontend

import fleet.host.ExampleHost
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertFalse

class SelfProfilingTest {
  @Test
  fun `Start saves the arguments, hands them to the caller and closes the dialog`() {
    val host = ExampleHost(null)
    val dialog = host.run("profile cpu")
    assertContains(dialog, "input (placeholder: event=cpu,interval=10ms,threads): \n")
    assertContains(dialog, "input (placeholder: jfr): \n")
    val typed = host.runAll("type 1 event=alloc", "type 2 collapsed")
    assertContains(typed, "dialog: self-profiling-dialog")
    assertFalse("profiling:" in typed)
    val started = host.run("click Start")
    assertContains(started, "profiling: start=event=alloc stop=collapsed")
    assertFalse("dialog:" in started)
    // Opening the dialog again fills the first input with the saved event=alloc.
    assertContains(host.run("profile cpu"), "threads): event=alloc\n")
  }

  @Test
  fun `Cancel and close delete the dialog without the callback`() {
    val host = ExampleHost(null)
    for (button in listOf("Cancel", "close")) {
      val closed = host.runAll("profile cpu", "type 1 event=wall", "click $button")
      assertFalse("dialog:" in closed || "profiling:" in closed)
    }
  }

  @Test
  fun `Reset to default shows only when an input differs, and restores both`() {
    val host = ExampleHost(null)
    // Reset fills both inputs with their defaults, which then match, so the button hides itself.
    val reset = host.runAll("profile cpu", "click Reset to default")
    assertContains(reset, "threads): event=cpu,interval=10ms,threads\n")
    assertContains(reset, "(placeholder: jfr): jfr\n")
    assertFalse("Reset to default" in reset)
    assertContains(host.run("type 2 flamegraph"), "Reset to default")
  }
}
