// Plain stand-in for the host IDE's service protocols: diagnostics, backend service and file addresses.
package fleet.api

import fleet.common.topology.ServiceKey
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.nio.file.Path

class CpuUsage(val value: Double)

class MemoryUsage(val usedBytes: Long, val totalBytes: Long)

interface DiagnosticsApi {
  val providerId: String
  val processCpuUsage: Flow<CpuUsage>
  val processMemoryUsage: Flow<MemoryUsage>
  val machineCpuUsage: Flow<CpuUsage>
  val machineMemoryUsage: Flow<MemoryUsage>
  suspend fun dumpAllThreads(): String

  companion object : ServiceKey<DiagnosticsApi>("Diagnostics")
}

interface BackendServiceApi {
  /** The backend's own description, one "key: value" a line. */
  suspend fun describe(): String

  companion object : ServiceKey<BackendServiceApi>("Backend service")
}

@Serializable
@JvmInline
value class ProjectRootId(val id: String)

/** An absolute file path as its elements; written as a path string. */
@Serializable(with = FileAddressSerializer::class)
data class FileAddress(val path: List<String>) {
  fun toPath(): Path = Path.of("/", *path.toTypedArray())
}

val FileAddress.name: String get() = path.last()

fun fileAddress(path: String) = FileAddress(Path.of(path).toAbsolutePath().normalize().map { it.toString() })

object FileAddressSerializer : KSerializer<FileAddress> {
  override val descriptor = PrimitiveSerialDescriptor("FileAddress", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: FileAddress) = encoder.encodeString(value.toPath().toString())
  override fun deserialize(decoder: Decoder) = fileAddress(decoder.decodeString())
}
