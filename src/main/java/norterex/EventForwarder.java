/*
 * Task bound to a changes presenter that registers itself as the presenter's listener when built.
 * It accepts every presenter and passes each run to the handler along with the fixed repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class EventForwarder extends AbstractSelectionTask<ChangesPresenter> {

	private final Repository2 repository;
	private final EventHandler2 handler;

	public EventForwarder(@NotNull final Repository2 repository, @NotNull final ChangesPresenter parent, @NotNull final EventHandler2 handler) {
		super(parent);

		this.repository = repository;
		this.handler = handler;
		parent.addListener(this);
	}

	@Override
	protected boolean accepts(@NotNull final ChangesPresenter parent) {
		return true;
	}

	@Override
	protected void execute(@NotNull final ChangesPresenter parent) {
		handler.handle(repository, parent);
	}
}
