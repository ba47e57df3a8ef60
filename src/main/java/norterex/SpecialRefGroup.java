package norterex;

public final class SpecialRefGroup extends CountedItem
{
	/**
	 * Holds the flow prefix; it is checked non-null in the constructor, so getFlowPrefix never throws
	 * in practice.
	 */
	private final String flowPrefix;

	public SpecialRefGroup(String label, int order, boolean byDate, String prefix)
	{
		super(label, order, byDate ? SortOrder.BY_DATE : SortOrder.BY_NAME);
		if(prefix == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		flowPrefix = prefix;
	}

	public String getFlowPrefix()
	{
		String prefix = this.flowPrefix;
		if(prefix == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return prefix;
	}
}
