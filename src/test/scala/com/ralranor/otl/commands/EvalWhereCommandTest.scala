/*
 * Runs the eval and where commands through CommandRun on one-row and two-row frames and checks the
 * columns and rows they produce.
 */
package com.ralranor.otl.commands

import com.ralranor.otl.commands.CommandRun._
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class EvalWhereCommandTest {
  @Test def evalAddsEachEvaluation(): Unit = {
    import spark.implicits._
    val events = Seq((10L, "web")).toDF("sum(bytes)", "host")
    // Single quotes mark a field name, so 'sum(bytes)' must reach the column whose name holds
    // parentheses; the string type keeps the apostrophe in it's as literal text.
    val evaluated = run("""{"command": "eval", "args": {"evaluations": [
      {"key": "double", "type": "expr", "value": {"op": "*", "lhs": {"type": "term", "value": "'sum(bytes)'"}, "rhs": {"type": "term", "value": "2"}}},
      {"key": "label", "type": "function", "value": {"funcname": {"value": "concat"},
        "funcargs": [{"type": "string", "value": "host-"}, {"type": "term", "value": "host"}]}},
      {"key": "kind", "type": "string", "value": "it's"}]}}""", events)

    // 10 * 2 gives 20, and concat of the string host- with the host value web gives host-web.
    assertEquals((20L, "host-web", "it's"), evaluated.select("double", "label", "kind").as[(Long, String, String)].head())
  }

  @Test def whereKeepsMatchingRows(): Unit = {
    import spark.implicits._
    val events = Seq((100, "a"), (50, "b")).toDF("bytes", "host")
    // A key with a value acts as an equality test, so only the row with bytes 100 is kept.
    val kept = run("""{"command": "where", "args": {"expression": [{"key": "bytes", "value": 100}]}}""", events)

    assertEquals(Seq("a"), kept.select("host").as[String].collect().toSeq)
  }
}
