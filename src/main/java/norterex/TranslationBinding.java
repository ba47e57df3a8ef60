package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Groups base, ours and theirs directory paths with a conflict flag.
 */
public interface TranslationBinding
{
    @NotNull
    DirectoryPath getBase();

    @NotNull
    DirectoryPath getOurs();

    @NotNull
    DirectoryPath getTheirs();

    boolean hasConflict();
}
