/*
 * Turns one raw output line into calls on a LineListener; DEFAULT strips the line ending.
 */
package norterex;

public interface LineHandler {

	public static final LineHandler DEFAULT = new DefaultLineHandler();

	public void handleLine(String output, LineListener listener);

}
