/*
 * Supplies a ready SaveFormat, which SaveWorker.save passes on as it is, without looking up any
 * encoding.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Knows the format that an editor's texts are saved in, so a save needn't work it out again.
 */
public interface SaveFormatSource
{
    @NotNull
    SaveFormat getFormat();
}
