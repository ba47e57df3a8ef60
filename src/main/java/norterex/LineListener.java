/*
 * Receives output split by a LineHandler, either as single lines or as left and right pairs.
 */
package norterex;

public interface LineListener {

	public void onLine(String output);

	public void onLinePair(String left, String right);

}
