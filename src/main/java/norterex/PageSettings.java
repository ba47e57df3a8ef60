package norterex;

import org.eclipse.jgit.merge.MergeResult;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The content a settings page shows and edits; the page is built around it.
 */
public interface PageSettings {

  /**
   * Builds the content's controls in the page.
   */
  @NotNull
  Control createControl(@NotNull Composite parent);

  /**
   * Shows a merge: its two sides and the merged text under their names. The merged text is read
   * from the revision's own source where it has one, else from the content source.
   */
  void showResult(@NotNull MergeResult result, @NotNull String leftName, @NotNull String rightName, @NotNull String mergedName, @NotNull ContentSource source, @NotNull Revision2 revision);
}
