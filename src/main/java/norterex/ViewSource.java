/*
 * Supplies the action item that represents a view.
 */
package norterex;

public interface ViewSource {
	public ActionItem getView();
}
