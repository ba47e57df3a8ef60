/*
 * Immutable bundle of six collaborators, handed over as one object. It only stores what the
 * constructor receives. Every field is final, so an instance keeps the same presenter, compare
 * views, opener, helpers, dispatcher and display access for its whole life.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the Mercurial page hands its repository tree table for the commands on the selected rows:
 * the presenter whose selection they act on, the compare views and file opener, the page's shared
 * parts, the compare dispatcher and the page's display access. The Git page hands the table a
 * RepositoryCommandMenu instead.
 */
final class SelectionProvider {

	@NotNull private final ChangesPresenter presenter;
	@NotNull private final CompareViewProvider compareViews;
	@NotNull private final FileOpener fileOpener;
	@NotNull private final ContextHelper contextHelper;
	@NotNull private final CompareDispatcher compareDispatcher;
	@NotNull private final DisplayAccessor display;

	SelectionProvider(@NotNull ChangesPresenter presenter, @NotNull CompareViewProvider compareViews, @NotNull FileOpener fileOpener,
	                  @NotNull ContextHelper contextHelper, @NotNull CompareDispatcher compareDispatcher,
	                  @NotNull DisplayAccessor display) {
		this.presenter = presenter;
		this.compareViews = compareViews;
		this.fileOpener = fileOpener;
		this.contextHelper = contextHelper;
		this.compareDispatcher = compareDispatcher;
		this.display = display;
	}
}
