/*
 * Renames columns one pair at a time in map order; Spark's withColumnRenamed leaves the frame
 * unchanged when the source column is absent.
 */
package com.ralranor.otl.processors

import org.apache.spark.sql.{DataFrame, SparkSession}

case class Rename(spark: SparkSession, renames: Map[String, String]) {
  def transform(_df: DataFrame): DataFrame =
    renames.foldLeft(_df) { case (df, (from, to)) => df.withColumnRenamed(from, to) }
}
