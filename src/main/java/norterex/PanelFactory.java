/*
 * Builds the owner's body area: a composite holding a text area that fills all its space and is
 * stored into the owner's bodyText field. A null parent throws IllegalArgumentException.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.common.gui.Factory;

class PanelFactory implements Factory<Composite, Control> {
    final AbstractLinkPanel owner;

    PanelFactory(final AbstractLinkPanel owner) {
        this.owner = owner;
    }

    @Override public Control create(final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final Composite composite = new Composite(parent, SWT.NONE);
        // The default GridLayout has one column; only the side and bottom margins are set to 5.
        final GridLayout layout = new GridLayout();
        layout.marginWidth = 5;
        layout.marginBottom = 5;
        composite.setLayout(layout);
        this.owner.bodyText = this.owner.createTextArea(composite, true);
        this.owner.bodyText.setCursor(null);
        // Grabbing space in both directions lets the body text take all the space the composite
        // gets.
        final GridData bodyData = new GridData(SWT.FILL, SWT.FILL, true, true);
        this.owner.bodyText.setLayoutData(bodyData);
        if (composite == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return composite;
    }
}
