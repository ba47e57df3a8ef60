/*
 * A search field that adds itself to a static list, shared by all instances, when its control is
 * created, and removes itself when that control is disposed. The key filter that install adds to
 * the display searches that list for a field on the active shell and focuses it. The calls must
 * come in order: create, then createControl, then optionally bind. focus and getControl rely on
 * createControl having run.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The filter field of a view. Once installed on the display, Ctrl+F (Cmd+F on macOS) moves the
 * focus to the filter field of the active window; the down arrow moves it on to the list that the
 * field filters.
 */
public final class Resources {
  /**
   * Guarded by synchronizing on the list itself; its insertion order decides which field
   * findActive returns when several match.
   */
  private static final List<Resources> fields = new ArrayList<>();

  private Text text;
  private Control target;

  private Resources() {
  }

  @NotNull
  public static Resources create() {
    return new Resources();
  }

  public static void install(@NotNull final Display display) {
    display.addFilter(SWT.KeyDown, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // MOD1 is Ctrl, or Command on macOS; both letter cases are checked.
        if ((event.stateMask & SWT.MOD1) == 0 || (event.keyCode != 'f' && event.keyCode != 'F')) {
          return;
        }

        final Resources field = findActive(display);
        if (field != null) {
          field.focus();
          // The key is consumed only when a field took the focus; otherwise it reaches the focused
          // control as usual.
          event.doit = false;
        }
      }
    });
  }

  /**
   * Creates the field with the given hint text, e.g. "Filter", and width in pixels.
   */
  @NotNull
  public Control createControl(@NotNull String message, boolean searchIcons, int width, @NotNull Composite parent) {
    text = new Text(parent, SWT.SINGLE | SWT.BORDER | SWT.SEARCH | (searchIcons ? SWT.ICON_SEARCH | SWT.ICON_CANCEL : SWT.NONE));
    text.setMessage(message);
    // The width hint applies only under a GridLayout; under any other layout the width argument
    // has no effect.
    if (parent.getLayout() instanceof GridLayout) {
      final GridData data = new GridData(SWT.FILL, SWT.CENTER, false, false);
      data.widthHint = width;
      text.setLayoutData(data);
    }

    text.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // Without a bound, undisposed target, the down arrow is left to the text field.
        if (e.keyCode == SWT.ARROW_DOWN && target != null && !target.isDisposed()) {
          target.setFocus();
          e.doit = false;
        }
      }
    });

    synchronized (fields) {
      fields.add(this);
    }
    // Removing the field on dispose keeps findActive from returning a field whose widget is gone.
    text.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        synchronized (fields) {
          fields.remove(Resources.this);
        }
      }
    });
    return text;
  }

  /**
   * Sets the list that the field filters.
   */
  public void bind(@NotNull Control target) {
    this.target = target;
  }

  public Control getControl() {
    return text;
  }

  /** Moves the focus to the field and selects its text. */
  public void focus() {
    text.setFocus();
    text.selectAll();
  }

  @Nullable
  private static Resources findActive(@NotNull Display display) {
    final Object activeShell = display.getActiveShell();
    synchronized (fields) {
      for (Resources field : fields) {
        if (field.text != null && !field.text.isDisposed() && field.text.isVisible() && field.text.getShell() == activeShell) {
          return field;
        }
      }
    }
    return null;
  }
}
