/*
 * A SaveFormatSource that always returns the same SaveFormat it was built with, without asking
 * anyone.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The format that the first save of an editor used, kept so that its later saves write the same
 * way without asking again.
 */
final class FixedSaveFormat implements SaveFormatSource
{
    @NotNull
    private final SaveFormat format;

    FixedSaveFormat(@NotNull final SaveFormat format) {
        this.format = format;
    }

    @NotNull
    @Override
    public SaveFormat getFormat() {
        return this.format;
    }
}
