// Stands in for the helper library com.ralranor.scalaotl: the String extension that the commands call.
package com.ralranor.scalaotl.extensions

object StringExt {
  implicit class BetterString(text: String) {
    def addSurroundedBackticks: String = "`" + text + "`"
  }
}
