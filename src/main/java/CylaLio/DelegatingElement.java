/*
 * An element wrapper that stands in for a LiteralElement: its backing source and schema come from
 * that element, with an empty schema when none is held. acceptsName returns false for every name.
 * clone builds a new wrapper over the same source, then copies the base state.
 */
package CylaLio;

public final class DelegatingElement extends ElementBase
	implements DelegateHolder
{

	private final LiteralElement source;

	public DelegatingElement(LiteralElement p)
	{
		super(null, null, false);
		source = p;
	}

	public DelegatingElement(String name, LiteralElement p)
	{
		super(name, name, name != null);
		source = p;
	}

	public DelegatingElement(String name, LiteralElement p, boolean explicit)
	{
		super(name, name, explicit);
		source = p;
	}

	@Override
	public Expression getBackingSource()
	{
		return source;
	}

	@Override
	public Object clone()
	{
		DelegatingElement d = new DelegatingElement(getName(), source, isExplicit());
		d.copyFrom(this);
		return d;
	}

	@Override
	public boolean acceptsName(String s)
	{
		return false;
	}

	@Override
	public boolean hasDelegate()
	{
		return source != null;
	}

	@Override
	public Schema getSchema()
	{
		return source != null ? source.getSchema() : Schema.empty();
	}
}
