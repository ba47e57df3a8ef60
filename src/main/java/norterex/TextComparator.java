package norterex;

import com.miratra.core.gui.MarkdownWriter;

/**
 * Serves as the base for comment columns that both show and sort by one text. A subclass supplies
 * only getText; execute writes that text, and compareText orders rows by the same value, reversed
 * when descending. Both execute and compareRows are final or bound here, so display and ordering
 * always use the same text.
 */
public abstract class TextComparator extends SelectionAction {
    public abstract String getText(Comment comment);

    protected TextComparator(String name) {
        super(name);
    }

    @Override
    public final void execute(Comment item, MarkdownWriter cell) {
        if (item == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        if (cell == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));

        String text = this.getText(item);
        // A null text leaves the cell empty. It is still passed to compare when sorting.
        if (text != null) {
            cell.write(text);
        }

    }

    public int compareText(Comment t1, Comment t2, boolean descending) {
        if (t1 == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        if (t2 == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));

        return ObjectUtil.applyOrder(ObjectUtil.compare(this.getText(t1), this.getText(t2)), descending);
    }

    @Override
    public int compareRows(Object t1, Object t2, boolean descending) {
        return this.compareText((Comment) t1, (Comment) t2, descending);
    }
}
