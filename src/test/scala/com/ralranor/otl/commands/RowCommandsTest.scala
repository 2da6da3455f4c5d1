/*
 * Checks makeresults, fields, rename and replace, each run through CommandRun on small frames
 * built with Spark implicits.
 */
package com.ralranor.otl.commands

import com.ralranor.otl.commands.CommandRun._
import org.junit.jupiter.api.Assertions.{assertEquals, assertTrue}
import org.junit.jupiter.api.Test

class RowCommandsTest {
  @Test def makeresultsMakesAnnotatedRows(): Unit = {
    // Taken before the command runs, so every generated _time, in seconds, must be at least this
    // value.
    val before = System.currentTimeMillis() / 1000
    // The empty input frame is not used; the three rows come from count and the _raw column from
    // annotate.
    val results = run("""{"command": "makeresults", "args": {"count": [{"value": 3}], "annotate": [{"value": true}]}}""", spark.emptyDataFrame)

    // _raw must follow _time in the column order.
    assertEquals(Seq("_time", "_raw"), results.columns.toSeq)
    val rows = results.collect()
    assertEquals(3, rows.length)
    assertTrue(rows.forall(r => r.getLong(0) >= before && r.getString(1) == ""))
  }

  @Test def fieldsDropsOrKeeps(): Unit = {
    import spark.implicits._
    val events = Seq((1, 2, 3)).toDF("a", "b", "c")
    // Only the action differs between calls; the fields are listed as c, then a.
    def fields(action: String) = run(s"""{"command": "fields", "args": {"action": [{"value": "$action"}],
      "appliedFields": [{"value": "c"}, {"value": "a"}]}}""", events).columns.toSeq

    // Minus drops c and a, leaving b; plus keeps them in the listed order c, a rather than in the
    // frame's order.
    assertEquals(Seq("b"), fields("-"))
    assertEquals(Seq("c", "a"), fields("+"))
  }

  @Test def renameRenamesEachField(): Unit = {
    import spark.implicits._
    val renamed = run("""{"command": "rename", "args": {"field": [{"value": "a", "named_as": "x"}, {"value": "c", "named_as": "y"}]}}""",
      Seq((1, 2, 3)).toDF("a", "b", "c"))

    // Renamed columns keep their positions, and b is left untouched.
    assertEquals(Seq("x", "b", "y"), renamed.columns.toSeq)
  }

  @Test def replaceReplacesLiterallyOnlyAfterIn(): Unit = {
    import spark.implicits._
    val events = Seq("http://a.b/http", "ftp://a.b").toDF("url")
    // $$1 in the interpolated string yields the literal text $1, so the expected output also shows
    // that the replacement is not read as a regex group reference.
    def replace(in: String) = run(s"""{"command": "replace", "args": {"fieldValuePart": [{"value": "."}], "with": [{"value": "with"}],
      "fieldReplacement": [{"value": "$$1"}], "in": [{"value": "$in"}], "fieldName": [{"value": "url"}]}}""", events)

    // The dot is matched literally rather than as any character, and it is replaced in every row.
    assertEquals(Seq("http://a$1b/http", "ftp://a$1b"), replace("in").as[String].collect().toSeq)
    // With any word but in before fieldName, the result is a single row holding an error message
    // in place of the data.
    assertEquals(Seq("Error: word before fieldName should be in, but it has value on"), replace("on").as[String].collect().toSeq)
  }
}
