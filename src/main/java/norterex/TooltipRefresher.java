/*
 * Keeps a LabelBar's tooltip equal to the ActionItem's current tooltip.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class TooltipRefresher implements PropertyListener {
    final ActionItem model;
    final LabelBar owner;

    TooltipRefresher(LabelBar owner, ActionItem model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void onChange(@NotNull String propertyName) {
        if (propertyName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Both tooltip and keystroke changes re-read the tooltip from the model; every other
        // property name is ignored.
        if (propertyName.equals("ToolTip") || propertyName.equals("Keystroke")) {
            owner.control.setToolTipText(model.getToolTip());
        }
    }
}
