/*
 * Gives the number of lines on the left side and on the right side.
 */
package norterex;

/**
 * A two-sided text whose sides have line counts.
 */
public interface LineSource
{
	int getLeftCount();

	int getRightCount();
}
