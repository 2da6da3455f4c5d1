package com.ralranor.otl.processors

import com.typesafe.config.Config
import org.apache.logging.log4j.Logger
import org.apache.spark.sql.functions.{col, lit}
import org.apache.spark.sql.{DataFrame, SparkSession}

// Each index is a folder of Parquet event files under the folder that the setting indexes.path names.
case class RawRead(spark: SparkSession, logger: Logger, jobUuid: String, config: Config,
                   indexesQueriesMap: Map[String, Map[String, String]], limit: Int, fullQueryFields: List[String]) {
  def transform(_df: DataFrame): DataFrame = {
    logger.info(s"$jobUuid: reading indexes ${indexesQueriesMap.keys.mkString(", ")}")
    val events = indexesQueriesMap.map { case (index, args) =>
      val all = spark.read.parquet(s"${config.getString("indexes.path")}/$index")
      // "0" leaves that side of the time window open.
      val from = if (args("tws") == "0") all else all.filter(col("_time") >= lit(args("tws").toLong))
      if (args("twf") == "0") from else from.filter(col("_time") < lit(args("twf").toLong))
    }.reduce(_.unionByName(_, allowMissingColumns = true))
    val selected = if (fullQueryFields.isEmpty) events
      else events.select(fullQueryFields.filter(events.columns.contains).map(col): _*)
    if (limit > 0) selected.limit(limit) else selected
  }
}
