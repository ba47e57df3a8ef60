package norterex;

import com.miratra.core.gui.PaintedIcon;
import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton that picks each entry's icon from its status.
 */
public final class ChangeEntryPresenter implements ViewFactory2 {
  public static final ViewFactory2 INSTANCE = new ChangeEntryPresenter();

  private ChangeEntryPresenter() {
  }

  @NotNull
  @Override
  public PaintedIcon createView(@NotNull FileEntry4 entry) {
    // Expects a StatusFileEntry; any other FileEntry4 makes the cast fail.
    return EntryIconRenderer.iconFor(((StatusFileEntry)entry).getStatus()).getIcon();
  }
}
