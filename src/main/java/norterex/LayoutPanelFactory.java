/*
 * Builds the owner's two-column header area: an empty picture panel on the left and a header text
 * area on the right, which is also stored into the owner's headerText field. A null parent throws
 * IllegalArgumentException.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.common.gui.Factory;

class LayoutPanelFactory implements Factory<Composite, Control> {
    final AbstractLinkPanel owner;

    LayoutPanelFactory(final AbstractLinkPanel owner) {
        this.owner = owner;
    }

    @Override public Control create(final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final Composite composite = new Composite(parent, SWT.NONE);
        // Passing false keeps the columns sized to their content instead of making them equal in
        // width.
        final GridLayout layout = new GridLayout(2, false);
        // Top margin is 5 and bottom margin is 0, with marginHeight 0 so no extra margin is added
        // above or below them.
        layout.marginTop = 5;
        layout.marginBottom = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 5;
        composite.setLayout(layout);
        final Control picturePanel = this.owner.createEmptyPanel(composite);
        // The author's picture fills both directions inside its cell but only takes extra vertical
        // space, so the header column receives the extra width.
        picturePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
        (this.owner.headerText = this.owner.createTextArea(composite, true)).setLineSpacing(3);
        this.owner.headerText.setCursor(null);
        // The header grabs extra width but not extra height, so it widens with the panel while the
        // picture panel takes the extra height.
        final GridData headerData = new GridData(SWT.FILL, SWT.FILL, true, false);
        headerData.verticalIndent = 0;
        this.owner.headerText.setLayoutData(headerData);
        if (composite == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return composite;
    }
}
