/*
 * Turns parsed stats arguments into StatsFunc descriptors and a list of grouping fields, wraps
 * them in a StatsContext and runs the Stats processor on the input frame. Each argument must be a
 * function call with exactly one column-or-wildcard argument, or a bare term. A result column is
 * named func(arg) unless an alias is given. Grouping fields are read only from the last argument.
 */
package com.ralranor.otl.commands

import com.ralranor.otl.processors.Stats
import com.ralranor.otl.processors.commonconstructions.StatsContext
import com.ralranor.sparkexecenv.BaseCommand
import com.ralranor.scalaotl.core.StatsFunc
import com.ralranor.scalaotl.extensions.StringExt.BetterString
import org.apache.spark.sql.DataFrame
import play.api.libs.json.{JsNull, JsValue}
import sdk.syntax.OTLType
import sdk.syntax.{Keyword, Positional, Syntax}

class StatsCommand extends BaseCommand {
    override def syntax(): Syntax = Syntax(List(
        Positional(name = "statsfuncs", multivalue = true),
        Keyword("timeCol",
            required = false,
            valueSet = OTLType.TEXT
        )
    ))

    override def transform(_df: DataFrame): DataFrame = {
        val statsArgs = context.getIter[JsValue]("statsfuncs").toSeq
        // Validation runs over all arguments before any of them is converted, so one bad argument
        // rejects the whole command.
        if (statsArgs.exists(f => f._type != "function" && f._type != "term"))
            throw new IllegalArgumentException("Arguments of stats command must be functions with syntax <name>[(<args>)]")

        val statsFuncs = statsArgs.map(sf => {
            if (sf._type == "function") {
                val funcJson: JsValue = sf.valueT
                val funcName = ((funcJson \ "funcname").as[JsValue] \ "value").as[String]
                val funcArgsJsonList = (funcJson \ "funcargs").as[List[JsValue]]
                // Calls with no arguments and calls with two or more arguments are both rejected
                // here.
                if (funcArgsJsonList.length != 1)
                    throw new IllegalArgumentException("Stats function must have only 1 argument or be without arguments.")
                val funcArgJson = funcArgsJsonList.head
                if ("term" != (funcArgJson \ "type").as[String])
                    throw new IllegalArgumentException("Arguments of stats functions must be columns names or wildcards.")
                val funcArg = (funcArgJson \ "value").as[String]

                val funcNamedAsJson: JsValue = (funcJson \ "named_as").getOrElse(JsNull)

                // Example: funcname avg with argument price and no named_as gives the column name
                // avg(price), wrapped by addSurroundedBackticks; with named_as p the name is p
                // instead.
                val name = if (funcNamedAsJson == JsNull)
                    s"$funcName($funcArg)".addSurroundedBackticks
                else
                    (funcNamedAsJson \ "value").as[String].addSurroundedBackticks

                StatsFunc(name, funcName, funcArg.addSurroundedBackticks)
            }
            else {
                // A bare term uses its text as the function name. The column name is its alias if
                // one is set, otherwise the same text. The argument is the placeholder __fake__.
                val sfValue = sf.value.toString
                StatsFunc(if (sf.named_as.nonEmpty) sf.named_as.addSurroundedBackticks else sfValue.addSurroundedBackticks, sfValue, "__fake__".addSurroundedBackticks)
            }
        })
        // Only the last argument's JSON value is checked for grouped_by. An empty argument list
        // fails at last.
        val optionalArgs = if (statsArgs.last.value.isInstanceOf[JsValue])
            statsArgs.last.valueT
        else JsNull
        val groupedBy = optionalArgs match {
            case JsNull => None
            case jsValue => Some((jsValue \ "grouped_by").getOrElse(JsNull))
        }
        // If no grouped_by list is found, the group_by field of the last argument supplies the
        // fields instead.
        val groupFields = groupedBy.getOrElse(JsNull) match {
            case JsNull => statsArgs.last.group_by.toList
            case some => some.as[List[JsValue]].map(gb => (gb \ "value").as[String])
        }

        // The time column defaults to _time, and an empty map fills the context's second field.
        val statsContext = StatsContext(statsFuncs.toList, Map(), groupFields, context.getArg[String]("timeCol").valueOrT("_time"))

        val statsWorker = Stats(spark = spark, statsContext = statsContext)
        statsWorker.transform(_df)
    }
}
