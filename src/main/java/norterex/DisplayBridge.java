/*
 * Message action bound to a project model and SWT display that describes a repository file by its
 * name.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

final class DisplayBridge extends AbstractMessageAction {
    DisplayBridge(ProjectModel model, Display display) {
        super(model, display);
    }

    @Override
    protected String describeItem(RepositoryFile item) {
        return item.getName();
    }
}
