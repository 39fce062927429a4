/*
 * Expression node wrapping a SelectQuery. It is never constant, reports no aggregates, resolves to
 * the default value type and dispatches itself to the visitor. clone deep-copies the wrapped
 * query, or keeps null.
 */
package CylaLio;

public final class EmptyCondition extends ExpressionNode
{
  private final SelectQuery condition;
  
  public EmptyCondition(SelectQuery condition) {
    this.condition = condition;
  }
  
  @Override
  public void accept(ExpressionVisitor visitor) throws Exception
  {
    visitor.visit(this);
  }
  
  @Override
  public boolean isConstant() {
    return false;
  }
  
  @Override
  public boolean hasAggregates(boolean visited) {
    return false;
  }
  
  @Override
  public ValueType getType()
  {
    return ValueType.defaultType();
  }
  
  @Override
  public ValueType resolveType(boolean matching)
  {
    return ValueType.defaultType();
  }
  
  public SelectQuery getCondition() {
    return condition;
  }
  
  @Override
  public Object clone() {
    SelectQuery clonedCondition = null;
    if (condition != null) {
      clonedCondition = (SelectQuery)condition.clone();
    }
    return new EmptyCondition(clonedCondition);
  }
}
