/*
 * Groups rows by groupFields and computes one aggregate per stats function, each written as Spark
 * SQL text and aliased to its name. earliest and latest become min_by and max_by, giving the
 * field's value at the smallest or largest time; any other name is called on the field directly.
 * funcs must not be empty, since agg takes its head.
 */
package com.ralranor.otl.processors

import com.ralranor.otl.processors.commonconstructions.StatsContext
import org.apache.spark.sql.functions.{col, expr, lit}
import org.apache.spark.sql.{DataFrame, SparkSession}

case class Stats(spark: SparkSession, statsContext: StatsContext) {
  def transform(_df: DataFrame): DataFrame = {
    // Backticks keep a time column name with special characters a single identifier.
    val timeCol = s"`${statsContext.timeCol}`"
    val aggregations = statsContext.funcs.map { f =>
      val call = f.funcName match {
        case "earliest" => s"min_by(${f.field}, $timeCol)"
        case "latest" => s"max_by(${f.field}, $timeCol)"
        case name => s"$name(${f.field})"
      }
      expr(s"$call as ${f.name}")
    }
    // A bare function such as count is given the column __fake__, set on every row.
    _df.withColumn("__fake__", lit(1))
      .groupBy(statsContext.groupFields.map(col): _*)
      .agg(aggregations.head, aggregations.tail: _*)
  }
}
