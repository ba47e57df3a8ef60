/*
 * Immutable set of extension entries taken from an ExtensionFilter and carried by HgRepository.
 * contains tells whether an entry is in the set, and two selections are equal exactly when their
 * sets are equal.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class HgFileSelection {
  private final Set files;

  public static HgFileSelection empty() {
    return new HgFileSelection(Collections.emptySet());
  }

  public static HgFileSelection fromSource(ExtensionFilter source) {
    // The filter's extensions are copied into a new set, so later changes to the filter's
    // collection do not reach this selection.
    Set extensions = new HashSet();
    extensions.addAll(source.getExtensions());

    return new HgFileSelection(extensions);
  }

  private HgFileSelection(@NotNull Set files) {
    if (files == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    // The constructor copies again, so even the shared empty set becomes a private HashSet that no
    // caller holds.
    this.files = new HashSet(files);
  }

  @Override
  public int hashCode()  {
    return this.files.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    // Comparing exact classes instead of using instanceof keeps equals symmetric if a subclass
    // ever appears.
    if ((obj == null) || (obj.getClass() != getClass())) {
      return false;
    }
    HgFileSelection other = (HgFileSelection)obj;
    return this.files.equals(other.files);
  }

  public boolean contains(@NotNull ExtensionEntry path)
  {
    if (path == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    return this.files.contains(path);
  }
}
