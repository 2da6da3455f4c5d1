/*
 * Maps each given field to its named_as alias and lets Rename apply those renames to the frame; a
 * repeated field keeps only its last alias.
 */
package com.ralranor.otl.commands

import com.ralranor.otl.processors.Rename
import com.ralranor.sparkexecenv.BaseCommand
import org.apache.spark.sql.DataFrame
import sdk.syntax.{OTLType, Positional, Syntax}

class RenameCommand extends BaseCommand {

  def syntax(): Syntax = new Syntax(List(
    Positional(name = "field", multiple = true, valueSet = OTLType.toValueSet(OTLType.TERM))
  ))

  def transform(_df: DataFrame): DataFrame = {
    val fields = context.getIter[String]("field")
    val renames = fields.map(field => field.valueT -> field.named_as).toMap
    val renamer = Rename(spark, renames)
    renamer.transform(_df)
  }
}
