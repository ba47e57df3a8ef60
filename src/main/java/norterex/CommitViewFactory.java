/*
 * Creates commit message panels as SelectCommitAction instances. The static create builds a
 * locator cache from a FileEntryImpl for the root path of the given mapper, or uses none when the
 * mapper is null. The instance method forwards to the static one with the repository context and
 * message options given at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitViewFactory implements CommitPanelFactory {
	private final RepositoryContext repoContext;
	private final CommitMessageOptions settings;

	public static CommitMessagePanel2 create(@Nullable RepositoryFileMapper changeContext, @NotNull RepositoryContext repoContext, @NotNull CommitMessageOptions settings, @NotNull ActionContext actionContext) {
		final LocatorCache locator = changeContext != null ? LocatorCache.create(new FileEntryImpl(changeContext, FilePath.ROOT)) : null;
		return new SelectCommitAction(settings, locator, repoContext, actionContext);
	}

	public CommitViewFactory(@NotNull RepositoryContext context, @NotNull CommitMessageOptions settings) {
		this.repoContext = context;
		this.settings = settings;
	}

	@Override
	public CommitMessagePanel2 create(@Nullable RepositoryFileMapper changeContext, String name, @NotNull ActionContext actionContext) {
		return create(changeContext, repoContext, settings, actionContext);
	}
}
