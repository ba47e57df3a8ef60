/*
 * Positions are checked against a bound, where any check may throw RangeException, and the lower
 * and upper bounds are exposed.
 */
package norterex;

public interface BoundedIntSource
{
	public boolean isAbove(int position,int bound) throws RangeException;

	public boolean isBelow(int position,int bound) throws RangeException;

	public boolean isBetween(int position,int bound) throws RangeException;

	public int getLowerBound();

	public int getUpperBound();
}
