/*
 * Backtick-quotes the action and each listed field and passes them to Fields, which transforms the
 * frame.
 */
package com.ralranor.otl.commands

import com.ralranor.otl.processors.Fields
import com.ralranor.scalaotl.extensions.StringExt._
import com.ralranor.sparkexecenv.BaseCommand
import org.apache.spark.sql.DataFrame
import sdk.syntax.{Positional, Syntax}
import sdk.syntax.OTLType.TEXT

class FieldsCommand extends BaseCommand {
  override def syntax(): Syntax = new Syntax(List(
    Positional(name = "action", required = false, valueSet = TEXT),
    Positional(name = "appliedFields", multiple = true)
  ))

  override def transform(_df: DataFrame): DataFrame = {
    // Without an action argument, "+" is used.
    val action = context.getArg[String]("action").valueOrT("+")
    val fields = context.getIter[String]("appliedFields").map(_.valueT).toList
    val fielder = Fields(spark, action.addSurroundedBackticks, fields.map(_.addSurroundedBackticks))
    fielder.transform(_df)
  }
}
