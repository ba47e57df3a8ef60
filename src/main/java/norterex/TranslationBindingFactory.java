package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Looks up and stores bindings keyed by repository, index, commit hash and fragment. lookup is
 * declared never to return null.
 */
public interface TranslationBindingFactory
{
    boolean isResolved(@NotNull TranslationBinding translation);

    @NotNull
    TranslationBinding lookup(
        @NotNull EolConverter repository, @NotNull ConfigStore index, @NotNull String commitHash, @NotNull String fragment);

    void store(
        @NotNull EolConverter repository, @NotNull ConfigStore index, @NotNull String commitHash, @NotNull String fragment,
        @NotNull TranslationBinding translation);
}
