/*
 * A commit action that is always applicable. On execute, it registers a ReviewRunAction for the
 * model with the context's operation filter. The constructor subscribes this object as a listener
 * on the model.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ReviewSubscriber extends CommitActionBase<CommitListModel2> {
    private final AppliedContext context;

    public ReviewSubscriber(@NotNull CommitListModel2 model, @NotNull AppliedContext context) {
        super(model);

        this.context = context;

        model.addListener(this);
    }

    @Override
    protected boolean isApplicable(@NotNull CommitListModel2 model) {
        return true;
    }

    @Override
    protected void execute(@NotNull CommitListModel2 model) {
        context.getOperationFilter().register(new ReviewRunAction(this, model));
    }
}
