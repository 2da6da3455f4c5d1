/*
 * Adds or overwrites one column per entry of evals, each computed from a Spark SQL expression
 * string, applied in the map's iteration order so that a later expression can read a column an
 * earlier one made.
 */
package com.ralranor.otl.processors

import org.apache.spark.sql.functions.expr
import org.apache.spark.sql.{DataFrame, SparkSession}

class Eval(spark: SparkSession, evals: Map[String, String]) {
  def transform(_df: DataFrame): DataFrame =
    evals.foldLeft(_df) { case (df, (name, text)) => df.withColumn(name, expr(text)) }
}
