/*
 * A modal, resizable dialog with a single multi-line text field. The text lives in a field that
 * fills the widget when it is built and is copied back from it on OK, so setText works both before
 * and after the widget exists. setAction supplies the action and also opens the dialog, so the
 * starting text must be set before calling it. The OK button is enabled only while the trimmed
 * text is not empty.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Asks for the text of a review comment, to add, edit or reply with; the action handed to
 * {@link #setAction} runs with that text once the dialog is confirmed.
 */
final class AddCommentDialog extends AbstractDialog {
  @NotNull
  private String text = "";
  private Text textField;

  private AddCommentDialog(@NotNull String title, @NotNull ActionContext actionContext) {
    super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL, title, null, actionContext);
    setTitle(title);
  }

  /**
   * The dialog for a new comment in the repository.
   */
  @NotNull
  public static AddCommentDialog createAddComment(@NotNull Object repository, @NotNull ActionContext actionContext) {
    return new AddCommentDialog("Add Review Comment", actionContext);
  }

  @NotNull
  public static AddCommentDialog createEditComment(@NotNull Object repository, @NotNull ActionContext actionContext) {
    return new AddCommentDialog("Edit Review Comment", actionContext);
  }

  @NotNull
  public static AddCommentDialog createReplyComment(@NotNull Object repository, @NotNull ActionContext actionContext) {
    return new AddCommentDialog("Reply to Review Comment", actionContext);
  }

  /**
   * The text the dialog starts with, such as the comment being edited.
   */
  public void setText(@NotNull String text) {
    this.text = text;
    // Before createControl has run, or once the dialog has closed and disposed the widget, only
    // the field changes; a widget built later picks the field up.
    if (textField != null && !textField.isDisposed()) {
      textField.setText(text);
    }
  }

  /**
   * The text entered, kept when the dialog was confirmed.
   */
  @NotNull
  public String getText() {
    return text;
  }

  /**
   * Opens the dialog; the action runs when it is confirmed.
   */
  public void setAction(@NotNull AbstractAction action) {
    open(action);
  }

  @Override
  protected Control createControl(@NotNull Composite parent) {
    final Composite panel = WindowSupport.createComposite(parent);
    panel.setLayout(new GridLayout(1, false));
    textField = new Text(panel, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
    textField.setText(text);
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    // The hints give a starting size of about 480 by 200 pixels. The field fills both directions,
    // so it grows when the resizable shell is enlarged.
    data.widthHint = 480;
    data.heightHint = 200;
    textField.setLayoutData(data);
    // An empty comment cannot be confirmed.
    textField.addModifyListener(event -> setOkEnabled(textField.getText().trim().length() > 0));
    return panel;
  }

  @Override
  protected void initFocus() {
    // Sets the first OK state from the starting text, because the modify listener fires only on
    // later edits. A starting text of only spaces leaves OK disabled.
    setOkEnabled(text.trim().length() > 0);
    textField.setFocus();
  }

  @Override
  protected void onOk() {
    // Copied before the base class closes and disposes the dialog, so getText still answers
    // afterwards. The text is kept untrimmed, with its surrounding whitespace.
    text = textField.getText();
    super.onOk();
  }
}
