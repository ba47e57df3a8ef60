package norterex;

import com.miratra.common.gui.CheckBoxWidget;
import org.eclipse.swt.widgets.Composite;

/**
 * Checkbox that reports each change of its selection to the owning dialog.
 */
class ToggleWidget extends CheckBoxWidget {

    final PushDialog owner;

    ToggleWidget(final PushDialog dialog,
                 final String label,
                 final Composite parent) {

        super(label, parent);
        this.owner = dialog;
    }

    @Override
    protected void onSelectionChanged(final boolean value) {

        // The base class handles the change first, then the dialog checks its input again.
        super.onSelectionChanged(value);

        owner.updateButtons();
    }
}
