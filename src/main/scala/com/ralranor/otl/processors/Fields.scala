package com.ralranor.otl.processors

import org.apache.spark.sql.functions.col
import org.apache.spark.sql.{DataFrame, SparkSession}

// The action and the fields come in backticks.
case class Fields(spark: SparkSession, action: String, fields: List[String]) {
  def transform(_df: DataFrame): DataFrame = {
    val columns = fields.map(col)
    if (action == "`-`") _df.drop(columns.head, columns.tail: _*) else _df.select(columns: _*)
  }
}
