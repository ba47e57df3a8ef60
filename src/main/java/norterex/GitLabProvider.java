/*
 * Describes one hosting kind to the surrounding framework: its name and label, its settings panel,
 * the columns of its repository table and a name validator. getPanel builds a project lister
 * around an adapter of the password store. applyChange uses that lister to test an account by
 * listing its projects. showDialog registers a factory whose create calls resolvePath, so each
 * loaded setting starts as an empty config whose URL is the provider name.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.SwtThreads;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class GitLabProvider implements FlowHost<GitLabConfig> {
	public static FlowHost create(@NotNull final ConnectionFactory connectionFactory, @NotNull final PasswordStore passwordStore, final ValueHolder valueHolder) {
		return new GitLabProvider(connectionFactory, passwordStore, valueHolder);
	}

	private final ConnectionFactory connectionFactory;
	private final PasswordStore passwordStore;
	private final ValueHolder valueHolder;

	private GitLabProvider(@NotNull final ConnectionFactory connectionFactory, @NotNull final PasswordStore passwordStore, @NotNull final ValueHolder valueHolder) {
		this.connectionFactory = connectionFactory;
		this.passwordStore = passwordStore;
		this.valueHolder = valueHolder;
	}

	@NotNull
	@Override
	public String getName() {
		return "gitlab";
	}

	@NotNull
	@Override
	public String getLabel(final boolean plural) {
		return "GitLab";
	}

	@NotNull
	public String toDisplayName(@NotNull final GitLabConfig key) {
		return getLabel(false);
	}

	@NotNull
	@Override
	public HostingProviderService getPanel(@NotNull final ActionContext actionContext) {
		// Creates a new adapter and a new lister on every call, both tied to the given action
		// context.
		final PasswordStoreAdapter passwordStoreAdapter = new PasswordStoreAdapter(passwordStore, actionContext);

		return new GitLabProjectLister(connectionFactory, passwordStoreAdapter, valueHolder, actionContext);
	}

	@NotNull
	@Override
	public HostingProviderEditor createView(final boolean window, @NotNull final MasterPasswordStore passwords, @NotNull final Config2 config, @NotNull final ActionContext actionContext) {
		return new GitLabConfigPanel(window);
	}

	@Override
	public HostingProviderUi getStatus(@NotNull final GitLabConfig repositoryProvider) {
		return null;
	}

	public void applyChange(@NotNull final GitLabConfig key, @NotNull final CredentialSource credentialSource, @NotNull final ActionContext actionContext) throws IOException, PasswordStoreCancelledException, ProcessException {
		// Listing goes over the network, so this method must run off the UI thread; the check
		// rejects a call made from that thread.
		SwtThreads.checkNotSwtThread();

		final HostingProviderService panel = getPanel(actionContext);
		final PasswordStore config = key.getConfig();
		// If this credential source has no access, the change is treated as a cancellation and no
		// request is made.
		if (!config.hasAccess(credentialSource)) {
			throw new PasswordStoreCancelledException();
		}

		// The returned list is discarded: the call either succeeds or throws, and that outcome is
		// how the account is checked.
		panel.listProjects(key, config.getPassword());
	}

	@Override
	public void showDialog(@NotNull final SettingsBuilder settingsBuilder, final MasterPasswordStore passwordStore2) {
		settingsBuilder.register("GitLabSettings", GitLabConfig.class, new ProviderSettingsFactory(this, passwordStore2));
	}

	public void updateUi(final GitLabConfig repositoryProvider, final MarkdownWriter writer) {
		// Writes "domain/user" when both escaped values are non-null, only the one that is
		// non-null when just one is set, and nothing when both are null.
		final String domain = Strings.escape(repositoryProvider.getDomain());
		final String user = Strings.escape(repositoryProvider.getUserName());

		if (domain!=null) {
			writer.write(domain);
		}

		if (domain!=null && user!=null) {
			writer.write("/");
		}

		if (user!=null) {
			writer.write(user);
		}
	}

	@NotNull
	@Override
	public GitLabConfig resolvePath(@NotNull final MasterPasswordStore passwordStore2) {
		final GitLabConfig gitLabConfig = new GitLabConfig(passwordStore2);
		gitLabConfig.setUrl(getName());
		return gitLabConfig;
	}

	@NotNull
	@Override
	public WalkStep getRepository() {
		final List columns = new ArrayList();
		{
			final GitLabRepositoryNameColumn column = new GitLabRepositoryNameColumn(this, "Name");
			columns.add(column);
		}
		{
			final GitLabDescriptionColumn column = new GitLabDescriptionColumn(this, "Owner");
			columns.add(column);
		}

		final List details = Collections.emptyList();
		return new WalkStep(columns, details, 1);
	}

	@Override
	public boolean canMove(final GitLabConfig from, final GitLabConfig to) {
		// Two configs count as the same account, and a move between them is allowed, only when
		// both the domain and the user name match; URL and password are not compared.
		return ObjectUtil.equal(from.getDomain(), to.getDomain())
				&& ObjectUtil.equal(from.getUserName(), to.getUserName());
	}

	@Override
	public boolean accepts(@NotNull final RemoteUrl remoteUrl) {
		return false;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	public static boolean isValidName(final String name) {
		// Checks every character. The empty string has nothing to reject and so counts as valid;
		// "my-repo_2" passes, and "my repo" fails on the space.
		for (int i = 0; i < name.length(); i = i + 1) {
			if (!isValidChar(name.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	// Only ASCII letters, digits, '-' and '_' are allowed.
	private static boolean isValidChar(final char character) {
		if (MathUtil.inRange('0', character, '9') || MathUtil.inRange('A', character, 'Z') || MathUtil.inRange('a', character, 'z')
		    || "-_".indexOf(character)
		        >= 0) {
			return true;
		}

		return false;
	}
}
