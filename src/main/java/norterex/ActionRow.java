/*
 * Builds a notice window from a title, a headline and optional details, then lets the subclass
 * fill a button bar and reports which button closed it. populate lays out a two-column grid with
 * the system icon in the first column, the wrapping headline and details in the second and the
 * button bar across both. Buttons come from the two addButton helpers, which close either with a
 * given id or with Dialogs.FIRST after a click; the subclass returns the default button, which
 * Enter activates.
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
 * A notification: an icon, a bold headline, details and a row of buttons that the subclass adds in
 * {@link #createButton(LayoutBuilder, AccountFilter)}. A button with an id closes it with that
 * answer; a button of an action runs the action and closes it with {@link Dialogs#FIRST}. A row with
 * a secondary button asks a question, a plain one informs.
 */
public abstract class ActionRow extends DialogBase {
  @NotNull
  private final ButtonStyle buttonStyle;
  @NotNull
  private final String headline;
  @Nullable
  private final String details;

  protected ActionRow(int style, @NotNull ButtonStyle buttonStyle, @NotNull String title, @NotNull String headline, @Nullable String details,
                      @NotNull ActionContext context) {
    super(style, context);
    this.buttonStyle = buttonStyle;
    this.headline = headline;
    this.details = details;
    // The title is set in the constructor, so it is in place before the row is opened.
    setTitle(title);
  }

  /**
   * Adds the row's buttons and returns the default one.
   */
  @NotNull
  protected abstract Button createButton(@NotNull LayoutBuilder builder, @NotNull AccountFilter account);

  /**
   * Opens the row and tells the listener its answer.
   */
  public void setAction(@NotNull DialogOption option) {
    open(option);
  }

  /**
   * Opens the row and hands its answer to the action: {@link Dialogs#OK} runs it, anything else
   * cancels it.
   */
  public void setAction(@NotNull AbstractAction action) {
    // Whatever value open returns is passed straight to action.close.
    action.close(open());
  }

  /**
   * A button that runs the action and then closes the row.
   */
  @NotNull
  protected final Button addButton(@NotNull ActionItem action, @NotNull Icons role, @NotNull LayoutBuilder builder, @Nullable AccountFilter account) {
    final Button button = builder.addButton(action, role);
    // This listener closes the row with Dialogs.FIRST on any selection; how the button runs the
    // action itself is up to the builder.
    button.addListener(SWT.Selection, e -> close(Dialogs.FIRST));
    if (account != null) {
      // With a null account the button stays out of the filter; otherwise the filter takes it
      // before populate calls apply.
      account.add(button);
    }
    return button;
  }

  /**
   * A button of the given label that closes the row with the given answer.
   */
  @NotNull
  protected final Button addButton(@NotNull String label, final int id, @NotNull Icons role, @NotNull LayoutBuilder builder, @Nullable AccountFilter account) {
    // An anonymous action whose execute closes the row with the given id, so this button needs no
    // extra selection listener, unlike the action variant.
    final Button button = builder.addButton(new ActionItem(label) {
      @Override
      protected void execute() {
        close(id);
      }
    }, role);
    if (account != null) {
      account.add(button);
    }
    return button;
  }

  @Override
  protected void populate(@NotNull Shell shell) {
    final Composite panel = new Composite(shell, SWT.NONE);
    // Two columns: the icon in the first, the text in the second.
    panel.setLayout(new GridLayout(2, false));

    // The SECONDARY button style shows the question icon; any other style shows the information
    // icon.
    final int icon = buttonStyle == ButtonStyle.SECONDARY ? SWT.ICON_QUESTION : SWT.ICON_INFORMATION;
    final Label iconLabel = new Label(panel, SWT.NONE);
    iconLabel.setImage(shell.getDisplay().getSystemImage(icon));
    // With details the icon spans two rows, so it sits beside both the headline and the details,
    // and the button bar falls on the next row.
    iconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false, 1, details != null ? 2 : 1));

    final Label headlineLabel = new Label(panel, SWT.WRAP);
    headlineLabel.setText(headline);
    // Copies of the label's font data are made bold and turned into a new Font that this code
    // owns, so it is disposed together with the label; without that listener the OS font would
    // stay allocated.
    final FontData[] fontData = headlineLabel.getFont().getFontData();
    for (FontData data : fontData) {
      data.setStyle(SWT.BOLD);
    }
    final Font bold = new Font(shell.getDisplay(), fontData);
    headlineLabel.setFont(bold);
    headlineLabel.addDisposeListener(e -> bold.dispose());
    headlineLabel.setLayoutData(createTextData());

    if (details != null) {
      final Label detailsLabel = new Label(panel, SWT.WRAP);
      detailsLabel.setText(details);
      detailsLabel.setLayoutData(createTextData());
    }

    final Composite buttonBar = new Composite(panel, SWT.NONE);
    // Spans both columns and sits at the end of the row, below the icon and the text.
    buttonBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
    // Buttons are collected into the filter while createButton runs, and apply is called only once
    // they have all been added.
    final AccountFilter account = AccountFilter.create();
    final Button defaultButton = createButton(new LayoutBuilder(buttonBar), account);
    account.apply();
    // The button that createButton returns becomes the shell's default, so Enter activates it.
    shell.setDefaultButton(defaultButton);
  }

  @NotNull
  private static GridData createTextData() {
    final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    // The 420-pixel width hint makes the wrapping labels break their lines rather than widen the
    // window to one long line.
    data.widthHint = 420;
    return data;
  }
}
