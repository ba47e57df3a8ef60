/*
 * Renders a labelled "Tracking State" line showing how far a commit's branch is ahead of and
 * behind the ref from getParents(). Nothing is written when there is no such ref. With no ahead
 * count, only an unflagged SVN revision adds the "(local commit, not pushable)" text. Counts use
 * plural "commits" above one and "identical" when both are zero.
 */
package norterex;

import com.miratra.core.gui.MarkdownLabelRenderer;
import com.miratra.core.gui.MarkdownWriter;

final class TrackingStateInfo implements Renderable {
    private final String label;
    private final CommitLogEntry info;
    
    private TrackingStateInfo(CommitLogEntry info) {
        if(info == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            this.label = "Tracking State";
            this.info = info;
        }
    }
    
    @Override
    public void render(MarkdownWriter w) {
        if(w == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            RefTarget target = this.info.getParents();
            if(target == null) {
                return;
            } else {
                Integer ahead;
                String direction;
                // Both cases read the same ahead count; only the word differs: "pushable" toward a
                // remote branch, "ahead" toward a local one.
                if(target.getRef().isRemoteBranch()) {
                    ahead = this.info.getAhead();
                    direction = "pushable";
                } else {
                    ahead = this.info.getAhead();
                    direction = "ahead";
                }
                
                // With no ahead count nothing is written, except for the local-commit note when an
                // SVN revision exists and is not flagged.
                if(ahead == null) {
                    RevisionInfo revision = this.info.getSvnLocation();
                    if(revision != null && !revision.isFlagged()) {
                        MarkdownLabelRenderer.renderLabel(this.label, w);
                        w.write("(local commit, not pushable)");
                    }
                    
                    return;
                }
                
                MarkdownLabelRenderer.renderLabel(this.label, w);
                Integer behind = this.info.getBehind();
                // The label is already written, so a null behind count leaves the label with no
                // text after it.
                if(behind == null) {
                    return;
                }
                
                // Example: ahead 2 and behind 1 toward a remote branch give "2 commits pushable, 1
                // commit behind"; ahead 0 and behind 3 give "3 commits behind".
                int aheadCount = ahead.intValue();
                int behindCount = behind.intValue();
                if(aheadCount > 0) {
                    w.write(String.valueOf(aheadCount));
                    w.write(" commit");
                    if(aheadCount > 1) {
                        w.write("s");
                    }
                    
                    w.write(" ");
                    w.write(direction);
                }
                
                if(behindCount > 0) {
                    if(aheadCount > 0) {
                        w.write(", ");
                    }
                    
                    w.write(String.valueOf(behindCount));
                    w.write(" commit");
                    if(behindCount > 1) {
                        w.write("s");
                    }
                    
                    w.write(" behind");
                }
                
                // Only when both counts are zero is "identical" written; negative counts write
                // nothing after the label.
                if(aheadCount == 0 && behindCount == 0) {
                    w.write("identical");
                }
                
            }
        }
    }
    
    /**
     * The marker is not stored; only the entry is kept.
     */
    TrackingStateInfo(CommitLogEntry entry, DecoratorMarker marker) {
        this(entry);
    }
}
