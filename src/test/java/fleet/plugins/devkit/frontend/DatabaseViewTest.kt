/*
 * Runs text commands against a headless host and reads back the screen text to check the database
 * view. Entity types expand to their entities in title order, statistics follow entities as they
 * are added, and a type with no entities expands to nothing.
 */
package fleet.plugins.devkit.frontend

import fleet.host.ExampleHost
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertTrue

class DatabaseViewTest {
  @Test
  fun `entity types expand to their entities sorted by title, and statistics follow the database`() {
    val dir = Files.createTempDirectory("docs")
    val (b, a) = listOf("b.txt", "a.txt").map { Files.writeString(dir.resolve(it), it) }
    val host = ExampleHost(null)
    // b is opened before a, so a.txt listed first shows a sort by title, not by creation.
    val types = host.runAll("open health-check", "file $b", "file $a", "open database")
    listOf("DocumentEntity", "TabEntity", "EntityType").forEach { assertContains(types, "text: $it") }
    val documents = host.run("click DocumentEntity")
    assertTrue(Regex("text: a.txt #\\d+\n.*\n *text: b.txt #\\d+").containsMatchIn(documents))
    val entities = Regex("Entities: (\\d+)")
    val before = entities.find(host.run("click Totals"))!!.groupValues[1].toInt()
    assertContains(host.run("file $a"), "Entities: ${before + 1}")
    // The three are b, a and the second opening of a.
    assertContains(host.run("click Entities by type"), "DocumentEntity: 3")
  }

  @Test
  fun `a type without entities expands to nothing`() {
    val host = ExampleHost(null)
    val shown = host.runAll("profile cpu", "click Cancel", "open database", "click DialogEntity")
    assertTrue(Regex("item v \\*\n *text: DialogEntity\n *item >\n *text: EntityType").containsMatchIn(shown))
  }
}
