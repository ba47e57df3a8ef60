/*
 * Accepts only index 0, and only when enabled; it never skips an index and ignores selections. For
 * example, index 2 is rejected even when enabled.
 */
package norterex;

public class ZeroIndexFilter implements IndexFilter
{
	private final boolean enabled;

	public ZeroIndexFilter(boolean enabled)
	{
	    this.enabled = enabled;
	}

	@Override
	public void onSelect(int index)
	{
	}

	@Override
	public boolean accepts(int index)
	{
	    return enabled && index == 0;
	}

	@Override
	public boolean skips(int index)
	{
	    return false;
	}
}
