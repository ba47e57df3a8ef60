package norterex;

/**
 * Adds the account created by the dialog to the registry, then runs the repository action with the
 * provider named by the account's getUrl value.
 */
class SettingsApplyTask extends AbstractAction {
	final AddHostingProviderDialog task;
	final ProviderLoadTask owner;

	SettingsApplyTask(ProviderLoadTask owner, AddHostingProviderDialog task) {
		super();

		this.owner = owner;
		this.task = task;
	}

	@Override
	protected void execute() {
		final RemoteConfig2 s = Preconditions.checkNotNull(task.getCreatedAccount());

		owner.provider.provider.addSetting(s);

		// The account is already in the registry when findProvider runs, so an unknown provider
		// name throws ConfigurationException after the add.
		HostingMenus.runRepositoryAction(
				HostingProviderRegistry.findProvider(s.getUrl()),
				s,
				owner.provider.provider,
				owner.provider.menuSource,
				owner.provider.context,
				owner.provider.handler
		);
	}
}
