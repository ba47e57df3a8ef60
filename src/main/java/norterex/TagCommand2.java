package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TagCommand2 extends GitOperation {

  public TagCommand2(@NotNull File workingDir, @NotNull GitExecutable git) {
    super(workingDir, git);
  }

  /**
   * Runs {@code git tag -d} for the given tag, which deletes it.
   *
   * @param tag       the tag's name
   * @param listener  the output listener
   */
  public void createTag(@NotNull String tag, @NotNull OutputListener listener) throws ProcessException {
    // The option goes first and the tag name second; runSimple passes them to git in list order.
    List list = new ArrayList();
    list.add("-d");
    list.add(tag);

    runSimple("tag", list, listener);
  }

  /**
   * Runs {@code git tag} to create the tag on the target, or on HEAD without one. A message makes
   * the tag annotated; overwriting replaces a tag of the same name.
   */
  public void addTag(@NotNull String tag, @Nullable TextPair target, boolean overwrite, @Nullable String message, @NotNull OutputListener listener) throws ProcessException {
    List list = new ArrayList();
    if (overwrite) {
      list.add("-f");
    }
    if (message != null) {
      list.add("-a");
      list.add("-m");
      list.add(message);
    }
    list.add(tag);
    if (target != null) {
      list.add(target.getFirst());
    }

    runSimple("tag", list, listener);
  }
}
