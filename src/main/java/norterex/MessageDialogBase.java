/*
 * Builds the body of a modal message dialog: the system icon for the dialog's type, the message in
 * bold, optional details below it and a right-aligned row of buttons that a subclass supplies.
 * populate lays these out in a two-column grid and keeps the shell for getParentShell. It then
 * hands the button row, wrapped in a LayoutBuilder, and a fresh AccountFilter to createButtons,
 * applies the filter once every button exists and makes the returned button the default. The
 * addButton helpers let subclasses add buttons that either run an action or close the dialog with
 * an answer.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the message dialogs whose buttons the subclass adds: an icon of the dialog's type, a
 * bold message, optional details and a button row filled by {@link #createButtons}. The buttons'
 * mnemonics are assigned once the row is complete, and the button that createButtons returns is
 * the default one.
 */
public abstract class MessageDialogBase extends DialogBase {
  /** The type of a plain message, shown with the information icon. */
  public static final int DEFAULT_TYPE = SWT.ICON_INFORMATION;

  private final int type;
  @NotNull
  private final String message;
  @Nullable
  private final String details;
  @NotNull
  private final ActionContext owner;
  @Nullable
  private Shell shell;

  /**
   * @param type the SWT icon of the dialog, for example {@link #DEFAULT_TYPE}
   */
  protected MessageDialogBase(int type, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull ActionContext owner) {
    // DIALOG_TRIM gives the title bar and its close box; APPLICATION_MODAL blocks input to the
    // application's other windows while the dialog is open.
    super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, owner);
    this.type = type;
    this.message = message;
    this.details = details;
    this.owner = owner;
    setTitle(title);
  }

  /**
   * Adds the dialog's buttons to the row and returns the default one.
   *
   * @param filter collects the buttons for their mnemonics
   */
  @Nullable
  protected abstract Button createButtons(@NotNull LayoutBuilder layout, @NotNull AccountFilter filter);

  @NotNull
  protected ActionContext getOwner() {
    return owner;
  }

  /**
   * The dialog's own window while it is open.
   */
  @Nullable
  protected Shell getParentShell() {
    // Null until populate has run.
    return shell;
  }

  /**
   * A button that runs the action.
   */
  @NotNull
  protected Button addButton(@NotNull ActionItem action, @NotNull Icons role, @NotNull LayoutBuilder layout, @Nullable AccountFilter filter) {
    final Button button = layout.addButton(action, role);
    // With a null filter the button is still added to the row but left out of the filter.
    if (filter != null) {
      filter.add(button);
    }
    return button;
  }

  /**
   * A button that closes the dialog with the given answer.
   */
  @NotNull
  protected Button addButton(@NotNull String text, final int result, @NotNull Icons role, @NotNull LayoutBuilder layout, @Nullable AccountFilter filter) {
    return addButton(new ActionItem(text) {
      @Override
      protected void execute() {
        close(result);
      }
    }, role, layout, filter);
  }

  @Override
  protected void populate(@NotNull Shell shell) {
    this.shell = shell;
    final Composite panel = new Composite(shell, SWT.NONE);
    panel.setLayout(new GridLayout(2, false));

    final Label icon = new Label(panel, SWT.NONE);
    icon.setImage(shell.getDisplay().getSystemImage(type));
    // The icon spans two rows when details are shown, so the details label falls into the second
    // column under the message instead of wrapping into the icon's column.
    icon.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false, 1, details != null ? 2 : 1));

    final Label messageLabel = new Label(panel, SWT.WRAP);
    messageLabel.setText(message);
    final FontData[] fontData = messageLabel.getFont().getFontData();
    for (FontData data : fontData) {
      data.setStyle(SWT.BOLD);
    }
    // The bold font is created here and owned by the dialog; the dispose listener frees it
    // together with the label, since an SWT font made by code is not freed by its widget.
    final Font bold = new Font(shell.getDisplay(), fontData);
    messageLabel.setFont(bold);
    messageLabel.addDisposeListener(e -> bold.dispose());
    messageLabel.setLayoutData(createTextData());

    if (details != null) {
      final Label detailsLabel = new Label(panel, SWT.WRAP);
      detailsLabel.setText(details);
      detailsLabel.setLayoutData(createTextData());
    }

    final Composite buttonRow = new Composite(panel, SWT.NONE);
    // Spans both columns and aligns the buttons to the right edge.
    buttonRow.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
    final AccountFilter filter = AccountFilter.create();
    final Button defaultButton = createButtons(new LayoutBuilder(buttonRow), filter);
    // Applied only after createButtons has returned, so that it covers every button of the row.
    filter.apply();
    setDefaultButton(defaultButton);
  }

  @NotNull
  private static GridData createTextData() {
    final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    // The width hint fixes the width at which the wrapping labels break, so a long message grows
    // the dialog downwards rather than sideways.
    data.widthHint = 420;
    return data;
  }
}
