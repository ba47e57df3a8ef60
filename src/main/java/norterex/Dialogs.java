/*
 * Builds each message dialog by hand as a modal SWT shell and runs its own event loop until the
 * shell is disposed, so every public method blocks until the user answers. All public methods
 * funnel into open, which returns the index of the pressed button; confirm and ask turn that index
 * into a boolean or an answer code, and the listener overloads pass the translated answer on. A
 * call from a thread other than the UI thread is passed to the default display with syncExec. The
 * window icons set through registerIcons are used by every dialog opened afterwards.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Modal message dialogs: a title, a headline, optional details and buttons, opened on the shell of
 * the given window. With sendReportEnabled a "Send Report" button mails the message to the vendor.
 * The answer codes are {@link #OK} for a confirmation, {@link #FIRST} and {@link #SECOND} for the
 * two buttons of a question and {@link #CANCELLED} for a dialog that was closed or cancelled.
 */
public final class Dialogs {
  /**
   * Returned when no answer button was pressed, for example when the shell is closed from its
   * title bar.
   */
  public static final int CANCELLED = -1;
  /**
   * OK, SECOND and FIRST are answer codes, not button indexes; ask maps the indexes 0 and 1 to
   * FIRST and SECOND.
   */
  public static final int OK = 2;
  public static final int SECOND = 4;
  public static final int FIRST = 8;

  /**
   * Static and shared by all dialogs; open reads it, and registerIcons clears and refills it.
   */
  private static final List<Image> icons = new ArrayList<>();

  private Dialogs() {
  }

  /**
   * The window icons of every dialog.
   */
  public static void registerIcons(@NotNull List icons) {
    // Clearing first makes the call replace the icons rather than add to them; an element that is
    // not an Image makes the cast throw ClassCastException partway, leaving the list partly
    // filled.
    Dialogs.icons.clear();
    for (Object icon : icons) {
      Dialogs.icons.add((Image) icon);
    }
  }

  public static void showError(@NotNull String title, @NotNull String headline, @Nullable String details, boolean sendReportEnabled, @Nullable ActionContext owner) {
    // Default index 0 makes the single button the default, so Enter closes the dialog; the
    // returned index is ignored.
    open(title, headline, details, SWT.ICON_ERROR, sendReportEnabled, owner, 0, "OK");
  }

  public static void showWarning(@NotNull String title, @NotNull String headline, @Nullable String details, boolean sendReportEnabled, @Nullable ActionContext owner) {
    open(title, headline, details, SWT.ICON_WARNING, sendReportEnabled, owner, 0, "OK");
  }

  public static void showInfo(@NotNull String title, @NotNull String headline, @Nullable String details, boolean sendReportEnabled, @Nullable ActionContext owner) {
    open(title, headline, details, SWT.ICON_INFORMATION, sendReportEnabled, owner, 0, "OK");
  }

  /**
   * An error dialog whose only button carries the given label, for example "Exit".
   */
  public static void showErrorWithButton(@NotNull String title, @NotNull String headline, @Nullable String details, boolean sendReportEnabled, @NotNull String buttonLabel, @Nullable ActionContext owner) {
    open(title, headline, details, SWT.ICON_ERROR, sendReportEnabled, owner, 0, buttonLabel);
  }

  /**
   * Asks with an OK button of the given label and a Cancel button, and tells whether the user
   * confirmed. A dangerous action makes Cancel the default button.
   */
  public static boolean confirm(@NotNull String title, @NotNull String headline, @Nullable String details, @NotNull String okLabel, boolean dangerous, @Nullable ActionContext owner) {
    // Index 0 is the OK button and 1 is Cancel; dangerous moves the default to Cancel, so Enter
    // cancels. Only index 0 counts as confirmed, and closing the window gives -1 and so false.
    return open(title, headline, details, SWT.ICON_QUESTION, false, owner, dangerous ? 1 : 0, okLabel, "Cancel") == 0;
  }

