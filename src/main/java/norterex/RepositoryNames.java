/*
 * Three public overloads reduce a file, a remote URL or a clone source to a path string. All three
 * then share one private routine that normalizes separators, takes the last segment and strips a
 * ".git" suffix, returning null for an empty result.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suggests a local folder name for a repository from where it comes from: the last path segment,
 * without a trailing ".git". Null when the source has no usable name.
 */
public final class RepositoryNames {

  private RepositoryNames() {
  }

  @Nullable
  public static String nameOf(@NotNull File file) {
    return nameOf(file.getPath());
  }

  @Nullable
  public static String nameOf(@NotNull RemoteUrl url) {
    return nameOf(url.getPath(false));
  }

  @Nullable
  public static String nameOf(@NotNull CloneSource source) {
    return nameOf(source.getRef().getUrl().getText());
  }

  @Nullable
  private static String nameOf(@Nullable String path) {
    if (path == null) {
      return null;
    }
    // Backslashes become slashes so Windows-style paths split the same way; for example,
    // C:\src\app.git becomes C:/src/app.git.
    String name = path.replace('\\', '/');
    // Trailing slashes are removed first, so "repos/app/" still yields "app" instead of an empty
    // last segment.
    while (name.endsWith("/")) {
      name = name.substring(0, name.length() - 1);
    }
    // With no slash, lastIndexOf returns -1 and the whole string is kept.
    name = name.substring(name.lastIndexOf('/') + 1);
    // Only one ".git" suffix is removed: "app.git" becomes "app", while a bare ".git" becomes
    // empty and so gives null.
    if (name.endsWith(".git")) {
      name = name.substring(0, name.length() - 4);
    }
    return name.isEmpty() ? null : name;
  }
}
