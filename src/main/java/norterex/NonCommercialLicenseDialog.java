/*
 * Dialog that explains non-commercial use and makes the user confirm it before accepting. The
 * accept action starts disabled; the checkbox built in createControl drives it through
 * ConfirmCheckListener, so accept is enabled exactly while the box is checked. createButtons adds
 * accept and a close button to the control group and makes the close button the default, so
 * pressing Enter does not accept.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.LabelFactory;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;

final class NonCommercialLicenseDialog extends AbstractDialog {
    /**
     * Package-private so ConfirmCheckListener can toggle it.
     */
    final DialogAction acceptState;

    private static final String QUESTION = "Is your use non-commercial?";

    public NonCommercialLicenseDialog(ActionContext owner) {
        // The owner check runs only after super() has received the owner. The style is that of a
        // modal dialog with a title bar and close box (SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL).
        super(67680, "Non-Commercial License", null, null, owner);
        setTitle("Non-Commercial License");
        if (owner == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Created disabled; in the shown code only ConfirmCheckListener enables it.
            this.acceptState = new DialogAction(this, Messages.getAcceptTitle(), 2);
            this.acceptState.setEnabled(false);
        }
    }

    @Override
    protected void createButtons(LayoutBuilder layout) {
        if (layout == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.controlGroup.add(layout.addButton(this.acceptState, Icons.CONFIRM));
            // The default button is the plain OK/close button, not the accept action.
            Button closeButton = layout.addButton(new DialogAction(this, Messages.getOkLabel(), -1), Icons.CLOSE);
            this.controlGroup.add(closeButton);
            this.setDefaultButton(closeButton);
        }
    }

    @Override
    protected Control createControl(Composite parent) {
        // One fill column; each text block is its own row, with line gaps inside a section and
        // section gaps between the question, the commercial-use section, the note for the unsure
        // and the checkbox.
        Composite panel = WindowSupport.createComposite(parent);
        GridLayoutHelper layout = GridLayoutHelper.create(panel);
        layout.addFillColumn();
        layout.add(createLabel(QUESTION, panel), layout.addRow(), 0);
        layout.addLineGap();
        layout.add(createWideLabel("A use (or purpose) is non-commercial only if it is in no manner primarily intended for or directed toward commercial advantage or private monetary compensation.", panel), layout.addRow(), 0);
        layout.addSectionGap();
        layout.add(createLabel("When does non-commercial use NOT apply?", panel), layout.addRow(), 0);
        layout.addLineGap();
        // The product title from AppInfo is spliced into the sentences so they name the running
        // application.
        layout.add(createWideLabel("Running " + AppInfo.getTitle() + " for 'non-commercial use only' is NOT PERMITTED, if your use is in some sense commercial. Examples of COMMERCIAL uses are:", panel), layout.addRow(), 0);
        layout.addLineGap();
        layout.add(createWideLabel("- you are using " + AppInfo.getTitle() + " to work on your company's projects (no matter whether you are working on open-source projects as well),", panel), layout.addRow(), 0);
        layout.addLineGap();
        layout.add(createWideLabel("- you are a student and you are using " + AppInfo.getTitle() + " for your work as a freelancer,", panel), layout.addRow(), 0);
        layout.addLineGap();
        layout.add(createWideLabel("- you are using " + AppInfo.getTitle() + " in your spare time to manage the website source code of your local football club and you are getting paid for that.", panel), layout.addRow(), 0);
        layout.addLineGap();
        layout.add(createWideLabel("In such cases you will need a commercial license.", panel), layout.addRow(), 0);
        layout.addSectionGap();
        layout.add(createLabel("Not sure?", panel), layout.addRow(), 0);
        layout.addLineGap();
        // The homepage from AppInfo is given as the point of contact.
        layout.add(createWideLabel("Contact " + AppInfo.getHomepage() + " and explain your intended use in detail, then we may confirm whether a non-commercial license applies.", panel), layout.addRow(), 0);
        layout.addSectionGap();
        CheckBox checkbox = new CheckBox("I confirm solely non-commercial use", panel);
        checkbox.addListener(new ConfirmCheckListener(this, checkbox));
        layout.add(checkbox, layout.addRow(), 0);
        // Uses AccountFilter.all(), while the page builds its own filter with
        // AccountFilter.create() shared by its inputs.
        checkbox.addFilter(AccountFilter.all());
        return panel;
    }

    /**
     * Headings use the default font and do not wrap.
     */
    private static Control createLabel(String text, Composite panel) {
        return LabelFactory.createLabel(text, SwtThreads.getResources().getDefaultFont(), panel);
    }

    /**
     * Body text uses the system font, wrapped at a width of 400.
     */
    private static Control createWideLabel(String text, Composite panel) {
        return LabelFactory.createWrapped(text, SwtThreads.getResources().getSystemFont(), 400, panel);
    }
}
