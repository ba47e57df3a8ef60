/*
 * Persistable hub of getters that hand out shared services and settings objects, among them the
 * SSH transport and SSH settings, a pull request listing and a DateFormat supplier. It holds no
 * logic, so each implementation decides how these instances are created and shared.
 */
package norterex;

public interface ServiceContext extends Persistable {
	DiffOptions getUserInfo();

	GitLogSettings getWorkspace();

	ComparePreferences getComparePreferences();

	java.util.function.Supplier<java.text.DateFormat> getCache();

	Settings getSettings();

	com.miratra.dvcs.transport.ssh.SshTransport getSshTransport();

	com.miratra.dvcs.transport.ssh.SshSettings getSshSettings();

	GitSettings getRemoteInfo();

	Toggleable getConfig();

	SettingsStore getHistory();

	PullRequestListing getPullRequests();

	RepositorySettings getRepositoryConfig();

	ConfigListener getCredentials();

	ConnectionFactory getProgress();

	PasswordStore getEnvironment();

	ToolContext getOptions();

	CommitOptions getLocalRepo();
}
