/*
 * Base for choosing one side's index array, with the source kept for subclasses.
 */
package norterex;

/**
 * Picks one side's index array out of an indexed source; subclasses choose which side.
 */
abstract class IndexSelector
{
	protected final IndexedSource source;

	protected IndexSelector(IndexedSource source)
	{
	    this.source = source;
	}

	protected abstract int[] selectIndices(IndexedSource source);
}
