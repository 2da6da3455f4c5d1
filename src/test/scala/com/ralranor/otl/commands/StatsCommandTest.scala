/*
 * Checks that stats aggregates per group and names its output columns, and that malformed function
 * arguments are rejected with specific messages.
 */
package com.ralranor.otl.commands

import com.ralranor.otl.commands.CommandRun._
import org.junit.jupiter.api.Assertions.{assertEquals, assertThrows}
import org.junit.jupiter.api.Test

class StatsCommandTest {
  /**
   * Builds a function argument without named_as, so its output column gets a default name.
   */
  private def function(name: String, args: String) = s"""{"type": "function", "value": {"funcname": {"value": "$name"}, "funcargs": [$args]}}"""

  @Test def aggregatesByGroup(): Unit = {
    import spark.implicits._
    val events = Seq(("a", 10L, 2L, "old"), ("a", 5L, 9L, "new"), ("b", 1L, 1L, "only")).toDF("host", "bytes", "t", "msg")
    // The group_by on the last argument makes host the grouping column for the whole command, and
    // t is the time column used by latest.
    val stats = run(s"""{"command": "stats", "args": {"timeCol": [{"value": "t"}], "statsfuncs": [
      {"type": "function", "value": {"funcname": {"value": "sum"}, "funcargs": [{"type": "term", "value": "bytes"}], "named_as": {"value": "total"}}},
      ${function("latest", """{"type": "term", "value": "msg"}""")},
      {"type": "term", "value": "count", "group_by": ["host"]}]}}""", events)

    // The named sum becomes total, the unnamed function becomes latest(msg), and bare count keeps
    // its own name; the group column comes first.
    assertEquals(Seq("host", "total", "latest(msg)", "count"), stats.columns.toSeq)
    // For host a, bytes 10 and 5 sum to 15, the message at the larger t (9) is new, and there are
    // two rows.
    assertEquals(Set(("a", 15L, "new", 2L), ("b", 1L, "only", 1L)), stats.as[(String, Long, String, Long)].collect().toSet)
  }

  @Test def rejectsMalformedFunctions(): Unit = {
    // Each malformed argument list must throw IllegalArgumentException; the helper returns its
    // message for comparison.
    def stats(func: String) = assertThrows(classOf[IllegalArgumentException],
      () => run(s"""{"command": "stats", "args": {"statsfuncs": [$func]}}""", spark.emptyDataFrame)).getMessage
    val term = """{"type": "term", "value": "bytes"}"""

    // A string argument is neither a function nor a bare term.
    assertEquals("Arguments of stats command must be functions with syntax <name>[(<args>)]", stats("""{"type": "string", "value": "x"}"""))
    // A function given two terms is rejected.
    assertEquals("Stats function must have only 1 argument or be without arguments.", stats(function("sum", s"$term, $term")))
    // A quoted string inside a function is not accepted as a column name.
    assertEquals("Arguments of stats functions must be columns names or wildcards.",
      stats(function("sum", """{"type": "string", "value": "bytes"}""")))
  }
}
