/*
 * Each instance wraps one PaintedIcon cut from row 0 of an icon strip and exposes it through
 * IconProvider. The first group reads the 16 by 16 files strip at the columns given by IconId
 * values. The second group reads the strip returned by DvcsIcons.getFileStatesIcon at literal
 * columns 0 to 27. All instances are created once during class initialization and shared.
 */
package norterex;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.IconStrip;

import org.jetbrains.annotations.NotNull;

public final class IconKind implements IconProvider {
    /**
     * Must stay above the constants: static fields initialize in textual order, so placing it
     * below them would leave it null when the one-argument constructor runs.
     */
    private static final IconStrip factory = new IconStrip(DvcsIcons.getFilesIcon(), 16, 16);
    /**
     * The column comes from the IconId value, not from the position here; HEAD_ICON takes EIGHTH,
     * which is column 7.
     */
    public static final IconKind HEAD_ICON = new IconKind(IconId.EIGHTH);
    public static final IconKind THIRD_ICON = new IconKind(IconId.THIRD);
    public static final IconKind FIRST_ICON = new IconKind(IconId.FIRST);
    public static final IconKind ELEVENTH_ICON = new IconKind(IconId.ELEVENTH);
    public static final IconKind FIFTEENTH_ICON = new IconKind(IconId.FIFTEENTH);
    public static final IconKind NINTH_ICON = new IconKind(IconId.NINTH);
    public static final IconKind FIFTH_ICON = new IconKind(IconId.FIFTH);
    public static final IconKind SIXTH_ICON = new IconKind(IconId.SIXTH);
    public static final IconKind FOURTEENTH_ICON = new IconKind(IconId.FOURTEENTH);
    public static final IconKind THIRTEENTH_ICON = new IconKind(IconId.THIRTEENTH);
    public static final IconKind TENTH_ICON = new IconKind(IconId.TENTH);
    public static final IconKind TWELFTH_ICON = new IconKind(IconId.TWELFTH);
    public static final IconKind SIXTEENTH_ICON = new IconKind(IconId.SIXTEENTH);
    public static final IconKind SEVENTH_ICON = new IconKind(IconId.SEVENTH);
    public static final IconKind SECOND_ICON = new IconKind(IconId.SECOND);
    public static final IconKind FOURTH_ICON = new IconKind(IconId.FOURTH);
    /**
     * The file state icons below are cut, one column each in declaration order, from the second
     * strip that DvcsIcons loads, not from the files strip.
     */
    public static final IconKind CONFLICT = new IconKind(DvcsIcons.getFileStatesIcon(), 0);
    /**
     * The second argument is the column; STAGED_MODIFIED reads column 1 of the states strip.
     */
    public static final IconKind STAGED_MODIFIED = new IconKind(DvcsIcons.getFileStatesIcon(), 1);
    public static final IconKind STAGED_ADDED = new IconKind(DvcsIcons.getFileStatesIcon(), 2);
    public static final IconKind INTENT_TO_ADD = new IconKind(DvcsIcons.getFileStatesIcon(), 3);
    public static final IconKind STAGED = new IconKind(DvcsIcons.getFileStatesIcon(), 4);
    public static final IconKind REMOVED = new IconKind(DvcsIcons.getFileStatesIcon(), 5);
    public static final IconKind UNTRACKED = new IconKind(DvcsIcons.getFileStatesIcon(), 6);
    public static final IconKind MISSING = new IconKind(DvcsIcons.getFileStatesIcon(), 7);
    public static final IconKind IGNORED = new IconKind(DvcsIcons.getFileStatesIcon(), 8);
    public static final IconKind SKIPPED = new IconKind(DvcsIcons.getFileStatesIcon(), 9);
    public static final IconKind ASSUMED = new IconKind(DvcsIcons.getFileStatesIcon(), 10);
    public static final IconKind UNCHANGED = new IconKind(DvcsIcons.getFileStatesIcon(), 11);
    public static final IconKind MODIFIED = new IconKind(DvcsIcons.getFileStatesIcon(), 12);
    public static final IconKind UNMODIFIED = new IconKind(DvcsIcons.getFileStatesIcon(), 13);
    public static final IconKind DELETED = new IconKind(DvcsIcons.getFileStatesIcon(), 14);
    public static final IconKind RENAMED = new IconKind(DvcsIcons.getFileStatesIcon(), 15);
    public static final IconKind COPIED = new IconKind(DvcsIcons.getFileStatesIcon(), 16);
    public static final IconKind TYPE_CHANGED = new IconKind(DvcsIcons.getFileStatesIcon(), 17);
    public static final IconKind CLEAN = new IconKind(DvcsIcons.getFileStatesIcon(), 18);
    /**
     * This constant and the ones after it continue the same strip at columns 19 to 27.
     */
    public static final IconKind ADDED_ICON = new IconKind(DvcsIcons.getFileStatesIcon(), 19);
    public static final IconKind REMOVED_ICON = new IconKind(DvcsIcons.getFileStatesIcon(), 20);
    public static final IconKind IGNORED_ICON = new IconKind(DvcsIcons.getFileStatesIcon(), 21);
    public static final IconKind MISSING_ICON = new IconKind(DvcsIcons.getFileStatesIcon(), 22);
    public static final IconKind MODIFIED_ICON = new IconKind(DvcsIcons.getFileStatesIcon(), 23);
    public static final IconKind CONFLICTED_ICON = new IconKind(DvcsIcons.getFileStatesIcon(), 24);
    public static final IconKind MERGED_ICON = new IconKind(DvcsIcons.getFileStatesIcon(), 25);
    public static final IconKind COPIED_ICON = new IconKind(DvcsIcons.getFileStatesIcon(), 26);
    public static final IconKind UNTRACKED_ICON = new IconKind(DvcsIcons.getFileStatesIcon(), 27);
    /**
     * Fixed at construction, so getIcon returns the same object on every call.
     */
    private final PaintedIcon icon;

    private IconKind(int index) {
        // Always row 0; only the column varies.
        this.icon = factory.getIcon(0, index);
    }

    /**
     * The strip is used only to cut the icon here and is not stored.
     */
    private IconKind(@NotNull IconStrip strip, int index) {
        this.icon = strip.getIcon(0, index);
    }

    @Override
    @NotNull
    public PaintedIcon getIcon() {
        return this.icon;
    }
}
