/*
 * Listens to a LogModel and, for each notified model with a single branch, schedules a
 * ReviewCloseStep through the session's operation filter. include decides and handle acts; both
 * cast the incoming object to LogModel.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ReviewCommentListener extends LogModelDelegate
{
	@NotNull private final AppliedContext source;

	public ReviewCommentListener(@NotNull final LogModel model, @NotNull final AppliedContext session) {
		super(model);
		source = session;
		// Registering in the constructor means events start arriving as soon as the instance
		// exists.
		model.addListener(this);
	}

	protected boolean acceptsComment(@NotNull final LogModel comment) {
		return comment.getSingleBranch() != null;
	}

	protected void onCommentAdded(@NotNull final LogModel comment) {
		source.getOperationFilter().register(new ReviewCloseStep(this, comment));
	}

	@Override
	protected boolean include(final Ancestor o) {
		return acceptsComment((LogModel) o);
	}

	@Override
	protected void handle(final Object o) {
		onCommentAdded((LogModel) o);
	}
}
