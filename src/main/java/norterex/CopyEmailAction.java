/*
 * Context-menu action that copies the owning dialog's support e-mail address to the clipboard of
 * the display that the styled text belongs to.
 */
package norterex;

import com.miratra.core.gui.ClipboardUtil;
import org.eclipse.swt.custom.StyledText;

class CopyEmailAction extends ActionItem {
    final BugFileLinkHandler handler;
    final StyledText text;

    CopyEmailAction(final BugFileLinkHandler handler, final String label, final StyledText text) {
        super(label);
        this.handler = handler;
        this.text = text;
    }

    @Override
    protected void execute() {
        ClipboardUtil.copy(handler.owner.supportEmail, text.getDisplay());
    }
}
