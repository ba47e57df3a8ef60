/*
 * Holds the texts and options of one two-answer question, built through create. open asks through
 * Dialogs.ask and dispatches the returned answer code to one of the listener's two callbacks.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A question with two answers (and optionally Cancel) that hands the chosen answer to a
 * {@link TwoChoiceListener}.
 */
final class TwoChoiceDialog {
  @NotNull
  private final String title;
  @NotNull
  private final String headline;
  /**
   * May be null; it is passed to Dialogs.ask as it is.
   */
  @Nullable
  private final String details;
  @NotNull
  private final String firstLabel;
  @NotNull
  private final String secondLabel;
  private final boolean cancelable;
  /**
   * Passed through unchanged to Dialogs.ask, together with cancelable.
   */
  private final boolean firstIsDefault;
  @Nullable
  private final ActionContext owner;

  private TwoChoiceDialog(@NotNull String title, @NotNull String headline, @Nullable String details, @NotNull String firstLabel, @NotNull String secondLabel, boolean cancelable, boolean firstIsDefault, @Nullable ActionContext owner) {
    this.title = title;
    this.headline = headline;
    this.details = details;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.cancelable = cancelable;
    this.firstIsDefault = firstIsDefault;
    this.owner = owner;
  }

  /**
   * Static factory that takes the same arguments as the private constructor; none of them is
   * checked.
   */
  @NotNull
  static TwoChoiceDialog create(@NotNull String title, @NotNull String headline, @Nullable String details, @NotNull String firstLabel, @NotNull String secondLabel, boolean cancelable, boolean firstIsDefault, @Nullable ActionContext owner) {
    return new TwoChoiceDialog(title, headline, details, firstLabel, secondLabel, cancelable, firstIsDefault, owner);
  }

  /**
   * Asks and calls the listener for the chosen answer.
   */
  void open(@NotNull TwoChoiceListener listener) {
    final int answer = Dialogs.ask(title, headline, details, firstLabel, secondLabel, cancelable, firstIsDefault, owner);
    // FIRST runs onDeleteLocal and SECOND runs onRemoveFromRemote; any other code, a cancel
    // included, calls neither.
    if (answer == Dialogs.FIRST) {
      listener.onDeleteLocal();
    } else if (answer == Dialogs.SECOND) {
      listener.onRemoveFromRemote();
    }
  }
}
