/*
 * Mutable holder of the last find and replace texts; both start as empty strings, and the setters
 * replace them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The find and replace state that the conflict solver's find and replace actions share, so that
 * find next and replace go on from the last search; the tool bar only hands it on.
 */
public final class SearchSettings {
  @NotNull
  private String findText = "";
  @NotNull
  private String replaceText = "";

  @NotNull
  public String getFindText() {
    return findText;
  }

  public void setFindText(@NotNull String findText) {
    this.findText = findText;
  }

  @NotNull
  public String getReplaceText() {
    return replaceText;
  }

  public void setReplaceText(@NotNull String replaceText) {
    this.replaceText = replaceText;
  }
}
