// Plain stand-in for the host IDE's JVM project model protocol.
package fleet.java.protocol

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.common.topology.ServiceKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class JvmSourceSetId(val id: String)

@Serializable
sealed interface ClasspathEntry {
  val displayName: String?
  /** Only the test classpath holds it. */
  val test: Boolean
}

@Serializable
@SerialName("library")
data class LibraryClasspathEntry(override val displayName: String?, val files: List<FileAddress>, override val test: Boolean = false) : ClasspathEntry

@Serializable
@SerialName("module")
data class ModuleClasspathEntry(override val displayName: String?, override val test: Boolean = false) : ClasspathEntry

@Serializable
data class JvmSourceSet(val id: JvmSourceSetId, val classpath: List<ClasspathEntry> = emptyList())

@Serializable
data class JvmProject(val id: ProjectRootId, val sourceSets: List<JvmSourceSet> = emptyList())

interface JvmProjectModelApi {
  suspend fun projects(): List<JvmProject>
  suspend fun classpath(projectRootId: ProjectRootId, sourceSetId: JvmSourceSetId, includeTests: Boolean): List<ClasspathEntry>

  companion object : ServiceKey<JvmProjectModelApi>("JVM project model")
}
