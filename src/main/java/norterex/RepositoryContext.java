/*
 * Adds three services to the repositories a StateContext offers: the owning action context, a
 * session opener and a background executor. All three are declared non-null, so callers fetch them
 * instead of building their own.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository window an operation, dialog or state source works in: its repositories (as a
 * {@link StateContext}) and the action context that owns its dialogs and progress.
 */
public interface RepositoryContext extends StateContext {

    @NotNull
    ActionContext getOwner();

    /** Opens sessions on the window's Mercurial repositories, prompting over the given context. */
    @NotNull
    RevisionFinderFunction getSessions();

    /** Runs the window's background work, such as loading a history list. */
    @NotNull
    Config2 getExecutor();
}
