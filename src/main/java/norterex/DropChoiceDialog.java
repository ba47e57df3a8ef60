/*
 * Asks the user which of several drop actions to run. createControl builds one radio button and
 * one wrapped description per action. Buttons for actions whose isVisible is false are disabled,
 * and OK is enabled only if at least one action is enabled. onOk records the chosen action, which
 * the caller reads through getSelectedAction after the dialog closes.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.LabelFactory;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog for drag'n'drop helper to check which action should be performed.
 */
class DropChoiceDialog extends AbstractDialog {
    private final List actions;
    /**
     * Maps each radio button to its action. It is filled in createControl and scanned in onOk, so
     * it is empty until the controls exist.
     */
    private final Map checkboxActions;

    /**
     * Stays null if OK is pressed with no button selected.
     */
    private ItemDescriptor selectedAction;

    public DropChoiceDialog(@NotNull List actions, @NotNull final ActionContext ownerWindow) {
        super(
            268437616,
            "Which operation should be performed?",
            "Your Drag-and-Drop operation is ambiguous. "
                + AppInfo.getTitle() + " distinguishes between dragging the HEAD, a ref or just a commit.",
            ownerWindow);
        this.actions = actions;
        checkboxActions = new HashMap();
        // The parent shell is always the main window's shell, whatever ownerWindow is passed.
        setParentShell(Windows.getMainShell());
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull final Composite parent) {
        final Composite content = WindowSupport.createComposite(parent);
        final GridLayoutHelper layout = GridLayoutHelper.create(content);
        layout.setMargins();
        layout.setSpacing();

        boolean foundEnabledAction = false;
        // All buttons share this single RadioGroup.
        final RadioGroup radioOwner = new RadioGroup();
        // An explicit iterator is used so hasNext can leave out the spacer after the last entry.
        for (final Iterator it = actions.iterator(); it.hasNext();) {
            final ItemDescriptor action = (ItemDescriptor) it.next();
            final RadioButton actionRadioButton = new RadioButton(action.getName(), radioOwner, content);
            final boolean isEnable = action.isVisible();
            actionRadioButton.setEnabled(isEnable);
            foundEnabledAction |= isEnable;
            actionRadioButton.addFilter(this.controlGroup);
            checkboxActions.put(actionRadioButton, action);

            // The button spans both columns of its own row; the description goes in column 1 on
            // the next row, so it sits indented under the button.
            layout.addControl(actionRadioButton.getControl(), layout.getRow(), 0, 1, 2);
            layout.nextRow();

            // The description is wrapped at a width of 400 in the default font, and it is greyed
            // out together with its button.
            final Control actionLabel = LabelFactory.createWrapped(
                action.getTitle(), SwtThreads.getResources().getDefaultFont(), 400, content);
            actionLabel.setEnabled(isEnable);
            layout.addControl(actionLabel, layout.getRow(), 1);

            if (it.hasNext()) {
                layout.addSpacer();
            }
        }

        // If every action is disabled, for example only NoDropAction entries, the user can only
        // cancel.
        setOkEnabled(foundEnabledAction);

        return content;
    }

    @Override
    protected void onOk() {
        // HashMap order is arbitrary; if more than one button reports as selected, the one
        // iterated last is kept.
        for (Iterator iterator = checkboxActions.keySet().iterator(); iterator.hasNext();) {
            final RadioButton actionForm = (RadioButton) iterator.next();
            if (actionForm.isSelected()) {
                selectedAction = (ItemDescriptor) checkboxActions.get(actionForm);
            }
        }

        // The selection is stored before the superclass closes the dialog, so DropChoiceTask can
        // read it.
        super.onOk();
    }

    public ItemDescriptor getSelectedAction() {
        return selectedAction;
    }
}
