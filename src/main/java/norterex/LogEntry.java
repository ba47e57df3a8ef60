/*
 * Represents one ref row with fixed head and visible flags and a mutable selection mark; only head
 * rows are selectable and expandable, and only tag rows removable. The static filter turns a list
 * of these rows into the RefName values of the requested kinds.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogEntry implements NodeView
{
    private final RefName commit;
    private final boolean head;
    private final boolean visible;

    private boolean selected;

    @NotNull
    public static List filter( @NotNull List items,
                               boolean branches,
                               boolean head,
                               boolean remote,
                               boolean tags,
                               boolean selection,
                               @Nullable RefName excluded)
    {
        // At least one ref kind must be requested, otherwise the check fails.
        Preconditions.checkState( branches || remote || tags );

        // Output keeps input order; every item must be a LogEntry or the cast fails.
        List refs = new ArrayList( items.size() );

        for ( Iterator it = items.iterator(); it.hasNext(); ) {
            LogEntry item = (LogEntry) it.next();

            if ( selection && !item.selected ) {
                continue;
            }

            RefName ref = item.commit;

            if ( excluded != null && ObjectUtil.equal( excluded, ref ) ) {
                continue;
            }

            // Kinds are tried as branch, then remote branch, then tag; the head flag only filters
            // local branches, e.g. branches=true, head=false returns local branch refs from rows
            // not marked head.
            if ( branches && ref.isBranch() ) {
                if ( !head && item.head ) {
                    continue;
                }
                refs.add( ref );
            } else if ( remote && ref.isRemoteBranch() ) {
                refs.add( ref );
            } else if ( tags && ref.isTag() ) {
                refs.add( ref );
            }
        }

        return refs;
    }

    public LogEntry( @NotNull RefName commit, boolean head, boolean visible )
    {
        this.commit = commit;
        this.head = head;
        this.visible = visible;
    }

    @Override
    public boolean isSelectable()
    {
        return this.head;
    }

    @Override
    public boolean isExpandable()
    {
        return this.head;
    }

    @Override
    public boolean isRemovable()
    {
        return this.commit.isTag();
    }

    @Override
    @NotNull
    public String getLabel()
    {
        return this.commit.getFullName();
    }

    @Override
    @NotNull
    public String getTooltip()
    {
        return this.commit.getShortName();
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == null || obj.getClass() != getClass() ) {
            return false;
        }
        LogEntry other = (LogEntry) obj;

        // Equality uses ref and head flag; the hash uses the ref alone, which stays consistent
        // because equal rows share a ref. visible and selected are ignored.
        return ObjectUtil.equal( this.commit, other.commit ) &&
                this.head == other.head;
    }

    @Override
    public int hashCode()
    {
        return this.commit.hashCode();
    }

    @Override
    public String toString()
    {
        return this.commit.toString() + "(head=" + head + ")";
    }

    /**
     * True for remote-branch refs.
     */
    public boolean isBranch()
    {
        return commit.isRemoteBranch();
    }

    /**
     * True for local branch refs.
     */
    public boolean isFeature()
    {
        return commit.isBranch();
    }

    public void setSelected( boolean v )
    {
        selected = v;
    }

    @NotNull
    public RefName getCommit()
    {
        return commit;
    }

    public boolean isVisible()
    {
        return visible;
    }
}
