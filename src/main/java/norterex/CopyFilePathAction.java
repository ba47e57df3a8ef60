/*
 * Context-menu action that copies the absolute path of the bug-report log file to the clipboard of
 * the styled text's display; the handler is used to reach that file.
 */
package norterex;

import com.miratra.core.gui.ClipboardUtil;
import org.eclipse.swt.custom.StyledText;

class CopyFilePathAction extends ActionItem {
    final BugFileLinkHandler handler;
    final StyledText text;

    CopyFilePathAction(final BugFileLinkHandler handler, final String label, final StyledText text) {
        super(label);
        this.handler = handler;
        this.text = text;
    }

    @Override
    protected void execute() {
        ClipboardUtil.copy(handler.owner.logFile.getAbsolutePath(), text.getDisplay());
    }
}
