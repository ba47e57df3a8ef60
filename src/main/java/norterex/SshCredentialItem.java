package norterex;

import com.miratra.dvcs.transport.ssh.Credentials;

class SshCredentialItem
	implements CredentialsHolder
{

	final Credentials sshCredential;
	final PathUtil pathConverter;
	final CredentialStore store;

	SshCredentialItem(CredentialStore store, Credentials
			sshCredential, PathUtil pathConverter)
	{
		this.store = store;
		this.sshCredential = sshCredential;
		this.pathConverter = pathConverter;
	}

	@Override
	public String getUsername()
	{
		return "Git";
	}

	@Override
	public String getPassword()
	{
		return "ssh://" + sshCredential.getUser() + "@" + sshCredential.getHost();
	}

	@Override
	public String getKeyPath()
	{
		return sshCredential.describe(pathConverter);
	}

	@Override
	public void clear()
	{
		synchronized (store) {
			// The credential is removed before isKeyInUse runs, so it no longer counts as a user
			// of its own key file.
			store.sshCredentials.remove(sshCredential);
			KeyFileCredential root = sshCredential.getKeyFile();
			if (root != null
					&& !store.isKeyInUse(root)) {
				store.privateKeys.remove(root);
			}

		}
	}

}
