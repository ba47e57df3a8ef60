/*
 * An immutable bundle of the three texts, edit flags and names that DiffPanel.setModel loads into
 * its left, center and right panes. The fields are package-visible for that reader and have no
 * getters.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The content a three-pane diff panel shows: the text of each side (HEAD, index and working tree
 * in the index editor), whether the user may edit it, and the file name it is titled with.
 */
public final class DiffModel {
  @NotNull
  final String leftText;
  @NotNull
  final String centerText;
  @NotNull
  final String rightText;
  /**
   * setModel applies these flags to each pane's StyledText; on a two-sided panel, which has no
   * center pane, centerText and centerEditable are never applied.
   */
  final boolean leftEditable;
  final boolean centerEditable;
  final boolean rightEditable;
  @NotNull
  final String leftName;
  @NotNull
  final String centerName;
  @NotNull
  final String rightName;

  public DiffModel(@NotNull String leftText, @NotNull String centerText, @NotNull String rightText,
                   boolean leftEditable, boolean centerEditable, boolean rightEditable,
                   @NotNull String leftName, @NotNull String centerName, @NotNull String rightName) {
    this.leftText = leftText;
    this.centerText = centerText;
    this.rightText = rightText;
    this.leftEditable = leftEditable;
    this.centerEditable = centerEditable;
    this.rightEditable = rightEditable;
    this.leftName = leftName;
    this.centerName = centerName;
    this.rightName = rightName;
  }
}
