/*
 * Ignores its input and builds count rows whose _time is the current Unix time in seconds, taken
 * once on the driver and so the same on every row, plus an empty _raw column when annotate is
 * true.
 */
package com.ralranor.otl.processors

import org.apache.spark.sql.functions.lit
import org.apache.spark.sql.{DataFrame, SparkSession}

class Makeresults(spark: SparkSession, count: Int, annotate: Boolean) {
  def transform(_df: DataFrame): DataFrame = {
    val results = spark.range(count).select(lit(System.currentTimeMillis() / 1000).as("_time"))
    if (annotate) results.withColumn("_raw", lit("")) else results
  }
}
