// Stands in for the host's SDK (sdk.syntax): the syntax that a command declares, as far as the commands use it.
package sdk.syntax

object OTLType extends Enumeration {
  val TERM, STRING, INTEGER, BOOLEAN = Value
  val TEXT: Set[Value] = Set(TERM, STRING)

  def toValueSet(t: Value): Set[Value] = Set(t)
}

sealed trait SyntaxElement {
  def name: String
  def required: Boolean
}

case class Keyword(name: String, required: Boolean = false, multiple: Boolean = false, multivalue: Boolean = false,
                   valueSet: Set[OTLType.Value] = OTLType.values) extends SyntaxElement

case class Positional(name: String, required: Boolean = false, multiple: Boolean = false, multivalue: Boolean = false,
                      valueSet: Set[OTLType.Value] = OTLType.values) extends SyntaxElement

case class Syntax(elements: List[SyntaxElement])
