/*
 * Provides ready-made 16-by-16 icons as shared constants, each holding one PaintedIcon cut once
 * from an IconStrip when the class initializes. The seventeen ICON_n constants come from the
 * submodules sprite at the positions given by IconIndex. The named state constants come from a
 * second strip at fixed positions 0 through 18. Because every instance is created during static
 * initialization, the order of the static fields matters.
 */
package norterex;

import com.miratra.core.gui.IconStrip;
import com.miratra.core.gui.PaintedIcon;

public final class AppIcon implements IconProvider {

    /**
     * This field must stay above the ICON_n constants: static fields initialize in textual order,
     * so if it were moved below them, the private int constructor would find it still null and
     * class loading would fail with a NullPointerException.
     */
    private static final IconStrip iconFactory = new IconStrip(GitAppIcons.getSubmodulesImage(), 16, 16);

    /**
     * IconIndex hands out 0 for ICON_ID_1 up to 16 for ICON_ID_17, so these seventeen constants
     * take positions 0 through 16 of iconFactory.
     */
    public static final AppIcon ICON_1 = new AppIcon(IconIndex.ICON_ID_1);
    public static final AppIcon ICON_2 = new AppIcon(IconIndex.ICON_ID_2);
    public static final AppIcon ICON_3 = new AppIcon(IconIndex.ICON_ID_3);
    public static final AppIcon ICON_4 = new AppIcon(IconIndex.ICON_ID_4);
    public static final AppIcon ICON_5 = new AppIcon(IconIndex.ICON_ID_5);
    public static final AppIcon ICON_6 = new AppIcon(IconIndex.ICON_ID_6);
    public static final AppIcon ICON_7 = new AppIcon(IconIndex.ICON_ID_7);
    public static final AppIcon ICON_8 = new AppIcon(IconIndex.ICON_ID_8);
    public static final AppIcon ICON_9 = new AppIcon(IconIndex.ICON_ID_9);
    public static final AppIcon ICON_10 = new AppIcon(IconIndex.ICON_ID_10);
    public static final AppIcon ICON_11 = new AppIcon(IconIndex.ICON_ID_11);
    public static final AppIcon ICON_12 = new AppIcon(IconIndex.ICON_ID_12);
    public static final AppIcon ICON_13 = new AppIcon(IconIndex.ICON_ID_13);
    public static final AppIcon ICON_14 = new AppIcon(IconIndex.ICON_ID_14);
    public static final AppIcon ICON_15 = new AppIcon(IconIndex.ICON_ID_15);
    public static final AppIcon ICON_16 = new AppIcon(IconIndex.ICON_ID_16);
    public static final AppIcon ICON_17 = new AppIcon(IconIndex.ICON_ID_17);

    /**
     * The submodule state icons below are cut, one column each in declaration order, from the
     * second strip that GitAppIcons loads, not from the submodules sprite.
     */
    public static final AppIcon CONFLICT = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 0);
    /**
     * The positions run on one per constant with no gaps, from 1 here up to 18 for DELETED;
     * inserting a state means renumbering every later one to match the strip.
     */
    public static final AppIcon STAGED_MODIFIED = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 1);
    public static final AppIcon STAGED_ADDED = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 2);
    public static final AppIcon INTENT_TO_ADD = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 3);
    public static final AppIcon STAGED = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 4);
    public static final AppIcon REMOVED = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 5);
    public static final AppIcon NESTED_ROOT = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 6);
    public static final AppIcon MISSING = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 7);
    public static final AppIcon SKIPPED = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 8);
    public static final AppIcon ASSUMED = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 9);
    public static final AppIcon EMPTY = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 10);
    public static final AppIcon UNINITIALIZED = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 11);
    public static final AppIcon UNKNOWN = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 12);
    public static final AppIcon URL_MISMATCH = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 13);
    public static final AppIcon UNCHANGED = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 14);
    public static final AppIcon ADDED = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 15);
    public static final AppIcon MODIFIED = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 16);
    public static final AppIcon UNMODIFIED = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 17);
    public static final AppIcon DELETED = new AppIcon(GitAppIcons.getSubmoduleStatesIcon(), 18);

    /**
     * Fixed when the constructor runs and shared by every caller of getIcon, since each constant
     * is a single instance.
     */
    private final PaintedIcon icon;

    /**
     * Used only for the ICON_n constants; it reads from the shared submodules strip, with 0 as the
     * first argument and iconId as the second.
     */
    private AppIcon(final int iconId) {
        icon = iconFactory.getIcon(0, iconId);
    }

    /**
     * Used for the state constants; it reads from the given strip rather than iconFactory, with
     * the same fixed first argument of 0.
     */
    private AppIcon(final IconStrip strip, final int iconId) {
        icon = strip.getIcon(0, iconId);
    }

    @Override
    public PaintedIcon getIcon() {
        return icon;
    }
}
