/*
 * Holds two nullable branch names and a flag that starts out true, and stores all three as
 * preferences whose keys share a prefix given by the caller. writeLayout and readLayout must get
 * the same prefix for values to round-trip, and UiSettings2 gives each of its four layouts its own
 * prefix.
 */
package norterex;

import com.miratra.core.gui.BranchSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class BranchLayout
    implements BranchSettings
{
    private String mainBranch;
    private String reviewBranch;
    /**
     * Stays true unless changed, because readLayout keeps the current value when the key is
     * absent.
     */
    private boolean mainIsDefault = true;

    @Nullable
    @Override
    public String getMainBranch()
    {
        return mainBranch;
    }

    @Override
    public void setMainBranch(@Nullable final String branch)
    {
        mainBranch = branch;
    }

    @Nullable
    @Override
    public String getReviewBranch()
    {
        return reviewBranch;
    }

    @Override
    public void setReviewBranch(@Nullable final String branch)
    {
        reviewBranch = branch;
    }

    @Override
    public boolean isMainIsDefault()
    {
        return mainIsDefault;
    }

    @Override
    public void setMainIsDefault(final boolean value)
    {
        mainIsDefault = value;
    }

    public void writeLayout(@NotNull final String tagName, @NotNull final PreferenceWriter writer)
    {
        // Keys are the prefix plus a fixed suffix: tag "gitLogLayout" yields gitLogLayout.main,
        // gitLogLayout.review and gitLogLayout.mainIsDefault.
        writer.writeString(tagName + ".main", mainBranch);
        writer.writeString(tagName + ".review", reviewBranch);
        writer.writeBoolean(tagName + ".mainIsDefault", mainIsDefault);
    }

    public void readLayout(@NotNull final String tagName, @NotNull final PreferenceReader reader)
        throws PreferenceException
    {
        // An absent branch key resets the name to null instead of keeping the current value. The
        // flag below falls back to its current value.
        mainBranch = reader.readString(tagName + ".main", (String)null);
        reviewBranch = reader.readString(tagName + ".review", (String)null);
        mainIsDefault = reader.readBoolean(tagName + ".mainIsDefault", mainIsDefault);
    }
}