  /**
   * Asks as {@link #confirm(String, String, String, String, boolean, ActionContext)} and hands the
   * answer to the action: {@link AbstractAction#OK} runs it, anything else cancels it.
   */
  public static void confirm(@NotNull String title, @NotNull String headline, @Nullable String details, @NotNull String okLabel, boolean dangerous, @Nullable ActionContext owner, @NotNull AbstractAction action) {
    action.onEvent(confirm(title, headline, details, okLabel, dangerous, owner) ? AbstractAction.OK : AbstractAction.CANCEL);
  }

  /**
   * Asks as {@link #confirm(String, String, String, String, boolean, ActionContext)} and tells the
   * listener {@link #OK} when the user confirmed, else {@link #CANCELLED}.
   */
  public static void confirm(@NotNull String title, @NotNull String headline, @Nullable String details, @NotNull String okLabel, boolean dangerous, @Nullable ActionContext owner, @NotNull DialogOption option) {
    option.onResult(confirm(title, headline, details, okLabel, dangerous, owner) ? OK : CANCELLED);
  }

  /**
   * Asks as {@link #ask} and hands the answer ({@link #FIRST}, {@link #SECOND} or
   * {@link #CANCELLED}) to the option.
   */
  public static void confirm(@NotNull String title, @NotNull String headline, @Nullable String details, @NotNull String firstLabel, @NotNull String secondLabel, boolean cancelable, boolean firstIsDefault, @Nullable ActionContext owner, @NotNull DialogOption option) {
    option.onResult(ask(title, headline, details, firstLabel, secondLabel, cancelable, firstIsDefault, owner));
  }

  /**
   * Asks a question with two answers and returns {@link #FIRST}, {@link #SECOND} or, when the
   * dialog is closed or cancelled, {@link #CANCELLED}.
   *
   * @param cancelable whether a Cancel button is offered beside the two answers
   * @param firstIsDefault whether the first answer rather than the second is the default button
   */
  public static int ask(@NotNull String title, @NotNull String headline, @Nullable String details, @NotNull String firstLabel, @NotNull String secondLabel, boolean cancelable, boolean firstIsDefault, @Nullable ActionContext owner) {
    // Cancel comes third, so its index 2 and the closed-window -1 both end up as CANCELLED; the
    // default index is always 0 or 1, so Cancel is never the default.
    final int index = cancelable
                      ? open(title, headline, details, SWT.ICON_QUESTION, false, owner, firstIsDefault ? 0 : 1, firstLabel, secondLabel, "Cancel")
                      : open(title, headline, details, SWT.ICON_QUESTION, false, owner, firstIsDefault ? 0 : 1, firstLabel, secondLabel);
    if (index == 0) {
      return FIRST;
    }
    // Example: pressing the second answer gives index 1, which returns SECOND.
    return index == 1 ? SECOND : CANCELLED;
  }

