/*
 * Base for one concrete drop choice. It holds three display strings plus the repository mapper and
 * dispatcher, and presents itself as its own only child item. When run, it asks the subclass hook
 * for an operation and registers that operation with the dispatcher's operation filter. Subclasses
 * supply only createOperation; naming, visibility and execution are fixed here.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract implementation for drop actions.
 */
abstract class AbstractDropAction
    implements ItemDescriptor, ChildrenProvider
{
    /**
     * Constructor argument order differs from accessor naming: title is returned by getName,
     * message by getTitle, and details by getTooltip.
     */
    private final String title;
    private final String message;
    private final String details;
    private final RepositoryFileMapper context;
    private final AppliedContext dispatcher;

    /**
     * Called once per run with the stored mapper and the dispatcher's current action context; the
     * result is registered, not executed directly.
     */
    protected abstract NorteRexCommands createOperation(
        @NotNull RepositoryFileMapper context, @NotNull ActionContext ownerWindow);

    public AbstractDropAction(
        @NotNull String details, @NotNull String title, @NotNull String message,
        @NotNull RepositoryFileMapper context, @NotNull AppliedContext dispatcher)
    {
        this.details = details;
        this.title = title;
        this.message = message;
        this.context = context;
        this.dispatcher = dispatcher;
    }

    @Override
    @NotNull
    public List getItems() {
        // The action is both the provider and its single item, so when DropOperationFactory
        // flattens providers, this same object ends up in the executor's list.
        return Collections.singletonList((ItemDescriptor) this);
    }

    @Override
    @NotNull
    public final String getName() {
        return title;
    }

    @Override
    @NotNull
    public final String getTitle() {
        return message;
    }

    @NotNull
    @Override
    public String getTooltip() {
        return details;
    }

    @Override
    public boolean isVisible() {
        // Always true, so subclasses always appear as enabled choices, unlike NoDropAction.
        return true;
    }

    @Override
    public final void run() {
        // The action context is read from the dispatcher at run time rather than stored, so the
        // operation gets whatever context is current when the user confirms.
        final NorteRexCommands operation = createOperation(context, dispatcher.getActionContext());
        // The details string, which is also the tooltip, doubles as the prefix for the
        // PrefixFilter paired with the operation.
        dispatcher.getOperationFilter().register(operation,
            new PrefixFilter(details));
    }
}
