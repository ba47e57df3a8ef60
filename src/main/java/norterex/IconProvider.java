package norterex;

import com.miratra.core.gui.IconImage;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies an icon that is never null.
 */
public interface IconProvider {
    @NotNull
    IconImage getIcon();
}
