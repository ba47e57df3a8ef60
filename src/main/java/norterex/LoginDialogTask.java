/*
 * Dialog factory that builds a CredentialsLoginDialog from its owning session's credentials,
 * connection and shell provider, reading them only when the dialog is created. The persistent flag
 * becomes the dialog's initial store-password choice.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LoginDialogTask extends DialogFactory {
	final String hostName;
	final String userName;
	final boolean persistent;
	final CredentialsSession owner;

	LoginDialogTask(CredentialsSession owner, String hostName, String userName, boolean persistent) {
		this.owner = owner;
		this.hostName = hostName;
		this.userName = userName;
		this.persistent = persistent;
	}

	@Override
	@NotNull
	protected CredentialsLoginDialog createDialog() {
		return new CredentialsLoginDialog(hostName, userName, persistent, owner.credentials, owner.connection, owner.shellProvider);
	}
}
