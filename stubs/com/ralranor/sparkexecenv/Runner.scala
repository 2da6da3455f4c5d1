// Stands in for the host: runs a parsed query, read from a JSON file, on local Spark and shows the result.
package com.ralranor.sparkexecenv

import java.nio.file.{Files, Paths}
import java.util.UUID

import com.typesafe.config.{Config, ConfigFactory}
import org.apache.spark.sql.SparkSession
import play.api.libs.json._

object Runner {
  def main(args: Array[String]): Unit = {
    val query = Json.parse(Files.readAllBytes(Paths.get(args(0))))
    val spark = localSpark()
    val failure = try {
      val fields = (query \ "fields").asOpt[List[String]].getOrElse(Nil)
      val jobUuid = UUID.randomUUID().toString
      val config = ConfigFactory.load()
      val result = (query \ "commands").as[List[JsValue]]
        .foldLeft(spark.emptyDataFrame)((df, json) => command(json, fields, jobUuid, config).transform(df))
      result.show(false)
      None
    } catch {
      case e: Exception => Some(e.getMessage)
    } finally spark.stop()
    failure.foreach { message =>
      Console.err.println(message)
      sys.exit(1)
    }
  }

  def localSpark(): SparkSession = SparkSession.builder().master("local[*]").appName("otl")
    .config("spark.driver.bindAddress", "127.0.0.1").config("spark.driver.host", "127.0.0.1").getOrCreate()

  // Makes the command named in the JSON and gives it its context, as the host does before transform.
  def command(json: JsValue, fields: List[String], jobUuid: String, config: Config): BaseCommand = {
    val name = (json \ "command").as[String]
    val cmd = Class.forName(s"com.ralranor.otl.commands.${name.capitalize}Command")
      .getDeclaredConstructor().newInstance().asInstanceOf[BaseCommand]
    val args = (json \ "args").asOpt[Map[String, List[JsObject]]].getOrElse(Map()).map { case (k, v) => k -> v.map(readArg) }
    cmd.syntax().elements.find(e => e.required && !args.contains(e.name))
      .foreach(e => throw new IllegalArgumentException(s"$name: ${e.name} is required"))
    cmd.context = new CommandContext(args, config, fields, JobArgs(jobUuid))
    cmd
  }

  private def readArg(arg: JsObject): Arg[Any] = Arg(
    (arg \ "value").as[JsValue] match {
      case JsString(s) => s
      case JsNumber(n) => if (n.isValidInt) n.toInt else n.toDouble
      case JsBoolean(b) => b
      case other => other
    },
    (arg \ "key").asOpt[String].getOrElse(""),
    (arg \ "type").asOpt[String].getOrElse("term"),
    (arg \ "named_as").asOpt[String].getOrElse(""),
    (arg \ "group_by").asOpt[List[String]].getOrElse(Nil))
}
