/*
 * Implements the FlowHost contract for Bitbucket. It is built only through create, which stores
 * the collaborators it later hands to the views, loaders and finders it makes. Calls typed as
 * RemoteConfig2 are cast to BitbucketConfig2 and forwarded to the typed methods, so another config
 * type fails with ClassCastException. Listing goes through getPanel, which builds a
 * BitbucketRepositoryFinder over this instance's password store. showDialog registers the settings
 * factory so BitbucketConfig2 entries can be stored and read back.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.SwtThreads;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class BitbucketProvider implements FlowHost {
	/**
	 * Read by BitbucketRepositoryFinder when it builds its RestClient, hence package access.
	 */
	final ConnectionFactory config;

	private final PasswordStore credentials;
	private final Validatable features;

	final ValueHolder hostContext;

	public static FlowHost create(
			@NotNull ConnectionFactory c,
			@NotNull PasswordStore ps,
			@NotNull Validatable v,
			@NotNull ValueHolder cx
	) {
		return new BitbucketProvider(c, ps, v, cx);
	}

	private BitbucketProvider(
			@NotNull ConnectionFactory c,
			@NotNull PasswordStore ps,
			@NotNull Validatable v,
			@NotNull ValueHolder cx
	) {
		config = c;
		credentials = ps;
		features = v;

		hostContext = cx;
	}

	@Override
	@NotNull
	public String getName() {
		return "bitbucket";
	}

	@Override
	@NotNull
	public String getLabel(boolean v) {
		return "Bitbucket";
	}

	@NotNull
	public String getLabel(@NotNull BitbucketConfig2 c) {
		return "Bitbucket";
	}

	@Override
	@NotNull
	public HostingProviderEditor createView(boolean a, @NotNull MasterPasswordStore ss, @NotNull Config2 c, @NotNull ActionContext l) {
		return new AccountPanel(l);
	}

	public HostingProviderUi createRepositoryLoader(
			@NotNull BitbucketConfig2 s
	) {
		return new BitbucketRepositoryLoader(s, config, credentials, features, hostContext);
	}

	public void checkoutRepository(
			@NotNull BitbucketConfig2 s,
			@NotNull CredentialSource auth,
			@NotNull ActionContext progress
	) throws IOException, PasswordStoreCancelledException, ProcessException {
		// Listing does network work, so it must not run on the SWT UI thread.
		SwtThreads.checkNotSwtThread();

		final HostingProviderService listProjects = getPanel(progress);

		final PasswordStore ps = s.getConfig();
		// If the account's store refuses access for the given credential source, the call ends as
		// a cancellation before any request is sent.
		if (!ps.hasAccess(auth))
			throw new PasswordStoreCancelledException();

		listProjects.listProjects(s, ps.getPassword());
	}

	@NotNull
	@Override
	public WalkStep getRepository() {
		// WalkStep receives the combined repository column in the first list and the name and
		// owner columns in the second.
		final List meta = new ArrayList();
		meta.add(new RepositoryColumn2(this, "Repository"));

		final List data = new ArrayList();
		data.add(new BitbucketRepositoryNameColumn(this, "Name"));
		data.add(new BitbucketRepositoryOwnerColumn(this, "Owner"));

		return new WalkStep(meta, data, 2);
	}

	@NotNull
	@Override
	public HostingProviderService getPanel(@NotNull ActionContext progress) {
		return new BitbucketRepositoryFinder(
				this,
				new PasswordStoreAdapter(credentials, progress),
				progress
		);
	}

	@Override
	public void showDialog(@NotNull SettingsBuilder settings, MasterPasswordStore ps) {
		settings.register(
				"BitbucketSettings",
				BitbucketConfig2.class,
				new BitbucketSettingsFactory(this, ps)
		);
	}

	public void renderName(BitbucketConfig2 s, MarkdownWriter r) {
		r.write(s.getAccount());
	}

	@NotNull
	@Override
	public BitbucketConfig2 resolvePath(@NotNull MasterPasswordStore settings) {
		return new BitbucketConfig2(settings);
	}

	public boolean isSameRepository(
			BitbucketConfig2 one,
			BitbucketConfig2 another
	) {
		// Accounts match on account name alone, so two configs with equal names count as the same
		// for canMove.
		return ObjectUtil.equal(one.getAccount(), another.getAccount());
	}

	@Override
	public boolean accepts(@NotNull RemoteUrl u) {
		final String host = u.getHost();
		// Any host containing the text matches, so subdomains such as api.bitbucket.org are
		// accepted too, while a URL without a host is rejected.
		return host != null && host.contains("bitbucket.org");
	}

	@Override
	public boolean isEnabled() {
		// getVisibleProviders lists a provider when the feature check passes or when isEnabled is
		// false, so returning false keeps this provider listed either way.
		return false;
	}

	/**
	 * Every RemoteRepository2 gets the same index i, which RepositoryColumn2 compares before owner
	 * and name. src must hold only RemoteRepository2, or the loop throws ClassCastException.
	 */
	static List wrapRepositories(List src, int i) {
		final List dst = new ArrayList();

		for (final RemoteRepository2 rr : (List<RemoteRepository2>) src) {
			dst.add(new BranchTarget(rr, i));
		}

		return dst;
	}

	@Override
	public boolean canMove(RemoteConfig2 from, RemoteConfig2 to) {
		return isSameRepository((BitbucketConfig2) from, (BitbucketConfig2) to);
	}

	@Override
	public void updateUi(RemoteConfig2 s, MarkdownWriter r) {
		renderName((BitbucketConfig2) s, r);
	}

	@Override
	public void applyChange(
			RemoteConfig2 s,
			CredentialSource auth,
			ActionContext progress
	) throws IOException, PasswordStoreCancelledException, ProcessException {
		checkoutRepository((BitbucketConfig2) s, auth, progress);
	}

	@Override
	public HostingProviderUi getStatus(RemoteConfig2 s) {
		return createRepositoryLoader((BitbucketConfig2) s);
	}

	@Override
	public String toDisplayName(RemoteConfig2 v) {
		return getLabel((BitbucketConfig2) v);
	}
}
