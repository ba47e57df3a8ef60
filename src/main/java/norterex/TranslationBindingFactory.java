package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes one kind of binding in a config section and subsection; readBinding gives null
 * when the section holds no binding of this kind.
 */
public interface TranslationBindingFactory
{
    boolean isBinding(@NotNull TranslationBinding binding);

    @Nullable
    TranslationBinding readBinding(
        @NotNull EolConverter repository, @NotNull ConfigStore config, @NotNull String section, String subsection);

    void writeBinding(
        @NotNull EolConverter repository, @NotNull ConfigStore config, @NotNull String section, String subsection,
        @NotNull TranslationBinding binding);
}
