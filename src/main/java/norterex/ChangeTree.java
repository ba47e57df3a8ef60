/*
 * Message action over a project model that labels each entry by its file and shows info for a
 * selected project.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

final class ChangeTree extends AbstractMessageAction {
	ChangeTree(final ProjectModel model, final Display display) {
		super(model, display);
	}

	@Override
	protected String describeItem(final RepositoryFile entry) {
		return entry.getFile().toString();
	}

    @Override
    protected boolean include(final Ancestor ancestor) {
        // Ancestors are cast to ProjectModel, so any other ancestor type fails with
        // ClassCastException.
        return super.hasContent((ProjectModel) ancestor);
    }

    @Override
    protected void onItemSelected(final Object item) {
        super.showInfo((ProjectModel) item);
    }
}
