/*
 * Reads two optional keywords, count as an integer and annotate as a boolean, and passes them with
 * the Spark session to Makeresults, whose transform builds the returned DataFrame.
 */
package com.ralranor.otl.commands

import com.ralranor.otl.processors.Makeresults
import com.ralranor.sparkexecenv.BaseCommand
import org.apache.spark.sql.DataFrame
import sdk.syntax.{Keyword, OTLType, Syntax}

class MakeresultsCommand extends BaseCommand {
  /**
   * Both keywords are optional here, so transform must supply fallbacks.
   */
  def syntax(): Syntax = new Syntax(List(
    Keyword(name = "count", required = false, valueSet = OTLType.toValueSet(OTLType.INTEGER)),
    Keyword(name = "annotate", required = false, valueSet = OTLType.toValueSet(OTLType.BOOLEAN))
  ))

  def transform(_df: DataFrame): DataFrame = {
    // If count or annotate is omitted, one row is made and annotate is false.
    val count = context.getArg[Int]("count").valueOrT(1)
    val annotate = context.getArg[Boolean]("annotate").valueOrT(false)
    val makeresulter = new Makeresults(spark, count, annotate)
    // The incoming DataFrame goes to Makeresults as it stands.
    makeresulter.transform(_df)
  }
}
