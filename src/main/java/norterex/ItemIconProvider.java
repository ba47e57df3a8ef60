/*
 * Base class that splits item presentation in two. Labels are delegated to the ItemTextProvider
 * given at construction, and subclasses supply the icon or null.
 */
package norterex;

import com.miratra.core.gui.PaintedIcon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the icon and the label of each item of type T: the label comes from its text provider,
 * the icon from the subclass.
 */
public abstract class ItemIconProvider<T> {
  @NotNull
  private final ItemTextProvider<T> textProvider;

  protected ItemIconProvider(@NotNull ItemTextProvider<T> textProvider) {
    this.textProvider = textProvider;
  }

  @Nullable
  public abstract PaintedIcon entryIcon(@NotNull T item);

  @NotNull
  public String getLabel(@NotNull T item) {
    return textProvider.formatLabel(item);
  }
}
