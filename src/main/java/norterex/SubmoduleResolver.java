/*
 * The two select overloads keep exactly one of url and source set, clearing the other. getPath and
 * getUrlString work from whichever one is set. getRemote, getRemoteBranch and getConfig require a
 * source and fail the null check otherwise. isMapped chooses between the source's old ref and
 * branch layout and its plain ref and layout.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps what the add-submodule dialog selected, a checked URL or a mapped clone source, and
 * derives from it what the submodule is added with: its folder name, the URL it is registered
 * under (relative to the parent's default remote where one can be formed, as git resolves it)
 * and, for a clone source, the refs and branch layout to clone it with. Whether an SVN source is
 * cloned as the mapped range follows the mapping choice the clone pages last stored.
 */
final class SubmoduleResolver {
	@Nullable
	private final RemoteUrl parentUrl;
	@NotNull
	private final PullRequestListing recent;
	@Nullable
	private RemoteUrl url;
	@Nullable
	private CloneSource source;

	/**
	 * @param parentUrl the URL of the parent repository's default remote, or null when it has none
	 */
	SubmoduleResolver(@Nullable final RemoteUrl parentUrl, @NotNull final PullRequestListing recent) {
		this.parentUrl = parentUrl;
		this.recent = recent;
	}

	public void select(@Nullable final RemoteUrl url) {
		this.url = url;
		this.source = null;
	}

	public void select(@NotNull final CloneSource source) {
		this.source = source;
		this.url = null;
	}

	/**
	 * The folder name of the submodule, taken from the selected URL or source.
	 */
	@Nullable
	public String getPath() {
		final CloneSource source = this.source;
		// Fails the null check when neither has been selected, including after select(null).
		return source != null ? RepositoryNames.nameOf(source) : RepositoryNames.nameOf(Preconditions.checkNotNull(this.url));
	}

	/**
	 * The URL the submodule is registered under: the form relative to the parent's default remote
	 * where one can be formed, else the selected URL itself.
	 */
	@NotNull
	public String getUrlString() {
		final CloneSource source = this.source;
		// A clone source contributes its ref's URL text; a plain URL is used in encoded form.
		final String selected = source != null ? source.getRef().getUrl().getText() : Preconditions.checkNotNull(this.url).toEncodedString(false);
		final String parent = this.parentUrl != null ? this.parentUrl.toEncodedString(false) : null;
		// The first candidate is taken; with no parent remote, null is passed and no relative form
		// can be built from it.
		return (String) SubmoduleAddOperation.buildUrlCandidates(selected, parent).get(0);
	}

	@NotNull
	public ObjectRef getRemote() {
		final CloneSource source = Preconditions.checkNotNull(this.source);
		// A mapped source is cloned from its old ref; otherwise its ref is used.
		return isMapped(source) ? Preconditions.checkNotNull(source.getOldRef()) : source.getRef();
	}

	@NotNull
	public ObjectRef getRemoteBranch() {
		// Always the source's ref, whether or not the source is mapped.
		return Preconditions.checkNotNull(this.source).getRef();
	}

	@NotNull
	public SvnBranchLayout getConfig() {
		final CloneSource source = Preconditions.checkNotNull(this.source);
		return isMapped(source) ? Preconditions.checkNotNull(source.getBranchLayout()) : source.getLayout();
	}

	/**
	 * A source is cloned as its mapped range when it has one and the stored mapping choice is on.
	 */
	private boolean isMapped(@NotNull final CloneSource source) {
		return source.getOldRef() != null && source.getBranchLayout() != null && this.recent.isClosed();
	}
}
