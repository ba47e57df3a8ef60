/*
 * Binds an action item to one fixed source. refreshState sets the enabled flag from accepts, and
 * execute checks accepts again before it runs the subclass's work, so a stale enabled state never
 * runs work on a source that is no longer accepted.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action bound to one source (a model, presenter or list state): it is enabled while the source is
 * accepted, and performing it runs on the source.
 */
public abstract class AbstractSelectionTask<T> extends ActionItem {
  @NotNull
  private final T source;

  protected AbstractSelectionTask(@NotNull T source) {
    this.source = source;
  }

  protected abstract boolean accepts(@NotNull T source);

  protected abstract void execute(@NotNull T source);

  /**
   * Recomputes the enabled state from the source; called when the source changes.
   */
  public void refreshState() {
    setEnabled(accepts(source));
  }

  @Override
  protected void execute() {
    // The source may have changed since the state was last refreshed.
    if (accepts(source)) {
      execute(source);
    }
  }
}
