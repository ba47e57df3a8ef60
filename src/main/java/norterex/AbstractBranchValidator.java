/*
 * Checks and repairs branch names against a subclass's ref collection and current ref.
 * checkRefName applies the name-format rules as a static check on the text alone. The instance
 * methods look up names among getBranches() by short name, rescanning on every call. sanitize
 * combines both to turn arbitrary text into a hyphenated name that is not yet taken, adding a
 * number suffix when needed.
 */
package norterex;

import java.util.Collection;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractBranchValidator
    implements ViewContext, RemoteNameValidator {

  /**
   * Every element must be a RefName, since the lookups cast each one.
   */
  @NotNull
  protected abstract Collection getBranches();

  protected abstract RefName getCurrent();

  public static ViewContext localOf(@NotNull Collection refs, RefName refName) {
    return new LocalBranchValidator(refs, refName);
  }

  public static RemoteNameValidator remoteOf(@NotNull Collection refs, RefName refName) {
    return new RemoteBranchValidator(refs, refName);
  }

  /**
   * Returns the message for the first rule the name breaks, or null when all rules pass. An empty
   * name also passes.
   */
  public static String checkRefName(String name) {
    // Checks run in order and the first hit wins: "..x" reports the leading-dot rule, not the
    // double dots. A null name fails with NullPointerException.
    if (name.startsWith(".") || name.contains("/.")) {
      return "No slash-separated component can begin with a dot.";
    }
    if (name.contains("..")) {
      return "Consecutive dots are not allowed.";
    }
    if (name.contains("//")) {
      return "Consecutive slashes are not allowed.";
    }

    // Example: "fix it" fails here on the space at index 3.
    for (int i = 0; i < name.length(); i++) {
      final char c = name.charAt(i);
      if (isInvalidChar(c)) {
        return "The name must not contain control characters, space, ~, ^, :, ?, * or [.";
      }
    }

    // Runs after the character scan, so a name with both a bad character and a trailing dot
    // reports the character.
    if (name.endsWith("/") || name.endsWith(".")) {
      return "The name must not end with a slash or dot.";
    }
    // Example: "topic.lock" fails here, while "topic.locked" passes this rule.
    if (name.endsWith(".lock")) {
      return "The name must not end with '.lock'.";
    }
    // The Java literal is two backslashes, so this rejects a doubled backslash.
    if (name.contains("@{") || name.contains("\\\\")) {
      return "The name must not contain the sequences @{ nor \\\\.";
    }
    return null;
  }

  protected AbstractBranchValidator() {
  }

  /**
   * Same rule as checkNotExists, but returns the message instead of throwing.
   */
  public String validateNewName(String name) {
    return existsLocal(name) ? "A local branch with this name already exists. Use a different name." : null;
  }

  public void checkNotExists(String name) throws InvalidFileException {
    if (existsLocal(name)) {
      throw new InvalidFileException("A local branch with this name already exists. Use a different name.");
    }
  }

  public void checkNotCurrent(String name) throws InvalidFileException {
    // The name needs to match the current branch only by short name; a name with no branch ref is
    // never current.
    if (isCurrent(name)) {
      throw new InvalidFileException("Choose a different branch, the current branch can't be used.");
    }
  }

  /**
   * Derives a usable new branch name. Only the text up to the first slash is dropped, so "a/b/c"
   * keeps "b/c". Example: "origin/.fix..it" becomes " fix..it", then " fix it", is trimmed to "fix
   * it" and ends as "fix-it".
   */
  public String sanitize(String name) {
    // Example: "origin/feature" keeps "feature"; a name without a slash is kept whole.
    int i = name.indexOf('/');
    if (i >= 0) {
      name = name.substring(i + 1);
    }

    // Leading and trailing dots become spaces, so the trimming below drops them at the ends.
    if (name.startsWith(".")) {
      name = ' ' + name.substring(1);
    }
    if (name.endsWith(".")) {
      name = name.substring(0, name.length() - 1) + ' ';
    }
    // Example: "topic.lock" becomes "topic " and ends as "topic".
    if (name.endsWith(".lock")) {
      name = name.substring(0, name.length() - 5) + ' ';
    }

    StringBuilder sb = new StringBuilder(name);
    // Replaces characters in place, keeping the length, so indexes stay valid during the scan.
    for (int j = 0; j < sb.length(); j++) {
      if (isInvalidChar(sb.charAt(j))) {
        sb.setCharAt(j, ' ');
      }
    }

    name = sb.toString();
    name = Strings.replace(name, "..", " ");
    name = Strings.replace(name, "@{", " ");
    name = Strings.replace(name, "\\\\", " ");
    // The earlier replacements each insert spaces, so doubled spaces are collapsed only after
    // them.
    name = Strings.replace(name, "  ", " ");
    if (name.startsWith(" ")) {
      name = name.substring(1);
    }
    if (name.endsWith(" ")) {
      name = name.substring(0, name.length() - 1);
    }

    // Input that sanitizes to nothing still gets a name.
    if (name.length() == 0) {
      // Example: "origin/~" keeps "~", which becomes a space and is trimmed away, so "branch" is
      // used.
      name = "branch";
    }

    // Every removed character shows up as a hyphen in the result.
    name = name.replace(' ', '-');

    // A candidate must be free both as a local and as a remote name.
    if (!existsLocal(name) && !existsRemote(name)) {
      return name;
    }

    // Example: if "fix-it" and "fix-it-2" are taken, this returns "fix-it-3". The loop ends
    // because the ref collection is finite.
    int nameNumber = 2; // first candidate is 'name'-2

    // stop once neither a local nor a remote 'name'-number exists
    for (;;) {
      // try another number
      String newName = name + '-' + nameNumber;
      // Incremented right after the candidate is built, so the next round tries the following
      // number.
      nameNumber++;

      if (!existsLocal(newName) && !existsRemote(newName)) {
        return newName;
      }
    }
  }

  /**
   * Throws with the same message that checkRefName would return; an empty name passes.
   */
  public void checkFormat(String name) throws InvalidFileException {
    String problem = checkRefName(name);
    if (problem != null) {
      throw new InvalidFileException(problem);
    }
  }

  /**
   * Only refs with isBranch() count; the collection is walked again on every call.
   */
  public final boolean existsLocal(String name) {
    for (Object branch : getBranches()) {
      RefName refName = (RefName) branch;
      // A non-branch ref with the same short name does not count.
      if (refName.isBranch() && ObjectUtil.equal(name, refName.getShortName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Matches only refs for which isTag() is true.
   */
  public boolean existsRemote(String name) {
    for (Object branch : getBranches()) {
      RefName refName = (RefName) branch;
      if (refName.isTag() && ObjectUtil.equal(name, refName.getShortName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * The first branch ref with this name decides; the result is whether that ref equals
   * getCurrent().
   */
  private boolean isCurrent(String name) {
    for (Object branch : getBranches()) {
      RefName refName = (RefName) branch;
      if (refName.isBranch() && ObjectUtil.equal(name, refName.getShortName())) {
        return refName.equals(getCurrent());
      }
    }
    return false;
  }

  /**
   * Characters below the space character are control characters.
   */
  private static boolean isInvalidChar(char c) {
    // Example: tab and newline fail the first test because they are below the space character; the
    // space itself fails the second.
    return c < ' ' || Strings.contains(" ~^:?*[", c);
  }
}
