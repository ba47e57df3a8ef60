/*
 * Defines a fixed set of named node states, each holding three icons taken from the app icon set
 * at indexes 0, 1 and 2 for its icon kind. forState maps a FileStatus3 and a change level to one
 * of these states, and getIcon picks the icon for the cell's selection and marking. All constants
 * are built during class initialization, which is when the icon set is first fetched.
 */
package norterex;

import com.miratra.core.gui.IconStrip;
import com.miratra.core.gui.PaintedIcon;

import org.jetbrains.annotations.NotNull;

/**
 * Extended state of a repository tree node.
 */
public final class ChangeStatus2 {
    public static final ChangeStatus2 CONFLICT = new ChangeStatus2("conflict", StatusIconKind.CONFLICT);
    public static final ChangeStatus2 NORMAL = new ChangeStatus2("normal", StatusIconKind.FIRST);
    /**
     * Private, so outside code reaches it only through forState with a tracked state and a nonzero
     * level.
     */
    private static final ChangeStatus2 MODIFIED = new ChangeStatus2("modified", StatusIconKind.MODIFIED);
    public static final ChangeStatus2 IGNORED = new ChangeStatus2("ignored", StatusIconKind.IGNORED);
    public static final ChangeStatus2 MERGE = new ChangeStatus2("merge", StatusIconKind.MERGE);
    public static final ChangeStatus2 MISSING = new ChangeStatus2("missing", StatusIconKind.MISSING);
    public static final ChangeStatus2 SKIPPED = new ChangeStatus2("skipped", StatusIconKind.SKIPPED);
    public static final ChangeStatus2 UNVERSIONED = new ChangeStatus2("unversioned", StatusIconKind.SECOND);
    private final PaintedIcon plainIcon;
    private final PaintedIcon selectedIcon;
    private final PaintedIcon markedIcon;
    private final String label;

    /**
     * Tracked states split on level: 0 gives NORMAL, any other value such as 1 or 2 gives
     * MODIFIED; any state not listed, including null, throws ConfigurationException.
     */
    public static ChangeStatus2 forState(FileStatus3 state, int level) {
        if (state == FileStatus3.TRACKED) {
            return level == 0 ? ChangeStatus2.NORMAL : ChangeStatus2.MODIFIED;
        }
        if (state == FileStatus3.UNTRACKED) {
            return ChangeStatus2.UNVERSIONED;
        }
        if (state == FileStatus3.MISSING) {
            return ChangeStatus2.MISSING;
        }
        if (state == FileStatus3.IGNORED) {
            return ChangeStatus2.IGNORED;
        }
        if (state == FileStatus3.SKIPPED) {
            return ChangeStatus2.SKIPPED;
        }
        throw new ConfigurationException("unsupported state " + state);
    }

    private ChangeStatus2(String label, int kind) {
        this.label = label;
        IconStrip _is = GitAppIcons.getIconSet();
        this.plainIcon = _is.getIcon(0, kind);
        this.selectedIcon = _is.getIcon(1, kind);
        this.markedIcon = _is.getIcon(2, kind);
    }

    @Override
    public String toString() {
        return this.label;
    }

    @NotNull
    public PaintedIcon getIcon(boolean selected, boolean marked) {
        // Marking wins over selection: a marked cell gets the marked icon whether or not it is
        // selected.
        if (marked) {
            return this.markedIcon;
        }
        PaintedIcon result = selected ? this.selectedIcon : this.plainIcon;

        return result;
    }

}
