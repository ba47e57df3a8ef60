/*
 * Read-only dialog for one review comment: the header from CommentUtils.formatHeader goes to the
 * base dialog, and createControl builds a single-column panel with optional commit and file lines
 * above a scrolling text area.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Shows one review comment: its author and date in the header, the commit and file it is placed
 * in, and its whole text, read-only.
 */
final class CommentDialog extends AbstractDialog {
  private final Comment comment;

  CommentDialog(@NotNull Comment comment, @NotNull GraphLogController commentSource, @NotNull SelectionModel userProvider,
                @NotNull FilesPanel filesPanel, ChangeListModel owner, @NotNull DateFormats dateFormats,
                @NotNull Config2 preferences, @NotNull ActionContext actions) {
    // Modal to the whole application and resizable; the header text is computed once here, so the
    // dialog does not follow later edits of the comment.
    super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL, CommentUtils.formatHeader(comment, dateFormats), null, actions);
    this.comment = comment;
    setTitle("Comment");
  }

  @Override
  protected Control createControl(@NotNull Composite parent) {
    final Composite panel = WindowSupport.createComposite(parent);
    panel.setLayout(new GridLayout(1, false));
    // A comment on no commit or on no file simply omits that line rather than showing a
    // placeholder.
    if (comment.getRef() != null) {
      addLine(panel, "Commit: " + comment.getRef().getSha());
    }
    if (comment.getScope() != null) {
      addLine(panel, "File: " + comment.getScope());
    }
    final Text text = new Text(panel, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY | SWT.BORDER);
    // A null text shows as an empty area.
    text.setText(comment.getText() != null ? comment.getText() : "");
    // The text area takes all the space the grid leaves, starting from about 480 by 200 pixels.
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.widthHint = 480;
    data.heightHint = 200;
    text.setLayoutData(data);
    return panel;
  }

  private static void addLine(@NotNull Composite panel, @NotNull String line) {
    final Label label = new Label(panel, SWT.NONE);
    label.setText(line);
  }
}
