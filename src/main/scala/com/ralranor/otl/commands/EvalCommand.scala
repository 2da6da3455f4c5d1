/*
 * Builds one expression text per "evaluations" keyword argument, keyed by that argument's key,
 * runs each through exprReplace, and hands the resulting map to Eval, which transforms the input
 * frame. Function calls and binary expressions arrive as parsed JSON and are turned back into
 * source text recursively: function and expression builders call each other, with operands going
 * through a separate helper that picks the right builder. Plain strings are put back in double
 * quotes, and other kinds use the value's own string form.
 */
package com.ralranor.otl.commands

import com.ralranor.otl.processors.Eval
import com.ralranor.scalaotl.static.EvalFunctions.exprReplace
import com.ralranor.sparkexecenv.BaseCommand
import org.apache.spark.sql.DataFrame
import play.api.libs.json._
import sdk.syntax.{Keyword, Syntax}

class EvalCommand extends BaseCommand {
  override def syntax(): Syntax = new Syntax(List(
    Keyword(name = "evaluations", multiple = true)
  ))

  override def transform(_df: DataFrame): DataFrame = {
    val evalTexts = context.getIter("evaluations")

    // Because toMap keeps the last entry for a repeated key, only the last evaluation with a given
    // key reaches Eval.
    val evals = evalTexts.map(e => {
      val evalText = e._type match {
        case "function" => buildFuncArgValue(e.valueT.asInstanceOf[JsValue])
        case "expr" => buildExprArgValue(e.valueT.asInstanceOf[JsValue])
        // The quotes make the value read as a string literal rather than a field name.
        case "string" => "\"" + e.valueT + "\""
        case _ => e.value.toString
      }
      (e.key, exprReplace(evalText))
    }).toMap
    val evaluater = new Eval(spark, evals)
    evaluater.transform(_df)
  }

  // Rebuilds the text of a function call from its parsed JSON form
  private def buildFuncArgValue(funcJson: JsValue): String = {
    val funcName = ((funcJson \ "funcname").as[JsValue] \ "value").as[String]
    val funcArgs = (funcJson \ "funcargs").as[List[JsValue]]
      .map(arg =>
        (arg \ "type").as[String] match {
          case "string" => "\"" + (arg \ "value").as[String] + "\""
          case "term" => (arg \ "value").as[String]
          case "kwarg" =>
            val argKey = (arg \ "key" \ "value").as[String]
            val argValueJson = arg \ "value"
            // A kwarg value is either wrapped again under "value" or is itself the call or
            // expression object; its "type" is always read from the outer object, so
            // {"key":{"value":"x"},"value":{"type":"term","value":"y"}} gives x=y.
            val argValueJsonValue = if (argValueJson.as[JsObject].keys.contains("value")) argValueJson \ "value" else argValueJson
            val argValue = (argValueJson \ "type").as[String] match {
              case "string" => "\"" + argValueJsonValue.as[String] + "\""
              case "term" => argValueJsonValue.as[String]
              case "function" => buildFuncArgValue(argValueJsonValue.as[JsValue])
              case "expr" => buildExprArgValue(argValueJsonValue.as[JsValue])
              case _ => argValueJsonValue.get.toString
            }
            s"$argKey=$argValue"
          case "function" => buildFuncArgValue(arg)
          case "expr" => buildExprArgValue(arg)
          case _ => (arg \ "value").get.toString
        }
      ).mkString(",")
    // Arguments are joined with commas and no spaces, e.g. funcname "round" with term a and string
    // b gives round(a,"b").
    s"$funcName($funcArgs)"
  }

  // Rebuilds the text of a binary expression from its parsed JSON form
  private def buildExprArgValue(expJson: JsValue): String = {
    val operator = (expJson \ "op").as[String]
    val leftOperand = buildOperandValue(expJson, "lhs")
    val rightOperand = buildOperandValue(expJson, "rhs")
    // Operands are concatenated without spaces, so lhs term a, op "+", rhs 1 gives a+1.
    leftOperand + operator + rightOperand
  }

  private def buildOperandValue(expJson: JsValue, operandName: String): String = {
    // A nested operator is parenthesised to keep its grouping: an lhs {op "+", a, b} under op "*"
    // with rhs c gives (a+b)*c.
    if ((expJson \ operandName).as[JsObject].keys.contains("op")) "(" + buildExprArgValue((expJson \ operandName).as[JsValue]) + ")"
    else if ((expJson \ operandName).as[JsObject].keys.contains("funcname")) buildFuncArgValue((expJson \ operandName).as[JsValue])
    else {
      val operandJson = (expJson \ operandName).as[JsValue]
      val operandJsonValue = operandJson \ "value"
      (operandJson \ "type").as[String] match {
        case "string" => "\"" + operandJsonValue.as[String] + "\""
        case "term" => operandJsonValue.as[String]
        // Other types use the JSON text of "value", so a number 3 becomes 3; get throws if "value"
        // is absent.
        case _ => operandJsonValue.get.toString
      }
    }
  }
}
