/*
 * Link handler for the bug-report text. The link "email" stands for the support address, and any
 * other link stands for the log file. Opening "email" sends mail through the feedback dialog. Any
 * other link reveals the log file when the file handler supports revealing, and otherwise copies
 * the file's absolute path to the clipboard. Tooltips and context menus follow the same three-way
 * choice, so they match what opening does.
 */
package norterex;

import com.miratra.core.gui.ClipboardUtil;
import com.miratra.core.gui.LinkHandler;
import com.miratra.core.gui.LinkMenu;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

class BugFileLinkHandler implements LinkHandler {
    final BugReportDialog2 owner;
    final FeedbackBase dialog;
    final FileErrorHandler fileHandler;
    final Display display;

    BugFileLinkHandler(final BugReportDialog2 owner, final FeedbackBase dialog, final FileErrorHandler fileHandler, final Display display) {
        this.owner = owner;
        this.dialog = dialog;
        this.fileHandler = fileHandler;
        this.display = display;
    }

    @Override
    public void open(@NotNull final String link) {
        // This is an exact, case-sensitive match; any other string, even an unrelated one, is
        // treated as the log file.
        if (link.equals("email")) {
            dialog.sendEmail();
        } else if (fileHandler.isRevealSupported()) {
            fileHandler.reveal(owner.logFile);
        } else {
            ClipboardUtil.copy(owner.logFile.getAbsolutePath(), display);
        }
    }

    @Override
    public String getTooltip(@NotNull final String link) {
        if ("email".equals(link)) {
            return "Open e-mail client.";
        } else if (fileHandler.isRevealSupported()) {
            return "Reveal bug-file in " + fileHandler.getRevealName() + '.';
        } else {
            return "Copy file path.";
        }
    }

    @Override
    public void fillMenu(@NotNull final String link, @NotNull final LinkMenu control, @NotNull final StyledText text) {
        if ("email".equals(link)) {
            // The feedback dialog is the menu's default action, and copying the address is the
            // extra entry.
            control.setDefaultAction(dialog);
            control.addAction(new CopyEmailAction(this, "Copy E-Mail Address", text));
        } else {
            final CopyFilePathAction copy = new CopyFilePathAction(this, "Copy File Path", text);

            // When revealing is supported, it becomes the default and copying the path becomes a
            // secondary entry; otherwise copying is the only entry.
            if (fileHandler.isRevealSupported()) {
                control.setDefaultAction(new RevealFileAction(this, "Reveal in " + fileHandler.getRevealName()));
                control.addAction(copy);
            } else {
                control.setDefaultAction(copy);
            }
        }
    }
}
