/*
 * Message action over project models: an item is described by its relative path, included only
 * when the model has content, and selecting it shows its info; include and onItemSelected cast to
 * ProjectModel.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

final class ChangeListAdapter extends AbstractMessageAction {

	ChangeListAdapter(ProjectModel lateInitialization, Display display) {
		super(lateInitialization, display);
	}

	@Override
	protected String describeItem(RepositoryFile item) {
		return item.getRelativePath();
	}

	@Override
	protected boolean include(Ancestor item) {
		return super.hasContent((ProjectModel) item);
	}

	@Override
	protected void onItemSelected(Object item) {
		super.showInfo((ProjectModel) item);
	}
}
