/*
 * A composite whose FillLayout, set once in the constructor, makes its children share its whole
 * area.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The composite at the root of a window's pane layout, filled by its panes. A pane whose size
 * changes (for example its tool bar) lays out the nearest such root again.
 */
public final class LayoutRoot extends Composite {

  public LayoutRoot(@NotNull Composite parent) {
    super(parent, SWT.NONE);
    setLayout(new FillLayout());
  }
}
