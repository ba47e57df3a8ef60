/*
 * A line and bounded-int source with a count and left and right index arrays. flush forwards to
 * the handle it was given.
 */
package norterex;

public abstract class IndexedSource implements LineSource,BoundedIntSource
{
	private final SourceHandle handle;

	public abstract int getCount();

	public abstract int[] getLeftIndices();

	public abstract int[] getRightIndices();

	protected IndexedSource(SourceHandle sourceHandle)
	{
	    handle=sourceHandle;
	}

	public final void flush() throws SourceException
	{
	    handle.flush();
	}
}
