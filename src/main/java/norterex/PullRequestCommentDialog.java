/*
 * Comment dialog for pull request actions. It shows one markdown editor with its label and stores
 * the editor's text when OK is pressed, so callers read the comment after the dialog closes.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PullRequestCommentDialog extends AbstractDialog {

  private MarkdownEditor commentField;
  private String comment;

  public PullRequestCommentDialog(String title, String heading, String description, String okLabel, @NotNull ActionContext context) {
    // Title and OK label are set after the super call, which needs the dialog's buttons to exist
    // first.
    super(268437616, heading, description, context);

    this.setTitle(title);
    getOkButton().setText(okLabel);
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    Composite content = WindowSupport.createComposite(parent);

    commentField = new MarkdownEditor("Comment", true, content);
    commentField.setTitle(getTitle());

    GridLayoutHelper layout = GridLayoutHelper.create(content);
    layout.reset();
    layout.noMargins();
    layout.fill();
    layout.setColumns(40);
    layout.add(commentField.getLabel(), 0, 0, true, true, true, false);
    layout.add(commentField.getControl(), 2, 0);

    return content;
  }

  @Override
  protected void onOk() {
    // The text is copied before the default OK handling runs, while the editor is still available;
    // getComment returns only this stored copy.
    comment = commentField.getText();
    super.onOk();
  }

  /**
   * Returns null until onOk has run, for example when the dialog is cancelled.
   */
  @Nullable
  public String getComment() {
    return comment;
  }
}