  /**
   * Opens the dialog, on the SWT thread, and returns the index of the pressed button, or -1 when the
   * dialog was closed.
   */
  private static int open(@NotNull final String title, @NotNull final String headline, @Nullable final String details, final int icon, final boolean sendReportEnabled,
                          @Nullable final ActionContext owner, final int defaultIndex, @NotNull final String... buttons) {
    // Display.getCurrent is null on any thread other than the UI thread, which is how the two
    // cases are told apart.
    final Display display = Display.getCurrent();
    if (display == null) {
      // A one-element array carries the result out of the lambda, which cannot assign a local
      // variable.
      final int[] result = {CANCELLED};
      // syncExec blocks this thread until the recursive call, now on the UI thread, has finished
      // its own event loop.
      Display.getDefault().syncExec(() -> result[0] = open(title, headline, details, icon, sendReportEnabled, owner, defaultIndex, buttons));
      return result[0];
    }

    // A frameless active shell (the splash) closes on its own and would take the dialog with it.
    final Shell active = display.getActiveShell() != null && (display.getActiveShell().getStyle() & SWT.NO_TRIM) == 0 ? display.getActiveShell() : null;
    // The owner's shell is used only if it exists and is not disposed; otherwise the dialog takes
    // the active trimmed shell or, failing that, opens top-level on the display.
    final Shell parent = owner != null && owner.getShell() != null && !owner.getShell().isDisposed() ? owner.getShell() : active;
    // APPLICATION_MODAL blocks input to the application's other shells while the dialog is open.
    final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
    final Shell shell = parent != null ? new Shell(parent, style) : new Shell(display, style);
    shell.setText(title);
    if (!icons.isEmpty()) {
      shell.setImages(icons.toArray(new Image[0]));
    }
    // Two columns: the icon on the left, headline and details on the right, and the button bar
    // spanning both.
    shell.setLayout(new GridLayout(2, false));

    final Label iconLabel = new Label(shell, SWT.NONE);
    iconLabel.setImage(display.getSystemImage(icon));
    // The icon spans two rows when there are details, so the details sit under the headline beside
    // it.
    iconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false, 1, details != null ? 2 : 1));

    final Label headlineLabel = new Label(shell, SWT.WRAP);
    headlineLabel.setText(headline);
    // getFontData returns copies, so changing their style does not alter the label's current font.
    final FontData[] fontData = headlineLabel.getFont().getFontData();
    for (FontData data : fontData) {
      data.setStyle(SWT.BOLD);
    }
    final Font bold = new Font(display, fontData);
    headlineLabel.setFont(bold);
    // The bold font is made here and freed when the shell is disposed; without this listener every
    // dialog would leak a font handle.
    shell.addDisposeListener(e -> bold.dispose());
    headlineLabel.setLayoutData(createTextData());

    if (details != null) {
      final Label detailsLabel = new Label(shell, SWT.WRAP);
      detailsLabel.setText(details);
      detailsLabel.setLayoutData(createTextData());
    }

    final Composite buttonBar = new Composite(shell, SWT.NONE);
    // Spanning both columns and aligned at the end puts the buttons at the bottom right.
    buttonBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
    final RowLayout buttonLayout = new RowLayout(SWT.HORIZONTAL);
    // With pack off, RowLayout gives every button the same size.
    buttonLayout.pack = false;
    buttonBar.setLayout(buttonLayout);

    // Stays CANCELLED unless an answer button sets it, so closing the shell any other way returns
    // -1.
    final int[] pressed = {CANCELLED};
    // The report button comes before the answer buttons but never sets pressed or closes the
    // dialog, so it does not shift the returned indexes.
    if (sendReportEnabled) {
      final Button report = new Button(buttonBar, SWT.PUSH);
      report.setText("Send Report");
      // Opens a mailto link whose subject is the application title and dialog title, and whose
      // body is the headline with the details after a blank line.
      report.addListener(SWT.Selection, e -> Program.launch("mailto:" + AppInfo.getVendor()
                                                            + "?subject=" + encode(AppInfo.getTitle() + ": " + title)
                                                            + "&body=" + encode(headline + (details != null ? "\n\n" + details : ""))));
    }
    for (int i = 0; i < buttons.length; i++) {
      // A final copy lets the lambda capture this loop's index.
      final int index = i;
      final Button button = new Button(buttonBar, SWT.PUSH);
      button.setText(buttons[i]);
      button.addListener(SWT.Selection, e -> {
        pressed[0] = index;
        // Closing disposes the shell, which ends the event loop below.
        shell.close();
      });
      if (i == defaultIndex) {
        shell.setDefaultButton(button);
      }
    }

    // pack sizes the shell to its content, with the text labels held to their 420-pixel width
    // hint.
    shell.pack();
    shell.open();
    // The dialog's own event loop keeps the UI responsive while this call blocks until the shell
    // is disposed.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    return pressed[0];
  }

  @NotNull
  private static GridData createTextData() {
    final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    // The width hint makes wrapped labels break at 420 pixels instead of stretching the dialog to
    // one long line.
    data.widthHint = 420;
    return data;
  }

  @NotNull
  private static String encode(@NotNull String text) {
    // URLEncoder turns spaces into plus signs, which a mailto link does not read as spaces, so
    // they become %20; a literal plus is already encoded as %2B and is not touched.
    return java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
  }
}
