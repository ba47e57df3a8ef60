/*
 * Page window that shows merge results through its PageSettings and refreshes whenever it is told
 * that paths changed. Once its control is created, it posts itself to the event sink under a
 * settings key, and on dispose it posts itself again before the parent's disposal runs.
 */
package norterex;

import java.util.Set;

import org.eclipse.jgit.merge.MergeResult;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class TextComponentsPage extends PageWindow implements PathsChangeListener {
  private final EventSink settings;
  private final PageSettings content;

  public TextComponentsPage(
    @NotNull WindowContext section,
    String title,
    @NotNull PageSettings settings,
    @NotNull EventSink eventSink,
    @NotNull com.miratra.core.gui.ContextMenuService contextMenuService
  ) {
    super(title, settings, section, contextMenuService);
    this.settings = eventSink;
    this.content = settings;
    initialize();
  }

  public void showResult(@NotNull MergeResult result, @NotNull String leftName, @NotNull String rightName, @NotNull String mergedName, @NotNull ContentSource source, @NotNull Revision2 revision) {
    content.showResult(result, leftName, rightName, mergedName, source, revision);
  }

  @Override
  public void onChanged(@NotNull Set keys) {
    // Any change refreshes the page; the keys are not inspected.
    refresh();
  }

  @Override
  protected void createControl(@NotNull Shell shell) {
    super.createControl(shell);
    settings.post("settings.preferences.textcomponents", this);
  }

  @Override
  protected void onDispose() {
    settings.post(this);
    super.onDispose();
  }
}
