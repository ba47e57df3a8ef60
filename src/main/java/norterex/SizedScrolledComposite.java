/*
 * Scrolled composite whose preferred size never depends on its content or on the changed flag.
 */
package norterex;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class SizedScrolledComposite extends ScrolledComposite {
    final AbstractLinkPanel owner;

    SizedScrolledComposite(final AbstractLinkPanel owner, final Composite parent, final int style) {
        super(parent, style);
        this.owner = owner;
    }

    // Uses a fixed default size where no hint (-1) is given.
    @Override public Point computeSize(int wHint, int hHint, final boolean changed) {
        if (wHint == -1) {
            wHint = 200;
        }
        if (hHint == -1) {
            hHint = 100;
        }
        // For example, computeSize(-1, 50, true) returns 200x50, and computeSize(300, -1, false)
        // returns 300x100.
        return new Point(wHint, hHint);
    }
}
