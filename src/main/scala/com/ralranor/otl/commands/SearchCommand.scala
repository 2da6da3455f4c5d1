/*
 * Reads raw data from one or more indexes and returns it in place of the input frame. The required
 * index and any extra indexes each get the same time-window arguments. That map and the row limit
 * go to RawRead, whose transform gives the result.
 */
package com.ralranor.otl.commands

import com.ralranor.otl.processors.RawRead
import com.ralranor.sparkexecenv.BaseCommand
import org.apache.spark.sql.DataFrame
import sdk.syntax._

class SearchCommand extends BaseCommand {
    override def syntax(): Syntax = Syntax(List(
        Keyword("index",
            required = true,
            valueSet = OTLType.toValueSet(OTLType.STRING)
        ),
        Keyword("indexes",
            multivalue = true,
            valueSet = OTLType.toValueSet(OTLType.STRING)
        ),
        Keyword("limit",
            required = false,
            valueSet = OTLType.toValueSet(OTLType.INTEGER)
        ),
        Keyword("earliest",
            required = false,
            valueSet = OTLType.toValueSet(OTLType.INTEGER)
        ),
        Keyword("latest",
            required = false,
            valueSet = OTLType.toValueSet(OTLType.INTEGER)
        )
    ))

    override def transform(_df: DataFrame): DataFrame = {
        val indexText = context.getArg[String]("index").valueT
        val indexesText = context.getIter[String]("indexes").map(i => i.valueT).toSeq
        // The required index comes first, then the extra indexes in the order given; repeated
        // names collapse into one entry when the map is built below.
        val indexes = indexText +: indexesText

        // When earliest or latest is absent, 0 is sent for it as a string under tws or twf. The
        // query entry is always the empty string.
        val additionalArgsMap = Map("query" -> "",
                                    "tws" -> context.getArg[Int]("earliest").valueOrT(0).toString,
                                    "twf" -> context.getArg[Int]("latest").valueOrT(0).toString)
        val indexesQueriesMap = indexes.map(ind => ind -> additionalArgsMap).toMap

        // When the limit keyword is absent, 0 is passed to the reader.
        val limit = context.getArg[Int]("limit").valueOrT(0)

        val reader = RawRead(spark, logger, context._getArg.jobUuid, context.config, indexesQueriesMap, limit, context.fullQueryFields)
        reader.transform(_df)
    }
}
