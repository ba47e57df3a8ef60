/*
 * Base provider for a GitLab-style hosting account. It holds the fixed name, label and optional
 * description. getPanel builds a hosting service for each action context through the subclass
 * factory. applyChange uses that service to list projects once access to the credential is
 * confirmed. The other methods supply the credentials view, the project table columns, the
 * settings factory registration and a domain/name display string, and switch off URL matching and
 * enabling.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractGitLabProvider implements FlowHost<CredentialsValues> {

	private final String name;
	private final String label;
	private final ProviderDescriptor providerSettings;
	private final PasswordStore passwordStore;
	private final String description;

	/**
	 * Subclass factory for the concrete service; getPanel calls it on every request, so each
	 * action context gets its own service instance.
	 */
	protected abstract HostingProviderService createService( HttpSettings httpSettings, ActionContext actionContext );

	protected AbstractGitLabProvider(@NotNull String name, @NotNull String label, String description, @NotNull ProviderDescriptor providerSettings, @NotNull PasswordStore passwordStore) {
		this.name = name;
		this.label = label;
		this.description = description;
		this.providerSettings = providerSettings;
		this.passwordStore = passwordStore;
	}

	@NotNull @Override
	public final String getName() {
		return name;
	}

	@NotNull @Override
	public final String getLabel(boolean shortFormat) {
		return label;
	}

	@NotNull @Override
	public String toDisplayName(@NotNull CredentialsValues settings) {
		return label;
	}

	@NotNull @Override
	public final HostingProviderService getPanel(@NotNull ActionContext actionContext) {
		// The adapter pairs the constructor's password store with this action context, and the
		// service receives only the adapter as its HTTP settings.
		HttpSettings httpSettings = new PasswordStoreAdapter(passwordStore, actionContext);
		return createService(httpSettings, actionContext);
	}

	@NotNull @Override
	public final CredentialsPanel createView( boolean shortFormat, @NotNull MasterPasswordStore passwordStore, @NotNull Config2 config, @NotNull ActionContext actionContext ) {
		return new CredentialsPanel(shortFormat, providerSettings);
	}

	@Nullable @Override
	public  HostingProviderUi getStatus(@NotNull CredentialsValues settings) {
		return null;
	}

	@Override
	public void applyChange(@NotNull CredentialsValues settings, @NotNull CredentialSource credential, @NotNull ActionContext actionContext ) throws IOException, PasswordStoreCancelledException, ProcessException {
		// The project listing runs synchronously inside this method, so it must not be called on
		// the SWT UI thread.
		SwtThreads.checkNotSwtThread();
		HostingProviderService panel = getPanel( actionContext );
		// This local store comes from the settings, not from the constructor's passwordStore
		// field. Access to the credential is checked before the password is read, and a refusal is
		// reported as PasswordStoreCancelledException.
		PasswordStore passwordStore = settings.getConfig();
		if ( passwordStore.hasAccess(credential) ) {
			panel.listProjects(settings, passwordStore.getPassword());
		} else {
			throw new PasswordStoreCancelledException();
		}
	}

	@NotNull @Override
	public WalkStep getRepository() {
		// There is always a name column; a description column is added only when the constructor
		// received a non-null description, and its header is that description.
		List columns = new ArrayList<>();
		columns.add(new RepoNameColumn(this, "Name"));
		if ( description != null ) {
			columns.add(new RepoDescriptionColumn(this, description));
		}
		return new WalkStep( columns, Collections.emptyList(), 1 );
	}

	@Override
	public void showDialog( @NotNull SettingsBuilder builder, MasterPasswordStore store) {
		CredentialsValuesFactory factory = new CredentialsValuesFactory(this, store);
		// Registers the factory under a fixed key so CredentialsValues settings are created
		// through it with the given master password store.
		builder.register("DefaultProviderSettings", CredentialsValues.class, factory);
	}

	@Override
	public void updateUi(CredentialsValues settings, MarkdownWriter writer) {
		// Empty strings become null, so domain "server" with name "proj" writes server/proj, an
		// empty name writes just server, and the slash appears only when both parts are present.
		String domain = Strings.emptyToNull( settings.getDomain() );
		String project = Strings.emptyToNull( settings.getName() );

		if ( domain != null )  {
			writer.write(domain);
		}
		if ( domain != null && project != null ) {
			writer.write("/");
		}
		if ( project != null ) {
			writer.write(project);
		}
	}

	@NotNull @Override
	public CredentialsValues resolvePath(@NotNull MasterPasswordStore store) {
		CredentialsValues settings = new CredentialsValues(store);
		// New settings start with this provider's name as their URL.
		settings.setUrl(name);
		return settings;
	}

	@Override
	public boolean canMove( CredentialsValues me, CredentialsValues other) {
		// Two settings allow a move only when both their domains and their names are equal by
		// ObjectUtil.equal.
		return ObjectUtil.equal( me.getDomain(), other.getDomain() ) && ObjectUtil.equal( me.getName(), other.getName() );
	}

	@Override
	public boolean accepts( @NotNull RemoteUrl url) {
		return false;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
	
}
