/*
 * Presents one asked HTTP password as a row: the fixed label "Git", the remote id in the password
 * slot and "user: name" as the key path. clear removes the password from the store's list while
 * holding the store's lock.
 */
package norterex;

class HttpPasswordItem
	implements CredentialsHolder
{

	final SshCredentials2 httpPassword;
	final CredentialStore store;

	HttpPasswordItem(CredentialStore store, SshCredentials2 httpPassword)
	{
		this.store = store;
		this.httpPassword = httpPassword;
	}

	@Override
	public String getUsername()
	{
		return "Git";
	}

	@Override
	public String getPassword()
	{
		return httpPassword.getRemoteId();
	}

	@Override
	public String getKeyPath()
	{
		String userName = httpPassword.getUserName();
		return userName == null ? null : "user: " + userName;
	}

	@Override
	public void clear()
	{
		synchronized (store) {
			store.askedPasswords.remove(httpPassword);
		}
	}

}
