/*
 * Passes each change of a log model on to a selection listener, together with the repository view
 * the handler was built for. The constructor registers the handler on the model, so it receives
 * events from the moment it is built. Include accepts any model. Handle casts the model to
 * LogModel and calls the listener with the stored view.
 */
package norterex;

public final class ForwardingHandler extends LogModelDelegate<LogModel> {
    private final RepositoryView2 source;
    private final SelectionListener4 listener;

    public ForwardingHandler(RepositoryView2 source, LogModel model, SelectionListener4 listener) {
        super(model);
        if (source == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            this.source = source;
            this.listener = listener;
            // This registration comes after both fields are assigned, so events delivered through
            // it find the source and the listener set.
            model.addListener(this);
        }
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabled((LogModel) model);
    }

    protected boolean isEnabled(LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // No condition applies; every model is accepted.
            return true;
        }
    }

    @Override
    protected void handle(Object model) {
        dispatch((LogModel) model);
    }

    protected void dispatch(LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.listener.onSelection(this.source, model);
        }
    }
}
