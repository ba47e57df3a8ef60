/*
 * Action with a fixed title that copies the text given at construction to the clipboard, using the
 * display of the owner's contentComposite, which must exist when it runs.
 */
package norterex;

import com.miratra.core.gui.ClipboardUtil;

public class ShowDisplayTask extends ActionItem {
    private final String text;
    final AbstractLinkPanel owner;

    public ShowDisplayTask(final AbstractLinkPanel owner, final String title, final String text) {
        super();
        this.owner = owner;
        this.setText(title);
        this.text = text;
    }

    @Override protected void execute() {
        ClipboardUtil.copy(this.text, this.owner.contentComposite.getDisplay());
    }
}
