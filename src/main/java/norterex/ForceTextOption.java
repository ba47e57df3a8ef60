/*
 * Builds an options section with an optional "Force Text" button, an option editor and a text
 * field, and hands the option and a text listener to an OptionsVisitor. Text that the listener
 * reports before createControl runs is held in pendingText and seeded into the field when it is
 * created.
 */
package norterex;

import com.miratra.core.gui.PanelBuilder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

public final class ForceTextOption {

    private final OptionTextListener helper = new ForceTextListener(this);
    String pendingText;
    private PanelButton forceText;
    private OptionEditor editor;
    PanelTextField textField;

    public ForceTextOption() {
        helper.update();
    }

    public Control createControl(TaskOwner owner, Listener listener, Composite parent) {
        if (parent == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        PanelBuilder layout = new PanelBuilder(parent);
        ViewBinder viewBinder = layout.addSection(OptionTexts.getSectionTitle());
        if (listener != null) {
            // The button exists only when a listener is given; setForceText needs createControl to
            // have run with a non-null listener, and contributeTo needs it to have run at all.
            forceText = layout.addButton("Force Text", listener);
        }
        editor = new OptionEditor(layout);
        textField = layout.addTextField(pendingText);
        Control control = layout.getComposite();
        com.miratra.core.gui.Bindings.bind(owner, viewBinder, new SideKey(1));
        return control;
    }

    public void contributeTo(OptionsVisitor visitor) {
        visitor.addOption(editor.getOption());
        visitor.addTextListener(helper);
    }

    public void setForceText(boolean value) {
        forceText.setEnabled(value);
    }
}
