/*
 * Overwrites fieldName with its values after every occurrence of the first string of the pair is
 * replaced by the second, both taken as literal text rather than as patterns.
 */
package com.ralranor.otl.processors

import org.apache.spark.sql.functions.{col, lit, replace}
import org.apache.spark.sql.{DataFrame, SparkSession}

case class Replace(spark: SparkSession, fieldName: String, partAndReplacement: (String, String)) {
  def transform(_df: DataFrame): DataFrame =
    _df.withColumn(fieldName, replace(col(fieldName), lit(partAndReplacement._1), lit(partAndReplacement._2)))
}
