/*
 * Fixed user-facing texts for the remove action and its dialogs. Only the untracked-directory
 * message varies, embedding the given path in quotes.
 */
package norterex;

public class RemoveStrings {
  public static String getDeleteLocalFilesTitle() {
    return "Delete local files";
  }

  public static String getRemoveTitle() {
    return "Remove";
  }

  public static String getRemoveActionLabel() {
    return "Remove";
  }

  public static String getUntrackedDirectoryMessage(String s) {
    return "Do you really want to remove the untracked directory '" + s + "'?";
  }

  public static String getDeleteLocalWarning() {
    return "All local files will be deleted and this deletion can't be undone anymore.";
  }
}
