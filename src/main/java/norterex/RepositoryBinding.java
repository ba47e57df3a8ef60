/*
 * Binds a repository location string to local directories: create resolves it against the Git
 * directory into a working directory and optionally descends into a translation subdirectory. Both
 * resolved directories are kept alongside the original strings, so the configuration can be
 * written back as it was given.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;

public class RepositoryBinding implements TranslationBinding {
    @NotNull
    private final DirectoryPath translationRoot;
    @NotNull
    private final DirectoryPath repositoryRoot;
    @NotNull
    private final String url;
    @Nullable
    private final String translationRootPath;

    @NotNull
    public static RepositoryBinding create(@NotNull File gitDir, @NotNull String repositoryUrl, @Nullable String translationPath) {
        // Example: Git directory /work/.git with "../svn" resolves to /work/svn, and translation
        // path "trunk" then gives /work/svn/trunk as translation root.
        final DirectoryPath workingDir = DirectoryPath.of(resolveLocalPath(gitDir, repositoryUrl));
        return new RepositoryBinding(resolveChild(workingDir, translationPath), workingDir, repositoryUrl, translationPath);
    }

    @NotNull
    private static DirectoryPath resolveChild(@NotNull DirectoryPath parent, @Nullable String translationRoot) {
        // Without a translation path the translation root is the working directory itself.
        if (translationRoot == null) {
            return parent;
        }
        return parent.child(translationRoot);
    }

    private RepositoryBinding(@NotNull DirectoryPath translationRoot, @NotNull DirectoryPath repositoryRoot, @NotNull String url, @Nullable String translationRootPath) {
        this.translationRoot = translationRoot;
        this.repositoryRoot = repositoryRoot;
        this.url = url;
        this.translationRootPath = translationRootPath;
    }

    @Override
    @NotNull
    public DirectoryPath getTranslationRoot() {
        return translationRoot;
    }

    @Override
    @NotNull
    public DirectoryPath getWorkingRoot() {
        // The working root is the translation root, not the repository root.
        return getTranslationRoot();
    }

    @Override
    public DirectoryPath getRepositoryRoot() {
        return repositoryRoot;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @NotNull
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getTranslationRootPath() {
        return translationRootPath;
    }

    @NotNull
    @SneakyThrows
    private static File resolveLocalPath(@NotNull File inChildOf, @NotNull String path) {
        // Paths SVNPathUtil treats as absolute are used as given, without canonicalizing; relative
        // ones are canonicalized, and an IOException from that is wrapped as NorteRexException.
        if (SVNPathUtil.isAbsolute(path)) {
            return new File(path);
        }
        try {
            return new File(inChildOf, path).getCanonicalFile();
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        }
    }
}
