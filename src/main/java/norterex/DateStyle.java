/*
 * Asked once per outgoing commit entry, so each row's date can get its own color.
 */
package norterex;

import com.miratra.core.gui.RgbColor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The color in which a commit row's date is shown; null for the default color.
 */
public interface DateStyle {
	@Nullable
	RgbColor colorOf(@NotNull OutgoingCommitEntry entry);
}
