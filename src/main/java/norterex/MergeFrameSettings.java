/*
 * Persists a frame's bounds through the preference reader and writer; only the bounds are written
 * and read back.
 */
package norterex;

import com.miratra.core.gui.Bounds;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remembered state of a merge frame (the conflict solver or the index editor): where its
 * window was and how large, and the diff panel settings its next window starts with. Stored in
 * the UI settings under the "MergeFrameSettings" type.
 */
public final class MergeFrameSettings extends IndexRefresh implements Persistable {
  /**
   * Never null: it starts as fresh bounds, and read also replaces a missing value with fresh
   * bounds.
   */
  @NotNull
  private Bounds bounds = new Bounds();

  /**
   * The settings stored under the name, or null where none are stored.
   */
  @Nullable
  public static MergeFrameSettings read(@NotNull PreferenceReader reader, @NotNull String name) throws PreferenceException {
    // The stored object is cast, so a value of another type under the name throws
    // ClassCastException.
    return (MergeFrameSettings)reader.readObject(name, null);
  }

  @NotNull
  public Bounds getBounds() {
    return bounds;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    writer.writeObject("bounds", bounds);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    final Bounds value = (Bounds)reader.readObject("bounds", null);
    bounds = value != null ? value : new Bounds();
  }
}
