/*
 * Supplies a table column's text by showing each RefName row under its short name, and refuses a
 * null ref with an IllegalArgumentException instead of showing a blank cell.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BranchLabelProvider extends LabelColumn {
    final FetchDialog dialog;

    BranchLabelProvider(FetchDialog dialog, String title) {
        super(title);
        this.dialog = dialog;
    }

    public String text(@NotNull RefName ref) {
        if (ref == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            return ref.getShortName();
        }
    }

    @Override
    public String getText(Object item) {
        // Rows must be RefName objects; any other type fails here with a ClassCastException.
        return text((RefName) item);
    }

}
