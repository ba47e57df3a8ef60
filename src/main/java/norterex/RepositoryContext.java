package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository window an operation, dialog or state source works in: its repositories (as a
 * {@link StateContext}) and the action context that owns its dialogs and progress.
 */
public interface RepositoryContext extends StateContext {

    @NotNull
    ActionContext getOwner();
}
