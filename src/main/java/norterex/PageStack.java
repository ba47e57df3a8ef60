/*
 * Wraps SWT's StackLayout in a composite, so callers switch the visible page with one call and can
 * read back which page is on top.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A composite whose children are pages stacked on top of each other; only the page last shown is
 * visible. Pages are created with this composite as their parent.
 */
public final class PageStack extends Composite {

  private final StackLayout layout = new StackLayout();

  public PageStack(@NotNull Composite parent) {
    super(parent, SWT.NONE);
    setLayout(layout);
  }

  /**
   * Brings the given child to the top; null hides all pages.
   */
  public void showPage(@Nullable Control page) {
    layout.topControl = page;
    // Setting topControl alone changes nothing on screen; the layout pass is what shows the new
    // top and hides the rest.
    layout();
  }

  @Nullable
  public Control getCurrentPage() {
    return layout.topControl;
  }

  @Override
  protected void checkSubclass() {
    // A plain composite with its own layout: subclassing is safe.
  }
}
