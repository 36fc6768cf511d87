/*
 * Checks a document's line partitioning and lists its partitions for the Health Check.
 * documentPartitioning builds the check as a lambda over a captured text, which safeExec can then
 * run on a background dispatcher under a time limit and show as one line of text;
 * documentPartitioningDetails draws the same offsets directly.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import fleet.common.document.DocumentEntity
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.components.UiText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import noria.NoriaContext
import noria.state
import kotlin.time.Duration

/**
 * The check of the document's partitions (its lines): in order, with no gap and no overlap, covering all of its
 * text. The text is taken now; the check runs when called.
 */
internal fun documentPartitioning(doc: DocumentEntity): () -> String {
  val text = doc.text
  return {
    // offset is where the previous partition ended, and each partition must start exactly there.
    // Example: partitions [0, 5) and [6, 9) fail with a gap of 1 character before partition 1.
    var offset = 0
    for (line in 0 until text.lineCount) {
      val start = text.lineStartOffset(line)
      val end = text.lineEndOffset(line)
      check(start <= offset) { "Gap of ${start - offset} characters before partition $line" }
      check(start >= offset) { "Partition $line overlaps the previous one by ${offset - start} characters" }
      check(end >= start) { "Partition $line ends at $end, before its start $start" }
      offset = end
    }
    check(offset == text.length) { "Partitions cover $offset of ${text.length} characters" }
    "Partitioning is consistent: ${text.lineCount} partitions cover ${text.length} characters"
  }
}

/** Each partition with its offsets and text. */
@Composable
internal fun NoriaContext.documentPartitioningDetails(doc: DocumentEntity) {
  val text = doc.text
  val string = text.toString()
  Column {
    for (line in 0 until text.lineCount) {
      val start = text.lineStartOffset(line)
      val end = text.lineEndOffset(line)
      UiText("Partition $line [$start, $end): ${string.substring(start, end).removeSuffix("\n")}")
    }
  }
}

/** Runs [check] off the UI within [timeout]; its result, failure or time-out shows in place of it. */
@Composable
internal fun NoriaContext.safeExec(check: () -> String, timeout: Duration) {
  val resultState = state<String?> { null }
  LaunchedBackgroundEffect {
    val result = try {
      // runInterruptible runs the check on Dispatchers.Default and interrupts its thread when
      // withTimeout cancels it, so a blocking check can stop. The time-out catch must come before
      // the Exception catch, since TimeoutCancellationException is itself an Exception.
      withTimeout(timeout) { runInterruptible(Dispatchers.Default) { check() } }
    }
    catch (e: TimeoutCancellationException) {
      "Check timed out after $timeout"
    }
    catch (e: Exception) {
      "Check failed: $e"
    }
    resultState.update { result }
  }
  UiText(read(resultState) ?: "Checking …")
}
