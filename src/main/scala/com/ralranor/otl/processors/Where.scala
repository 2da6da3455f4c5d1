/*
 * Keeps only rows matching every expression, each a Spark SQL condition applied as a successive
 * filter; an empty list passes the frame through unchanged.
 */
package com.ralranor.otl.processors

import org.apache.logging.log4j.Logger
import org.apache.spark.sql.{DataFrame, SparkSession}

case class Where(spark: SparkSession, expressions: List[String], logger: Logger) {
  def transform(_df: DataFrame): DataFrame = {
    logger.info(s"where ${expressions.mkString(" and ")}")
    expressions.foldLeft(_df)((df, expression) => df.filter(expression))
  }
}
