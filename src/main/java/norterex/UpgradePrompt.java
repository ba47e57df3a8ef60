/*
 * Builds the fixed-text message dialog saying the installation must be upgraded because the bundle
 * structure changed, passing the owner to MessageDialog.create.
 */
package norterex;

class UpgradePrompt extends DialogFactory {
	final UpgradeInstaller installer;
	final ActionContext owner;

	UpgradePrompt(UpgradeInstaller installer, ActionContext owner) {
		this.installer = installer;
		this.owner = owner;
	}

	protected Dialog createDialog() {
		MessageDialog dlg = MessageDialog.create("Upgrade", "Your installation needs to be upgraded now.",
				"The structure of the bundle has been changed by the latest patch.", null, true, this.owner);
		if (dlg == null)
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		return dlg;
	}
}
