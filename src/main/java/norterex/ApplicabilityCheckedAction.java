/*
 * Base for actions that re-check, before acting, whether they still apply to the selected
 * repositories. run submits an ApplicabilityCheckJob to the request's cache. The handler that job
 * returns calls isApplicable with the working copies and the directory selection, and when the
 * answer is no it refreshes and warns.
 */
package norterex;

import java.util.Set;

public abstract class ApplicabilityCheckedAction {
	final ChangesPresenter presenter;
	private final ExtensionsRequest request;
	final RepositoryContext5 context;
	final ActionItem item;

	/**
	 * Only called with a non-empty set. The handler treats an empty set as not applicable without
	 * calling this.
	 */
	protected abstract boolean isApplicable(Set repositories, ChangeSelection directorySelection);

	protected ApplicabilityCheckedAction(ChangesPresenter presenter, ExtensionsRequest request, RepositoryContext5 context, ActionItem item) {
		if (presenter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (request == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else {
			this.presenter = presenter;
			this.request = request;
			this.context = context;
			this.item = item;
		}
	}

	public final void run() {
		this.request.getCache().submit(new ApplicabilityCheckJob(this, this.request.getParentWindow()));
	}
}
