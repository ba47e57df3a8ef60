/*
 * Stateless shared icon factory that paints each file entry with the icon EntryIconRenderer picks
 * for that entry's status.
 */
package norterex;

import com.miratra.core.gui.PaintedIcon;
import org.jetbrains.annotations.NotNull;

public final class ChangeEntryPresenter implements FileIconFactory {
  public static final FileIconFactory INSTANCE = new ChangeEntryPresenter();

  private ChangeEntryPresenter() {
  }

  @NotNull
  @Override
  public PaintedIcon createView(@NotNull RepositoryFileEntry entry) {
    // Expects a StatusFileEntry; any other RepositoryFileEntry makes the cast fail.
    return EntryIconRenderer.iconFor(((StatusFileEntry)entry).getStatus()).getIcon();
  }
}
