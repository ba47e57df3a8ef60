/*
 * An IndexSelector that picks the source's right-hand indices.
 */
package norterex;

class EndIndexSelector extends IndexSelector
{
	public EndIndexSelector(IndexedSource source)
	{
		super(source);
	}

	@Override
	protected int[] selectIndices(IndexedSource source)
	{
		return source.getRightIndices();
	}
}
