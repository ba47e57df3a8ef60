/*
 * Builds a modal SWT message window by hand in populate. The shell holds a two-column grid with
 * the icon in the first column, the headline and details stacked in the second, and a button bar
 * below spanning both. The create forms differ only in the system icon, image and link handler
 * they fix. The title becomes both the shell title and part of a report's subject. show opens the
 * dialog with a listener for its answer, and OK closes it with Dialogs.OK.
 */
package norterex;

import com.miratra.core.gui.ObjectHandler;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal message with an icon, a bold headline, optional details and an OK button. The factory
 * form decides the icon: an error with a handler for the links in the details, an information
 * (or the given image), or a warning. With sendReportEnabled a "Send Report" button mails the
 * message to the vendor. It answers {@link Dialogs#OK}, or {@link Dialogs#CANCELLED} when closed.
 */
public class MessageDialog extends DialogBase {
  private final int icon;
  @Nullable
  private final Image image;
  @NotNull
  private final String title;
  @NotNull
  private final String headline;
  @Nullable
  private final String details;
  private final boolean sendReportEnabled;
  @Nullable
  private final ObjectHandler linkHandler;

  protected MessageDialog(int icon, @Nullable Image image, @NotNull String title, @NotNull String headline, @Nullable String details,
                          boolean sendReportEnabled, @Nullable ObjectHandler linkHandler, @NotNull ActionContext owner) {
    // A title bar with trim, modal to the whole application rather than to one window.
    super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, owner);
    this.icon = icon;
    this.image = image;
    this.title = title;
    this.headline = headline;
    this.details = details;
    this.sendReportEnabled = sendReportEnabled;
    this.linkHandler = linkHandler;
    setTitle(title);
  }

  /**
   * An error; links (&lt;a href="..."&gt;) in the details go to the link handler, if any.
   */
  @NotNull
  public static MessageDialog create(@NotNull String title, @NotNull String headline, @Nullable String details, boolean sendReportEnabled,
                                     @Nullable ObjectHandler linkHandler, @NotNull ActionContext owner) {
    // The only form that keeps a link handler, so only errors can show their details as links.
    return new MessageDialog(SWT.ICON_ERROR, null, title, headline, details, sendReportEnabled, linkHandler, owner);
  }

  /**
   * An error on the given window, whose title the dialog takes.
   */
  @NotNull
  public static MessageDialog create(@NotNull Shell parent, @NotNull String headline, @Nullable String details, boolean sendReportEnabled,
                                     @Nullable ObjectHandler linkHandler, @NotNull ActionContext owner) {
    // Takes the window's current title text as the dialog title.
    return create(parent.getText(), headline, details, sendReportEnabled, linkHandler, owner);
  }

  /**
   * An information, shown with the given image or, without one, the information icon.
   */
  @NotNull
  public static MessageDialog create(@NotNull String title, @NotNull String headline, @Nullable String details, @Nullable Image image,
                                     boolean sendReportEnabled, @NotNull ActionContext owner) {
    return new MessageDialog(SWT.ICON_INFORMATION, image, title, headline, details, sendReportEnabled, null, owner);
  }

  /**
   * A warning.
   */
  @NotNull
  public static MessageDialog create(@NotNull String title, @NotNull String headline, @Nullable String details, boolean sendReportEnabled,
                                     @NotNull ActionContext owner) {
    return new MessageDialog(SWT.ICON_WARNING, null, title, headline, details, sendReportEnabled, null, owner);
  }

  /**
   * Opens the dialog and tells the listener its answer.
   */
  public void show(@NotNull DialogOption option) {
    open(option);
  }

  @Override
  protected void populate(@NotNull Shell shell) {
    final Composite panel = new Composite(shell, SWT.NONE);
    panel.setLayout(new GridLayout(2, false));

    final Label iconLabel = new Label(panel, SWT.NONE);
    // An image given to the information form replaces the system icon; otherwise the stored icon
    // constant picks the display's system image.
    iconLabel.setImage(image != null ? image : shell.getDisplay().getSystemImage(icon));
    // The icon spans two rows when details exist, so it sits beside both the headline and the
    // details.
    iconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false, 1, details != null ? 2 : 1));

    final Label headlineLabel = new Label(panel, SWT.WRAP);
    headlineLabel.setText(headline);
    // Copies the label's font data and marks every entry bold, keeping face and size.
    final FontData[] fontData = headlineLabel.getFont().getFontData();
    for (FontData data : fontData) {
      data.setStyle(SWT.BOLD);
    }
    final Font bold = new Font(shell.getDisplay(), fontData);
    headlineLabel.setFont(bold);
    // The bold font is created here and not shared, so it is disposed together with the label.
    headlineLabel.addDisposeListener(e -> bold.dispose());
    headlineLabel.setLayoutData(createTextData());

    if (details != null) {
      // With a handler, the details become a Link whose selection event carries the clicked
      // anchor's href in e.text; without one, they are plain wrapped text and anchors show as
      // written.
      if (linkHandler != null) {
        final Link detailsLink = new Link(panel, SWT.WRAP);
        detailsLink.setText(details);
        detailsLink.addListener(SWT.Selection, e -> linkHandler.handle(e.text));
        detailsLink.setLayoutData(createTextData());
      } else {
        final Label detailsLabel = new Label(panel, SWT.WRAP);
        detailsLabel.setText(details);
        detailsLabel.setLayoutData(createTextData());
      }
    }

    final Composite buttonBar = new Composite(panel, SWT.NONE);
    // Spans both columns and aligns the buttons to the right end.
    buttonBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
    final RowLayout buttonLayout = new RowLayout(SWT.HORIZONTAL);
    // With pack off, the row layout gives every button the same size.
    buttonLayout.pack = false;
    buttonBar.setLayout(buttonLayout);
    if (sendReportEnabled) {
      final Button report = new Button(buttonBar, SWT.PUSH);
      report.setText("Send Report");
      // Launches the system mail program with the vendor from AppInfo as recipient, the app title
      // and dialog title as subject, and the headline plus the details after a blank line as body.
      report.addListener(SWT.Selection, e -> Program.launch("mailto:" + AppInfo.getVendor()
                                                            + "?subject=" + encode(AppInfo.getTitle() + ": " + title)
                                                            + "&body=" + encode(headline + (details != null ? "\n\n" + details : ""))));
    }
    final Button ok = new Button(buttonBar, SWT.PUSH);
    ok.setText("OK");
    ok.addListener(SWT.Selection, e -> close(Dialogs.OK));
    // The Enter key presses OK.
    shell.setDefaultButton(ok);
  }

  @NotNull
  private static GridData createTextData() {
    final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    // The width hint makes long text wrap at about 420 pixels instead of widening the dialog.
    data.widthHint = 420;
    return data;
  }

  @NotNull
  private static String encode(@NotNull String text) {
    // URLEncoder writes spaces as '+', which mailto bodies do not read as spaces, so they become
    // %20; a literal plus is already %2B by then.
    return java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
  }
}
