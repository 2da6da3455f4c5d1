// Stands in for the host's command base class and the context that the host hands a command before transform.
package com.ralranor.sparkexecenv

import com.typesafe.config.Config
import org.apache.logging.log4j.{LogManager, Logger}
import org.apache.spark.sql.{DataFrame, SparkSession}
import sdk.syntax.Syntax

abstract class BaseCommand {
  lazy val spark: SparkSession = SparkSession.active
  val logger: Logger = LogManager.getLogger(getClass)
  var context: CommandContext = _

  def syntax(): Syntax

  def transform(_df: DataFrame): DataFrame
}

// One parsed argument; value is null when the argument was not given.
case class Arg[T](value: Any, key: String = "", _type: String = "term", named_as: String = "", group_by: List[String] = Nil) {
  def valueT: T = value.asInstanceOf[T]

  def valueOrT(default: T): T = if (value == null) default else valueT
}

case class JobArgs(jobUuid: String)

class CommandContext(args: Map[String, List[Arg[Any]]], val config: Config, val fullQueryFields: List[String], val _getArg: JobArgs) {
  def getIter[T](name: String): List[Arg[T]] = args.getOrElse(name, Nil).asInstanceOf[List[Arg[T]]]

  def getArg[T](name: String): Arg[T] = getIter[T](name).headOption.getOrElse(Arg[T](null))
}
