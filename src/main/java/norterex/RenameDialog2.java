/*
 * Base dialog for renaming an item through one name field. The subclass's performRename runs from
 * validate with the typed name and the initial name, so a commit attempts the rename, and an
 * InvalidFileException rejects it. createControl must run before validate, onOk or getResult,
 * because it creates the field; onOk then records the accepted name for getResult.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.WindowSupport;

public abstract class RenameDialog2 extends AbstractDialog implements CommitValidator {

    private final String initialName;
    private String result;
    private TextField nameField;

    /**
     * Receives the new name first and the old name second; throw to refuse the name.
     */
    protected abstract void performRename(String newName, String oldName) throws InvalidFileException;

    protected RenameDialog2(String initialName, String title, String helpText, String topic, ActionContext owner) {
        super(268437616, helpText, topic, owner);

        if (initialName == null) {
            $Utils.throwArgumentNull(0);
        }
        if (owner == null) {
            $Utils.throwArgumentNull(4);
        }

        this.initialName = initialName;
        setTitle(title);

        HelpSupport helpSupport = getHelpSupport();
        helpSupport.setHelpTopic("Rename");
    }

    @Override
    protected final Control createControl(Composite parent) {
        if (parent == null) {
            $Utils.throwArgumentNull(0);
        }

        Composite result = WindowSupport.createComposite(parent);

        // Subclasses may override createNameField to supply another field; whatever it returns is
        // bound to this validator and added to the control group.
        nameField = createNameField(initialName, result);
        getBinder().bind(nameField, this);
        nameField.addFilter(controlGroup);

        GridLayoutHelper layoutHelper = GridLayoutHelper.create(result);
        layoutHelper.startGrid();
        layoutHelper.setMargins();
        layoutHelper.setSpacing();
        layoutHelper.nextRow();
        layoutHelper.add(nameField, 0, 0);

        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    @Override
    public final void validate(CommandEvent event) throws InvalidFileException {
        if (event == null) {
            $Utils.throwArgumentNull(0);
        }

        performRename(nameField.getText(), initialName);
    }

    @Override
    protected void onOk() {
        // The name is captured before the base class handles OK, and getResult stays null until
        // this runs.
        result = nameField.getText();

        super.onOk();
    }

    /**
     * The default field is labeled "Name", is 20 characters wide and is prefilled with the initial
     * name.
     */
    protected TextField createNameField(String initialName, Composite parent) {
        TextField nameField = TextField.create("Name", parent);
        nameField.setWidthInChars(20);
        nameField.setText(initialName);
        return nameField;
    }

    public final String getResult() {
        return result;
    }

}
