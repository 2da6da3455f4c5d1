/*
 * Bundles what Stats reads: the functions to compute, the grouping columns and the time column.
 */
package com.ralranor.otl.processors.commonconstructions

import com.ralranor.scalaotl.core.StatsFunc

case class StatsContext(funcs: List[StatsFunc], options: Map[String, String], groupFields: List[String], timeCol: String)
