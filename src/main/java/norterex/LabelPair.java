/*
 * Labels both sides of a line source with line numbers. The left and right counts are read once at
 * construction and formatted on each call, so later changes to the source are not seen. Indices
 * map to themselves.
 */
package norterex;

public final class LabelPair implements LabelSource2
{
	private final int leftSize;
	private final int rightSize;

	public LabelPair(LineSource source)
	{
	    leftSize=source.getLeftCount();
	    rightSize=source.getRightCount();
	}

	@Override
	public String[] getLeftLabels()
	{
	    return LineNumberLabels.format(leftSize);
	}

	@Override
	public String[] getRightLabels()
	{
	    return LineNumberLabels.format(rightSize);
	}

	@Override
	public int mapLeft(int index)
	{
	    return index;
	}

	@Override
	public int mapRight(int index)
	{
	    return index;
	}
}
