/*
 * Reads the pattern "part with replacement in fieldName" and has Replace substitute the part with
 * the replacement inside fieldName. The word before fieldName must be exactly "in".
 */
package com.ralranor.otl.commands

import com.ralranor.otl.processors.Replace
import com.ralranor.sparkexecenv.BaseCommand
import org.apache.spark.sql.DataFrame
import sdk.syntax.{OTLType, Positional, Syntax}

class ReplaceCommand extends BaseCommand {
  override def syntax(): Syntax = new Syntax(List(
    Positional(name = "fieldValuePart", required = true, valueSet = OTLType.TEXT),
    Positional(name = "with", required = true, valueSet = OTLType.toValueSet(OTLType.TERM)),
    Positional(name = "fieldReplacement", required = true, valueSet = OTLType.TEXT),
    Positional(name = "in", required = true, valueSet = OTLType.toValueSet(OTLType.TERM)),
    Positional(name = "fieldName", required = true, valueSet = OTLType.toValueSet(OTLType.TERM))
  ))

  override def transform(_df: DataFrame): DataFrame = {
    val withArg = context.getArg[String]("with").valueOrT("")
    val inArg = context.getArg[String]("in").valueOrT("")
    // On a wrong or missing "in" word, a one-row frame with a single Message column is returned in
    // place of the transformed input.
    if (inArg != "in") {
      import spark.implicits._
      return Seq(s"Error: word before fieldName should be in, but it has value $inArg").toDF("Message")
    }
    val fieldName = context.getArg[String]("fieldName").valueT
    val fieldValuePart = context.getArg[String]("fieldValuePart").valueT
    val fieldReplacement = context.getArg[String]("fieldReplacement").valueT
    // The pair is ordered as (text to find, text to put in its place).
    val replacer = Replace(spark, fieldName, (fieldValuePart, fieldReplacement))
    replacer.transform(_df)
  }
}
