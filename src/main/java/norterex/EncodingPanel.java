/*
 * Shows a label and an editable combo of charset names side by side and keeps the chosen text in a
 * field. Typing updates the field, load sets both the field and the combo, and build shows
 * whatever was loaded before it. Any text is accepted, with whitespace trimmed and blank text
 * meaning no encoding.
 */
package norterex;

import java.nio.charset.Charset;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled drop-down of the text encodings that Java knows; any other name may be typed. An
 * empty field stands for no encoding of its own (null).
 */
final class EncodingPanel {
    private static final String DEFAULT_LABEL = "Encoding:";

    private Combo combo;
    @Nullable
    private String encoding;

    /**
     * Builds the label, with the default text for a null one, and the drop-down.
     */
    public void build(@Nullable String labelText, @NotNull Composite parent) {
        final Composite panel = new Composite(parent, SWT.NONE);
        // Two columns put the label and the combo on one row, and zero margins line the panel up
        // with the parent's other rows.
        final GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        panel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        final Label label = new Label(panel, SWT.NONE);
        label.setText(labelText != null ? labelText : DEFAULT_LABEL);
        combo = new Combo(panel, SWT.DROP_DOWN);
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // availableCharsets is a sorted map, so the names appear in the order of their canonical
        // names.
        combo.setItems(Charset.availableCharsets().keySet().toArray(new String[0]));
        // A value loaded before build is shown here, and null shows an empty field.
        combo.setText(encoding != null ? encoding : "");
        // Every edit updates the field, so getEncoding never has to read the widget.
        combo.addListener(SWT.Modify, e -> encoding = toEncoding(combo.getText()));
    }

    /** Gives the label a mnemonic of the dialog's group. */
    public void applyTo(@NotNull AccountFilter filter) {
        filter.register(combo);
    }

    public void load(@Nullable String encoding) {
        this.encoding = encoding;
        // Before build there is no combo yet, and build shows the stored value later.
        if (combo != null) {
            combo.setText(encoding != null ? encoding : "");
        }
    }

    /** The encoding as picked or typed, or null where the field is empty. */
    @Nullable
    public String getEncoding() {
        return encoding;
    }

    @Nullable
    private static String toEncoding(@NotNull String text) {
        final String trimmed = text.trim();
        // For example, "  UTF-8 " becomes "UTF-8" and "   " becomes null.
        return trimmed.isEmpty() ? null : trimmed;
    }
}
