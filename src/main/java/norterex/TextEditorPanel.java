/*
 * Builds a two-column panel with a read-only font combo and a size spinner, then copies values
 * between them and TextEditorSettings. Combo index 0 is the default-font entry and maps to a null
 * font name in both directions. load and save(TextEditorSettings) use the widgets, so they work
 * only after createControl.
 */
package norterex;

import java.util.Set;
import java.util.TreeSet;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences panel of the built-in text editors' font: its name, picked from the display's
 * scalable fonts (the first entry stands for the default fixed-width font), and its size.
 */
final class TextEditorPanel implements SettingsPage {
  private static final String DEFAULT_FONT = "Default";
  private static final int MIN_FONT_SIZE = 5;
  private static final int MAX_FONT_SIZE = 20;

  @NotNull
  private final String title;
  private final boolean fixedWidthOnly;
  private Combo fontCombo;
  private Spinner sizeSpinner;

  /**
   * @param fixedWidthOnly whether only fonts whose characters all have the same width are offered
   * @param context        the preferences dialog's context; the panel opens no dialogs of its own
   */
  TextEditorPanel(@NotNull String title, boolean fixedWidthOnly, @NotNull ActionContext context) {
    this.title = title;
    this.fixedWidthOnly = fixedWidthOnly;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    final Composite panel = WindowSupport.createComposite(parent);
    ((GridLayout)panel.getLayout()).numColumns = 2;
    new Label(panel, SWT.NONE).setText("Font:");
    fontCombo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
    fontCombo.add(DEFAULT_FONT);
    for (String name : getFontNames(panel.getDisplay())) {
      fontCombo.add(name);
    }
    fontCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    new Label(panel, SWT.NONE).setText("Size:");
    sizeSpinner = new Spinner(panel, SWT.BORDER);
    // The arguments are selection, minimum, maximum, digits, increment and page increment. The
    // spinner starts at 5, ranges from 5 to 20 in whole points, and steps by 1, or by 2 per page.
    sizeSpinner.setValues(MIN_FONT_SIZE, MIN_FONT_SIZE, MAX_FONT_SIZE, 0, 1, 2);
    return panel;
  }

  @Override
  public void save(@NotNull AccountFilter filter) {
    filter.register(fontCombo);
    filter.register(sizeSpinner);
  }

  /** Must run after createControl. A stored font that the display lacks is still offered. */
  public void load(@NotNull TextEditorSettings settings) {
    final String name = settings.getFontName();
    // A null name selects the default entry at 0. A name missing from the list gets index -1 and
    // is inserted at 1, right after the default; a stored "Foo Mono" yields Default, Foo Mono,
    // then the display's fonts.
    int index = name != null ? fontCombo.indexOf(name) : 0;
    if (index < 0) {
      fontCombo.add(name, 1);
      index = 1;
    }
    fontCombo.select(index);
    // Spinner.setSelection adjusts a stored size outside 5 to 20 to fall within that range.
    sizeSpinner.setSelection(settings.getFontSize());
  }

  public void save(@NotNull TextEditorSettings settings) {
    final int index = fontCombo.getSelectionIndex();
    // Both the default entry (0) and no selection (-1) store null.
    settings.setFontName(index > 0 ? fontCombo.getItem(index) : null);
    settings.setFontSize(sizeSpinner.getSelection());
  }

  /**
   * The names of the display's scalable fonts in alphabetical order; with fixedWidthOnly only
   * those in which a narrow and a wide letter take the same width.
   */
  @NotNull
  private Set<String> getFontNames(@NotNull Display display) {
    // The case-insensitive TreeSet sorts the names and merges repeated ones, such as one entry per
    // style or names that differ only in case.
    final Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    for (FontData data : display.getFontList(null, true)) {
      names.add(data.getName());
    }
    if (!fixedWidthOnly) {
      return names;
    }
    // One GC serves all measurements and is disposed even if measuring fails.
    final GC gc = new GC(display);
    try {
      names.removeIf(name -> !isFixedWidth(gc, name));
    }
    finally {
      gc.dispose();
    }
    return names;
  }

  private static boolean isFixedWidth(@NotNull GC gc, @NotNull String name) {
    final Font font = new Font(gc.getDevice(), name, 10, SWT.NORMAL);
    try {
      gc.setFont(font);
      // Compares the widths of a narrow and a wide letter at 10 points; a proportional font makes
      // W wider than i.
      return gc.textExtent("i").x == gc.textExtent("W").x;
    }
    finally {
      // The GC's font is cleared before the font is disposed, so the GC never holds a disposed
      // font.
      gc.setFont(null);
      font.dispose();
    }
  }
}
