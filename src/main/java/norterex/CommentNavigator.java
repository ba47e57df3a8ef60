/*
 * Moves the comment selection of a change list model to another comment, using the index given at
 * construction both for findNext and for status messages. The constructor registers the navigator
 * on the model's list state and on its selection, so an event from either calls refreshState. The
 * base task then asks accepts, which is backed by isNavigable, whether the task is available, and
 * execute runs navigate against the same list state.
 */
package norterex;

import com.miratra.core.gui.GuiUtils;
import com.miratra.core.gui.SwtThreads;
import java.util.EventObject;
import org.jetbrains.annotations.NotNull;

final class CommentNavigator extends AbstractSelectionTask implements NavigationListener {
    private final int index;
    private final ChangeListModel commentsContext;


    /**
     * The model's own list state becomes the state that the base task evaluates and passes back to
     * accepts and execute.
     */
    public CommentNavigator(@NotNull final ChangeListModel context, final int index) { this(context, index, context.getState()); }
    private CommentNavigator(final ChangeListModel commentsContext, final int index, final ListState stateModel) {
        super(stateModel);
        this.index = index;
        this.commentsContext = commentsContext;
        // Both registrations route into onEvent, so availability follows list state changes as
        // well as selection changes.
        stateModel.addListener(this);
        this.commentsContext.getSelection().addListener(this);
    }
    
    
    protected boolean isNavigable(@NotNull final ListState stat) {
        // Navigation is possible only when the state is ready, the model has changes, and the
        // current selection is a CommentSelection whose list is non-null and holds comments.
        if (stat.isReady() && this.commentsContext.hasChanges()) {
            final CurrentSelection current = this.commentsContext.getSelection().getCurrent();
            if (!(current instanceof CommentSelection)) { return false; }
            final CommentList list = ((CommentSelection)current).getCommentList();
            return list != null && list.hasComments();
        }
        return false;
    }


    protected void navigate(@NotNull final ListState stat) {
        final CurrentSelection current = this.commentsContext.getSelection().getCurrent();
        if (!(current instanceof CommentSelection)) { return; }
        final CommentSelection detail = (CommentSelection)current;
        final CommentList list = detail.getCommentList();
        if (list == null) { return; }
        // Activation happens before the emptiness check, so it also occurs when the list turns out
        // to be empty.
        GuiUtils.activate(detail.getCommentsRef());
        if (!list.hasComments()) {
            this.commentsContext.setStatus(this.index, "No comments.");
            SwtThreads.beep();
            return;
        }
        // A negative result means no further comment: for example, -1 leads to the 'No more
        // comments.' status and a beep.
        final int next = list.findNext(detail.getCurrentIndex(), this.index);
        if (next >= 0) {
            // A successful move resets the status with 0 and an empty text, while both failure
            // messages are set under this navigator's index.
            this.commentsContext.setStatus(0, "");
            detail.selectComment(next);
        } else {
            this.commentsContext.setStatus(this.index, "No more comments.");
            SwtThreads.beep();
        }
    }

    
    @Override public void onEvent(final EventObject event) { this.refreshState(); }
    /**
     * Both casts expect the base task to pass back the ListState given to the constructor.
     */
    @Override protected void execute(final Object s) { this.navigate((ListState)s); }
    @Override protected boolean accepts(final Object s) { return this.isNavigable((ListState)s); }
}
