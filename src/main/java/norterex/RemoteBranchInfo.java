/*
 * Renders a labelled "Remote or Tracked Branch" line for a commit log entry. For a local branch it
 * shows the full name of the ref from getParents() and writes nothing when that is null. For a
 * remote branch it shows the ref's own full name, and any other ref writes nothing. Instances are
 * made only through the two-argument constructor, whose marker is ignored.
 */
package norterex;

import com.miratra.core.gui.MarkdownLabelRenderer;
import com.miratra.core.gui.MarkdownWriter;

final class RemoteBranchInfo implements Renderable {
    private final String label;
    private final CommitLogEntry info;
    
    private RemoteBranchInfo(CommitLogEntry info) {
        if(info == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            this.label = "Remote or Tracked Branch";
            this.info = info;
        }
    }
    
    @Override
    public void render(MarkdownWriter w) {
        if(w == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            RefName ref = this.info.getCommit().getRef();
            // A local branch shows the ref it is linked to through getParents(), not its own name.
            if(ref.isBranch()) {
                RefTarget target = this.info.getParents();
                if(target != null) {
                    MarkdownLabelRenderer.renderLabel(this.label, w);
                    w.write(target.getRef().getFullName());
                }
                
            } else {
                // Tags and any other refs that are neither local nor remote branches leave the
                // writer untouched.
                if(!ref.isRemoteBranch()) {
                    return;
                }
                
                String fullName = ref.getFullName();
                MarkdownLabelRenderer.renderLabel(this.label, w);
                w.write(fullName);
            }
            
        }
    }
    
    /**
     * The marker is not stored; only the entry is kept.
     */
    RemoteBranchInfo(CommitLogEntry entry, DecoratorMarker marker) {
        this(entry);
    }
}
