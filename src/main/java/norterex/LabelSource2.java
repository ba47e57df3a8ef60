/*
 * Supplies left and right labels and maps an index on each side.
 */
package norterex;

public interface LabelSource2
{
	public String[] getLeftLabels();

	public String[] getRightLabels();

	public int mapLeft(int index);

	public int mapRight(int index);
}
