// Plain stand-in for the host IDE's profiler support.
package fleet.profiling.core.idea

object AsyncProfilerCommandBuilder {
  const val DEFAULT_FORMAT = "jfr"
}
