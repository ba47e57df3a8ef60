/*
 * Asks the user whether an existing tag should be overwritten, answering with a three-state
 * Boolean used as the RefPredicate during a hotfix finish.
 */
package norterex;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

class TagOverwriteChoice implements RefPredicate
{
  private final String      title;
  private final ActionContext owner;

  public TagOverwriteChoice(@Nls final String title,
                            @NotNull final ActionContext owner)
  {
    this.title = title;
    this.owner = owner;
  }

  @Override
  public Boolean evaluate(@NotNull final RefName tag)
  {
    // Shows a question with the tag's branch name in both the headline and the detail text, and
    // "Overwrite" and "Skip" as the two choices.
    final int result =
      Dialogs.ask(
        title,
        "Do you want to overwrite tag '" + tag.getBranchName() + "'?",
        "The tag '" + tag.getBranchName() +
        "' already exists. You may either overwrite the tag or skip tagging and leave the tag as is.",
        "Overwrite",
        "Skip", true,
        false,
        this.owner);

    // 8: overwrite, 4: skip, anything else: no decision
    if (result == 8)
    {
      return true;
    }
    else if (result == 4)
    {
      return false;
    }

    // Null is returned for any other result, so callers can tell "no decision" apart from an
    // explicit skip (false).
    return null;
  }
}
