/*
 * Filters the frame with a single expression, rebuilt as key=value text and handed to the Where
 * processor.
 */
package com.ralranor.otl.commands

import com.ralranor.otl.processors.Where
import com.ralranor.sparkexecenv.BaseCommand
import org.apache.spark.sql.DataFrame
import sdk.syntax.{Keyword, Syntax}

class WhereCommand extends BaseCommand {
  override def syntax(): Syntax = Syntax(List(Keyword("expression", required = true)))

  override def transform(_df: DataFrame): DataFrame = {
    val expression = context.getArg[String]("expression")
    // For example, key x with value 5 gives the text x=5.
    val exprText = s"${expression.key}=${expression.value.toString}"
    val worker = Where(spark, List(exprText), logger)
    worker.transform(_df)
  }

}
