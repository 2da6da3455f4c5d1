package com.ralranor.otl.commands

import com.ralranor.sparkexecenv.Runner
import com.typesafe.config.{Config, ConfigFactory}
import org.apache.spark.sql.{DataFrame, SparkSession}
import play.api.libs.json.Json

// Runs one command the way the runner does, on the runner's local Spark.
object CommandRun {
  lazy val spark: SparkSession = Runner.localSpark()

  def run(command: String, df: DataFrame, fields: List[String] = Nil, config: Config = ConfigFactory.load()): DataFrame =
    Runner.command(Json.parse(command), fields, "test-job", config).transform(df)
}
