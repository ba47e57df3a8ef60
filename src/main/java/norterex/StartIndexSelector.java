/*
 * An IndexSelector that picks the source's left-hand indices, the counterpart of EndIndexSelector.
 */
package norterex;

class StartIndexSelector extends IndexSelector
{
	public StartIndexSelector(IndexedSource source)
	{
		super(source);
	}

	@Override
	protected int[] selectIndices(IndexedSource source)
	{
		return source.getLeftIndices();
	}
}
