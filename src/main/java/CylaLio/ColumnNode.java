package CylaLio;

/** A column node of the tree as the node visitors see it; it is a NamedExpression. */
public interface ColumnNode extends ColumnExpression {
}
