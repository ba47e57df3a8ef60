/*
 * Immutable row of up to three labelled views: a plain ref, a more-refs view with a hidden count,
 * and a branch with optional ahead/behind counts. The kind predicates and getEntry test which
 * views are null. getCount and iterator rebuild the list of view-and-text pairs on each call.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * One label group of a graph row: a plain ref label, a branch label with ahead/behind counts, a
 * ref label of another branch, or a branch shifted onto such a label. Each part is a view with
 * its text; the kind follows from which parts are set.
 */
public final class RefRow
{
    private final NodeView refView;
    private final String refText;
    private final NodeView branchView;
    private final String branchText;
    private final NodeView moreRefs;
    private final String hiddenCount;
    private final Integer ahead;
    private final Integer behind;
    private final boolean alwaysVisible;

    public RefRow(@Nullable NodeView refView, @Nullable String refText, boolean alwaysVisible)
    {
        // A plain ref row sets only the ref view and text.
        this(refView, refText, null, null, null, null, null, null, alwaysVisible);
    }

    public RefRow(@Nullable NodeView refView, @Nullable String refText,
                  @Nullable NodeView branchView, @Nullable String branchText,
                  @Nullable NodeView moreRefs, @Nullable String hiddenCount,
                  @Nullable Integer ahead, @Nullable Integer behind, boolean alwaysVisible)
    {
        this.refView = refView;
        this.refText = refText;
        this.branchView = branchView;
        this.branchText = branchText;
        this.moreRefs = moreRefs;
        this.hiddenCount = hiddenCount;
        this.ahead = ahead;
        this.behind = behind;
        this.alwaysVisible = alwaysVisible;
    }

    public boolean isRefLabel()
    {
        // True whenever refView is set, whatever the other parts hold.
        return refView != null;
    }

    public boolean isBranchLabel()
    {
        // A branch label has no plain ref and no more-refs part.
        return refView == null && branchView != null && moreRefs == null;
    }

    public boolean isMoreRefs()
    {
        return refView == null && branchView == null && moreRefs != null;
    }

    /**
     * A branch label shifted onto the label of the branch it belongs to.
     */
    public boolean isShifted()
    {
        // A shifted row has both a branch view and a more-refs view but no plain ref.
        return refView == null && branchView != null && moreRefs != null;
    }

    public NodeView getRefView()
    {
        return refView;
    }

    public String getRefText()
    {
        return refText;
    }

    public NodeView getBranchView()
    {
        return branchView;
    }

    public String getBranchText()
    {
        return branchText;
    }

    public NodeView getMoreRefs()
    {
        return moreRefs;
    }

    public String getHiddenCount()
    {
        return hiddenCount;
    }

    @Nullable
    public Integer getAhead()
    {
        return ahead;
    }

    @Nullable
    public Integer getBehind()
    {
        return behind;
    }

    public boolean isAlwaysVisible()
    {
        return alwaysVisible;
    }

    /**
     * Returns the entry the row is anchored on: the plain ref, else the branch label of another
     * branch, else the branch.
     */
    public Object getEntry()
    {
        // Prefers refView, then moreRefs, then branchView; if all are null, the result is null.
        return refView != null ? refView : moreRefs != null ? moreRefs : branchView;
    }

    /**
     * Returns the number of refs shown by this row.
     */
    public int getCount()
    {
        // A shifted row counts 2 and an empty row counts 0.
        return getParts().size();
    }

    /**
     * Iterates the row's refs as pairs of view and text.
     */
    public Iterator iterator()
    {
        return getParts().iterator();
    }

    private List getParts()
    {
        List parts = new ArrayList(2);
        // Pairs come in the order ref, more-refs, branch, so a shifted row yields (moreRefs,
        // hiddenCount) before (branchView, branchText).
        if (refView != null)
            parts.add(new Pair(refView, refText));
        if (moreRefs != null)
            parts.add(new Pair(moreRefs, hiddenCount));
        if (branchView != null)
            parts.add(new Pair(branchView, branchText));
        return parts;
    }
}
