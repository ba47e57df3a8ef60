/*
 * Reads and writes RepositoryBinding settings in a config section, where "repository" holds the
 * location and "translation-root" the optional subdirectory. Relative locations are resolved from
 * the file locator's root directory.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class RepositoryBindingFactory implements TranslationBindingFactory {
    @Override
    public boolean isBinding(@NotNull TranslationBinding binding) {
        return binding instanceof RepositoryBinding;
    }

    @Override
    public TranslationBinding readBinding(@NotNull EolConverter repository, @NotNull ConfigStore config, @NotNull String section, String subsection) {
        String binding = config.get(section, subsection, "repository");
        // A section without a repository key holds no binding of this kind, so null is returned.
        if (binding == null) {
            return null;
        }

        String translationRoot = config.get(section, subsection, "translation-root");
        final File dir = repository.getFileLocator().getRootDirectory();
        return RepositoryBinding.create(dir, binding, translationRoot);
    }

    @Override
    public void writeBinding(@NotNull EolConverter repository, @NotNull ConfigStore config, @NotNull String section, String subsection, @NotNull TranslationBinding binding) {
        // The cast relies on isBinding having accepted this binding.
        RepositoryBinding folderBinding = (RepositoryBinding) binding;
        config.set(section, subsection, "repository", folderBinding.getUrl());
        String translationRootPath = folderBinding.getTranslationRootPath();
        if (translationRootPath != null) {
            config.set(section, subsection, "translation-root", translationRootPath);
        } else {
            // Unsetting drops a translation root left from an earlier write.
            config.unset(section, subsection, "translation-root");
        }
    }
}
