package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a translation lives: its root, the root it is worked in, the repository's root, and
 * whether the repository is a local one.
 */
public interface TranslationBinding
{
    @NotNull
    DirectoryPath getTranslationRoot();

    @NotNull
    DirectoryPath getWorkingRoot();

    @NotNull
    DirectoryPath getRepositoryRoot();

    boolean isLocal();
}
