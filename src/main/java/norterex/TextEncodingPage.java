/*
 * Wraps an EncodingPanel as a settings page that loads and stores the text encoding of a
 * GitConfig; storeValue passes its global flag unchanged to setEncoding, and createControl must
 * run before the panel is used.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

final class TextEncodingPage {

    private final EncodingPanel encodingPanel = new EncodingPanel();

    public TextEncodingPage() {
        super();
    }

    public String getTitle() {
        return "Text Encoding";
    }

    public void createControl(Composite parent) {
        this.encodingPanel.build((String) null, parent);
    }

    public void applyToDialog(AccountFilter filter) {
        this.encodingPanel.applyTo(filter);
    }

    public void load(GitConfig config) {
        this.encodingPanel.load(config.getEncoding());
    }

    public void storeValue(GitConfig config, boolean global) {
        config.setEncoding(this.encodingPanel.getEncoding(), global);
    }
}
