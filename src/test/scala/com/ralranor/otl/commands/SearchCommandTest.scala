/*
 * Writes two Parquet indexes to a temporary folder, points indexes.path at it, and checks what
 * search reads from both of them.
 */
package com.ralranor.otl.commands

import java.nio.file.Files

import com.ralranor.otl.commands.CommandRun._
import com.typesafe.config.ConfigFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SearchCommandTest {
  @Test def readsIndexesInTheWindowWithTheQueryFields(): Unit = {
    import spark.implicits._
    val dir = Files.createTempDirectory("indexes").toString
    Seq((100L, "a"), (200L, "b"), (300L, "c")).toDF("_time", "host").write.parquet(s"$dir/web")
    Seq((150L, "u1"), (400L, "u2")).toDF("_time", "user").write.parquet(s"$dir/app")
    val config = ConfigFactory.parseString(s"""indexes.path = "$dir"""")
    // earliest 150 and latest 400 form a window that includes 150 and excludes 400; a limit of 0
    // means no limit.
    def search(limit: Int) = run(s"""{"command": "search", "args": {"index": [{"value": "web"}], "indexes": [{"value": "app"}],
      "earliest": [{"value": 150}], "latest": [{"value": 400}], "limit": [{"value": $limit}]}}""",
      spark.emptyDataFrame, List("_time", "user", "absent"), config)

    val found = search(0)
    // Only query fields that exist in the read data are kept, so absent is dropped and host never
    // appears.
    assertEquals(Seq("_time", "user"), found.columns.toSeq)
    // The web rows at 200 and 300 have no user column, so the union fills it with null; the rows
    // at 100 and 400 fall outside the window.
    assertEquals(Set((150L, "u1"), (200L, null), (300L, null)), found.as[(Long, String)].collect().toSet)
    // A limit of 2 cuts the three matching rows down to two.
    assertEquals(2, search(2).count())
  }
}
