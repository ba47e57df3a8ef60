/*
 * When run, passes the repository URL currently selected in the project selection dialog to the
 * waiting callback.
 */
package norterex;

final class DataDeliveryTask extends AbstractAction {
	final ProjectSelectionDialog source;
	final RepositoryCallback target;

	DataDeliveryTask(ProjectSelectionDialog d, RepositoryCallback c) {
		super();
		source = d;
		target = c;
	}

	@Override
	protected void execute() {
		RemoteUrl url = source.getSelectedRepository();
		target.accept(url);
	}
}
