package norterex;

import org.jetbrains.annotations.Nullable;

public final class ViewBinder {
  private ViewSource source;
  private LineHandler view = LineHandler.DEFAULT;

  /**
   * Builds a new cached view only when the source object changes by identity; a null source gives
   * the default handler.
   */
  public LineHandler getView(@Nullable ViewSource newSource) {
    if (source != newSource) {
      source = newSource;
      view = newSource != null ? new CachedView(newSource) : LineHandler.DEFAULT;
    }

    if (view == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }

    return view;
  }
}
