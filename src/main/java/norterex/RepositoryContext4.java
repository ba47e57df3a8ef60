/*
 * Service lookup for a repository session, exposing its model, preferences, credential and
 * host-key stores, commit store, dialog factory, event bus, task runner, logger, workspace and
 * process runner, plus a lookup of extensions by method name and type. Several getters return the
 * same types as earlier ones under a second set of names.
 */
package norterex;

import java.util.Set;

public interface RepositoryContext4 {
	public Config2 getRepositoryModel();
	
	public ConnectionFactory getPreferences();

	public PasswordStore getCredentialStore();
	
	public DateFormats getHostKeys();

	public CommitStore getCommitStore();

	public com.miratra.core.gui.DialogFactory getViewFactory();

	public EventSink getEventBus();
	
	public Validatable getTaskRunner();
	
	public GitLogSettings getLogger();
	
	public StashOptionsOwner getWorkspace();
	
	public ValueHolder getProcessRunner();
	
	Set findExtensions(String methodName, Class kind);

	// The names that RepositoryContext3, the implementation, gives these services.
	public ConnectionFactory getConnectionFactory();
	public PasswordStore getPasswordStore();
	public DateFormats getDateFormats();
	public EventSink getPreferences2();
	public Validatable getValidatable();
	public ValueHolder getValueHolder();
}
