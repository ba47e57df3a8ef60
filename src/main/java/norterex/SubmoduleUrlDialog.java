/*
 * Dialog that lets the user pick or enter the URL under which a submodule is registered. The
 * candidates fill a combo box with the first entry selected, validate rejects text the combo does
 * not report as valid, and onOk stores that text so getChosenUrl can return it after the dialog
 * has closed.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import com.miratra.core.gui.WindowSupport;

final class SubmoduleUrlDialog extends AbstractDialog implements CommitValidator {
    private final List candidateUrls;
    private ComboField urlChooser;
    private String chosenUrl;

    public SubmoduleUrlDialog(final List candidates, final ActionContext progressMonitor) {
        super(268437616, SubmoduleTexts.getRegisterName(), SubmoduleTexts.getRegisterMessage(), progressMonitor);

        if (progressMonitor == null) {
            throw new IllegalArgumentException("progressMonitor is null");
        }

        candidateUrls = candidates;

        setTitle(SubmoduleTexts.getRegisterName());
    }

    @Override
    protected Control createControl(final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("parent is null");
        }

        final Composite result = WindowSupport.createComposite(parent);

        urlChooser = new ComboField(SubmoduleTexts.getUrlLabel(), result);
        urlChooser.setItems(candidateUrls, true);
        urlChooser.selectFirst();
        // Binding routes the combo's events to validate below, where they are matched by identity.
        getBinder().bind(urlChooser, this);

        final GridLayoutHelper layout = GridLayoutHelper.create(result);
        layout.addLabelColumn();
        layout.addFillColumn();
        layout.addTrailingColumn();
        layout.addRow();
        layout.add(urlChooser, 0, 0);

        if (result == null) {
            throw new IllegalStateException("result is null");
        }
        return result;
    }

    @Override
    public void validate(final CommandEvent event) throws InvalidFileException {
        if (event == null) {
            throw new IllegalArgumentException("event is null");
        }

        // Only events from the URL combo are checked; others pass.
        if (event == urlChooser) {
            final String urlOrFilename = urlChooser.getValidText();
            if (urlOrFilename == null) {
                throw new InvalidFileException("Please enter a valid URL or path for the submodule.");
            }
        }
    }

    @Override
    protected void onOk() {
        // The text is captured before super.onOk so it is stored by the time the dialog finishes.
        chosenUrl = urlChooser.getValidText();
        super.onOk();
    }

    public String getChosenUrl() {
        final String result = chosenUrl;
        // Throws when OK was never pressed, or when the combo had no valid text at that point.
        if (result == null) {
            throw new IllegalStateException("result is null");
        }
        return result;
    }
}
