package CylaLio;

/** An option written in a statement (name = value); CHECKCACHE accepts one as an argument of START/END functions. */
public abstract class OptionElement extends Expression {
}
