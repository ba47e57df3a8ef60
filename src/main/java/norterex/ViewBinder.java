package norterex;

import com.miratra.core.gui.SwtThreads;
import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.TreeMap;

public final class ViewBinder {
  private Config source;
  private LineHandler view = LineHandler.DEFAULT;
  /** The label a status row shows this binder's values in, the values in the order of their keys. */
  @Nullable private final StatusLabel label;
  private final Map<Comparable, String> values = new TreeMap<>();

  public ViewBinder() {
    this(null);
  }

  public ViewBinder(@Nullable StatusLabel label) {
    this.label = label;
  }

  public void setText(@NotNull Comparable key, @Nullable String text) {
    setValue(key, text);
  }

  /** Sets the contribution under the key, or drops it where the text is null or empty. */
  public void setValue(@NotNull Comparable key, @Nullable String text) {
    if (text == null || text.isEmpty()) {
      values.remove(key);
    } else {
      values.put(key, text);
    }
    if (label != null) {
      // The label is a widget: a text a background task reports (a Mercurial page's clone) is shown
      // on the display thread.
      final String shown = String.join("  ", values.values());
      SwtThreads.runNowOrLater(() -> label.setText(shown));
    }
  }

  /**
   * Builds a new cached view only when the source object changes by identity; a null source gives
   * the default handler.
   */
  public LineHandler getView(@Nullable Config newSource) {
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
