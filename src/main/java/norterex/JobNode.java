/*
 * Tree node showing the progress of one job: a status icon, a label with an optional message and
 * cancel link, and the latest output lines as child nodes. Worker threads add lines to a pending
 * buffer under the node's monitor. refreshEntries moves them into the shown list, trims it and
 * brings the children in line. start records the start time and schedules a UI refresh on the SWT
 * thread, where refreshAndCancel updates the label and notifies the parent list.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.miratra.core.gui.ColorSpec;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

final class JobNode
extends BaseItemModel {

    private static final Image failedIcon = DvcsIcons.getOutputFailureIcon();
    private static final Image cancelledIcon = DvcsIcons.getOutputWarningIcon();
    private static final Image doneIcon = DvcsIcons.getOutputSuccessIcon();
    /**
     * Buffer filled by addMessage and addEntry and emptied by refreshEntries; guarded by this
     * node's monitor.
     */
    private final List pendingEntries = new ArrayList();
    /**
     * Entries currently shown, oldest first. Trimming removes from the front, which a LinkedList
     * does cheaply.
     */
    private final List entries = new LinkedList();
    private final ReviewTextSource task;
    final TreeView lock;
    private boolean started;
    private String message;
    private boolean failed;
    private boolean cancelRequested;

    /**
     * Zero until start is called; getImage uses that to show the pending icon.
     */
    private long startTime;
    /**
     * Set only when renderTo writes a cancel link; null before that.
     */
    private String cancelKey;

    public JobNode(ReviewTextSource task, TreeView lock) {
        super();
        this.task = task;
        this.lock = lock;
    }

    @Override
    public synchronized Image getImage() {
        // Priority order: not started, then failed, then cancel requested, then done. A failed job
        // that was also cancelled shows the failure icon.
        if (this.startTime == 0L) {
            return StatusIcons.getPendingIcon();
        }
        if (this.failed) {
            return failedIcon;
        }
        if (this.cancelRequested) {
            return cancelledIcon;
        }
        return doneIcon;
    }

    @Override
    public void renderTo(@NotNull MarkdownWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        writer.write(this.task.getText());
        if (this.message != null) {
            writer.write(": ");
            writer.write(this.message);
        }
        // The link is offered only before the job starts and only for tasks that are NamedValue.
        // The key embeds this node's identity, so links of different nodes do not collide.
        if (!this.started && this.task instanceof NamedValue) {
            this.cancelKey = "cancel" + ObjectIds.identity(this);
            writer.write(" ");
            writer.writeLink("(cancel)", this.cancelKey, new ColorSpec(4));
        }
    }

    public synchronized long getStartTime() {
        return this.startTime;
    }

    public synchronized void setMessage(String string) {
        // Stored as one line.
        this.message = JobNode.sanitize(string);
    }

    public synchronized void refreshEntries(TreeView lock) {
        lock.beginUpdate();
        try {
            StatusImageProvider childNode;
            int index;
            this.entries.addAll(this.pendingEntries);
            this.pendingEntries.clear();
            boolean needsPlaceholder = false;
            // Keep only the newest 100 entries
            while (this.entries.size() > 100) {
                // A placeholder is needed unless the first child already is one. For example, 103
                // entries lose their 3 oldest, leaving 100.
                if (this.getChildCount() <= 0 || !(this.getChild(0) instanceof PlaceholderRenderer)) {
                    needsPlaceholder = true;
                }
                this.entries.remove(0);
            }
            // Only new children are appended, starting at the current child count; existing
            // children are rebound below instead of being replaced.
            for (index = this.getChildCount(); index < this.entries.size(); ++index) {
                childNode = new StatusImageProvider((LabelEntry)this.entries.get(index));
                this.addChild(childNode);
            }
            // The placeholder goes in front of the entry children to mark that older lines were
            // dropped.
            if (needsPlaceholder) {
                this.insertChild(0, new PlaceholderRenderer());
            }
            List nodes = new ArrayList(this.getChildren());
            // The placeholder is not an entry, so it is left out before comparing counts; a job
            // without output lines has no children at all.
            if (!nodes.isEmpty() && nodes.get(0) instanceof PlaceholderRenderer) {
                nodes.remove(0);
            }
            // After setting the placeholder aside, there must be exactly one child per shown
            // entry.
            Preconditions.check(this.entries.size() == nodes.size());
            // Rebinds every child to the entry at its position, because trimming shifts which
            // entry each position holds.
            for (index = 0; index < this.entries.size(); ++index) {
                childNode = (StatusImageProvider)nodes.get(index);
                childNode.setState((LabelEntry)this.entries.get(index));
            }
        }
        finally {
            lock.endUpdate();
        }
    }

    public void start(String string, boolean failed) {
        synchronized (this) {
            // start may run only once; a second call fails this check.
            Preconditions.check(this.startTime == 0L);
            if (string != null) {
                this.message = JobNode.sanitize(string);
            }
            // OR keeps a failure reported earlier; this call can set the flag but never clear it.
            this.failed |= failed;
            this.startTime = System.currentTimeMillis();
            this.started = true;
        }
        // Posted outside the synchronized block, so the UI refresh does not run while this node's
        // monitor is held.
        SwtThreads.runInSwtThread(new ConditionalRunnable(this));
    }

    public boolean isFailed() {
        return this.failed;
    }

    public boolean isCancelRequested() {
        return this.cancelRequested;
    }

    public synchronized void markCancelled(boolean cancelled) {
        // Once set, the cancel request stays set.
        this.cancelRequested |= cancelled;
    }

    public synchronized void addMessage(String string) {
        // Plain message lines are never marked as cancelled.
        this.pendingEntries.add(new LabelEntry(string, false, true));
    }

    public synchronized void addEntry(@NotNull String string, boolean cancelled) {
        if (string == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A line reported as cancelled also marks the whole node as cancel-requested.
        this.cancelRequested |= cancelled;
        this.pendingEntries.add(new LabelEntry(string, cancelled, false));
    }

    public String getCancelKey() {
        return this.cancelKey;
    }

    /**
     * The command whose output the node shows.
     */
    public ReviewTextSource getTarget() {
        return this.task;
    }

    public void cancelTask() {
        ((NamedValue)this.task).release();
    }

    final void refreshAndCancel() {
        // Must run on the SWT thread. It updates this node's label and then tells the enclosing
        // ItemList, if any, that it changed.
        SwtThreads.checkSwtThread();
        this.updateLabel();
        BaseItemModel treeNode = this.getNode();
        if (treeNode instanceof ItemList) {
            ((ItemList)treeNode).notifyChanged();
        }
    }

    private static String sanitize(String string) {
        if (string == null) {
            return null;
        }
        // Normalized, then newlines become spaces, so "a\nb" becomes "a b".
        return Strings.normalize(string).replace('\n', ' ');
    }
}
