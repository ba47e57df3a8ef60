/*
 * Creates a selection controller from a commit table model, resolver, action host, config and
 * parent window.
 */
package norterex;

import com.miratra.common.gui.ActionHost;

public interface ViewFactory {
	SelectionController createView(CommitTableModel model, RootsResolver resolver,
			ActionHost actionHost, Config2 config, ParentWindow parent);
}
