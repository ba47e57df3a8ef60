/*
 * Menu action that opens the add-account dialog with the registry's existing accounts and hands it
 * a SettingsApplyTask for the account it creates.
 */
package norterex;

class ProviderLoadTask extends ActionItem {
	final RepositoryMenuBuilder provider;

	ProviderLoadTask(RepositoryMenuBuilder host, String props) {
		super(props);

		provider = host;
	}

	@Override
	protected void execute() {
		final AddHostingProviderDialog t = new AddHostingProviderDialog(
				new ProviderSetSource(this),
				provider.provider.getSettings(),
				provider.menuSource,
				provider.context
		);
		t.open(new SettingsApplyTask(this, t));
	}
}
