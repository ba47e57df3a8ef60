/*
 * Value type for one SVN submodule record, built either directly or by read from a JGit Config
 * section and subsection. read chooses the layout based on whether a trunk key exists, converts
 * the revision text to a Long, and parses the optional branch binding. Every field is final, and
 * the accessors return the values as they were stored.
 */
package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One SVN submodule record of a .gitsvnextmodules file: its path and URL, the revision it is pinned
 * to (null for HEAD), the branch layout stored for it ("fetch" for trunk, "branches" and "tags", as
 * an SVN remote stores them; the single-branch layout when none is stored) and the binding of the
 * branch the checkout follows ("branch"), if any.
 */
public final class SvnSubmoduleEntry implements Submodule {
  private static final String REVISION = "revision";
  private static final String TRUNK = "fetch";
  private static final String BRANCHES = "branches";
  private static final String TAGS = "tags";
  private static final String BRANCH = "branch";

  @NotNull
  private final FilePath path;
  @NotNull
  private final String url;
  /**
   * Boxed so that null can stand for HEAD.
   */
  @Nullable
  private final Long ref;
  @NotNull
  private final SvnBranchLayout layout;
  @Nullable
  private final BranchBinding binding;

  public SvnSubmoduleEntry(@NotNull FilePath path, @NotNull String url, @Nullable Long ref, @NotNull SvnBranchLayout layout, @Nullable BranchBinding binding) {
    this.path = path;
    this.url = url;
    this.ref = ref;
    this.layout = layout;
    this.binding = binding;
  }

  /**
   * Reads the revision, layout and branch binding of the named record; a revision that is not a
   * number is a format error, a malformed binding throws as BranchBinding.parse does.
   */
  @NotNull
  public static SvnSubmoduleEntry read(@NotNull Config modules, @NotNull String section, @NotNull String name, @NotNull FilePath path, @NotNull String url) throws NorteRexException {
    final String revision = modules.getString(section, name, REVISION);
    final String trunk = modules.getString(section, name, TRUNK);
    try {
      // The trunk key alone decides the layout. Without it, any branches or tags keys are ignored
      // and INITIAL is used. With it, missing branches or tags keys reach BranchBinding.parse as
      // null.
      final SvnBranchLayout layout = trunk == null
          ? SvnBranchLayout.INITIAL
          : new SvnBranchLayout(BranchBinding.parse(trunk), BranchBinding.parse(modules.getString(section, name, BRANCHES)), BranchBinding.parse(modules.getString(section, name, TAGS)));
      // Whitespace is trimmed, so a revision value of " 1234 " reads as 1234, while a value such
      // as HEAD throws NumberFormatException.
      return new SvnSubmoduleEntry(path, url, revision != null ? Long.valueOf(revision.trim()) : null, layout,
                                   BranchBinding.parse(modules.getString(section, name, BRANCH)));
    } catch (NumberFormatException e) {
      throw NorteRexException.wrap(e);
    }
  }

  @NotNull
  @Override
  public FilePath getPath() {
    return path;
  }

  @NotNull
  @Override
  public String getUrl() {
    return url;
  }

  /**
   * The pinned revision, or null when the record follows HEAD.
   */
  @Nullable
  public Long getRef() {
    return ref;
  }

  @NotNull
  public SvnBranchLayout getLayout() {
    return layout;
  }

  @Nullable
  public BranchBinding getBinding() {
    return binding;
  }

  @Override
  public String toString() {
    // Appends @revision only when the record is pinned, for example path, url and then @1234, and
    // nothing for a record that follows HEAD.
    return path + " " + url + (ref != null ? "@" + ref : "");
  }
}
