package norterex;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.IconStrip;

import org.jetbrains.annotations.NotNull;

/**
 * Each constant cuts one 16 by 16 icon out of row 0 of a shared strip, indexed by an IconId value.
 */
public final class IconKind implements IconProvider {
    /**
     * Must stay declared before the constants below, since static initializers run in textual
     * order and the constructor reads it.
     */
    private static final IconStrip factory = new IconStrip(DvcsIcons.getFilesIcon(), 16, 16);
    /**
     * HEAD_ICON takes index EIGHTH, not HEAD; its name does not follow the index.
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
    private final PaintedIcon icon;

    private IconKind(int index) {
        this.icon = factory.getIcon(0, index);
    }

    @Override
    @NotNull
    public PaintedIcon getIcon() {
        return this.icon;
    }
}
