/*
 * Holds a model and an optional counterpart until dispose, which disposes a Disposable counterpart
 * and clears both references.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pairs a model that a preferences page edits with its counterpart for the page's lifetime: the
 * user settings, a working copy made for the page, or the defaults. Disposing the binding ends it
 * and disposes a counterpart that can be disposed, since the binding owns it.
 */
public final class ModelBinding {
  @Nullable
  private Object model;
  @Nullable
  private Object counterpart;

  public ModelBinding(@NotNull Object model, @Nullable Object counterpart) {
    this.model = model;
    this.counterpart = counterpart;
  }

  /**
   * The bound model; only until the binding is disposed.
   */
  @NotNull
  public Object getModel() {
    if (model == null) {
      // Any call after dispose fails here instead of handing out a model that is no longer bound.
      throw new IllegalStateException("The binding has been disposed.");
    }
    return model;
  }

  public void dispose() {
    // The model itself is never disposed; a second dispose finds counterpart null and does
    // nothing.
    if (counterpart instanceof Disposable) {
      ((Disposable) counterpart).dispose();
    }
    model = null;
    counterpart = null;
  }
}
