/*
 * Serves as the line listener that the details view passes to a line handler when writing a commit
 * message. Plain text arrives through onLine and links through onLinePair, both written to the
 * same buffer, and firstLinePending records whether the first line break has been seen.
 */
package norterex;

import com.miratra.core.gui.MarkdownBuffer;
import org.jetbrains.annotations.NotNull;

// Stops streaming on the target as soon as the first line break has been written.
class FirstLineWriter implements LineListener {
    final CommitDetailsView view;
    final MarkdownBuffer target;
    private boolean firstLinePending;

    
    FirstLineWriter(final CommitDetailsView view, final MarkdownBuffer target) {
        this.view = view;
        this.target = target;
        this.firstLinePending = true;
    }
    
    
    @Override
    public void onLine(@NotNull String text) {
        // Text before the first break is written while streaming is on, and the break with
        // everything after it is written once streaming is off. For example, 'Fix\nMore' writes
        // 'Fix', switches streaming off, then writes '\nMore'.
        if (this.firstLinePending) {
            final int i = text.indexOf("\n");
            if (i >= 0) {
                this.target.write(text.substring(0, i));
                this.target.setStreaming(false);
                text = text.substring(i);
                this.firstLinePending = false;
            }
        }
        this.target.write(text);
    }


    @Override
    public void onLinePair(@NotNull final String text, @NotNull final String url) {
        this.target.writeLink(text, url);
        // A link is written whole first, so a break inside its text ends streaming only after the
        // entire link has been written.
        if (this.firstLinePending && text.contains("\n")) {
            this.target.setStreaming(false);
            this.firstLinePending = false;
        }
    }
}
