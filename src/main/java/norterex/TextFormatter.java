/*
 * Renders an action key as display text.
 */
package norterex;

public interface TextFormatter {

	public String format(ActionKey key);

}
