// Stands in for the helper library com.ralranor.scalaotl: turns the query language's quoting into Spark SQL's.
package com.ralranor.scalaotl.static

import scala.util.matching.Regex

object EvalFunctions {
  // A double-quoted string literal, or a single-quoted field name.
  private val quoted = "(\"[^\"]*\")|'([^']*)'".r

  def exprReplace(text: String): String = quoted.replaceAllIn(text, m =>
    Regex.quoteReplacement(if (m.group(1) != null) m.group(1) else "`" + m.group(2) + "`"))
}
