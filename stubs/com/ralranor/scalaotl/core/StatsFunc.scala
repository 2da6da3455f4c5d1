// Stands in for the helper library com.ralranor.scalaotl: one stats function, its output name and column in backticks.
package com.ralranor.scalaotl.core

case class StatsFunc(name: String, funcName: String, field: String)
