package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The conflict solver's editor: the left and the right version, read-only, beside the merged
 * result, which the user edits and fills with changes taken from either side.
 */
final class ConflictView {
  @NotNull
  private final Composite panel;
  @NotNull
  private final StyledText left;
  @NotNull
  private final StyledText merged;
  @NotNull
  private final StyledText right;

  ConflictView(@NotNull Composite parent) {
    panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(3, true));
    left = createText(SWT.READ_ONLY);
    merged = createText(SWT.NONE);
    right = createText(SWT.READ_ONLY);
  }

  @NotNull
  private StyledText createText(int style) {
    final StyledText text = new StyledText(panel, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | style);
    text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    return text;
  }

  @NotNull
  public Control getControl() {
    return panel;
  }

  /**
   * Pastes the clipboard's text into the merged result.
   */
  public void paste() {
    merged.paste();
    merged.setFocus();
  }

  /**
   * Takes the selected change of the left or the right side, or the line at its caret when
   * nothing is selected there, into the merged result in place of its selection.
   */
  public void applyChange(boolean fromLeft) {
    final StyledText source = fromLeft ? left : right;
    String change = source.getSelectionText();
    if (change.isEmpty()) {
      if (source.getCharCount() == 0) {
        return;
      }
      final int line = source.getLineAtOffset(source.getCaretOffset());
      change = source.getLine(line);
      if (line < source.getLineCount() - 1) {
        change += source.getLineDelimiter();
      }
    }
    final Point selection = merged.getSelection();
    merged.replaceTextRange(selection.x, selection.y - selection.x, change);
    merged.setSelection(selection.x + change.length());
    merged.setFocus();
  }
}
