/*
 * Builds the combo in two steps. Items pile up in a list through addItem and reach the combo only
 * when complete() is called. The matcher supplies each item's text.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled combo box of the ways file names are matched, named by a {@link FileNameMatcher}.
 * Items are added in the order they show, then {@link #complete()} fills the combo and selects the
 * first.
 */
final class FileNameCombo extends BranchComboBox<SearchPatternType> {

  @NotNull
  private final FileNameMatcher matcher;
  /**
   * complete() does not clear this list. Items added after it show only after complete() runs
   * again.
   */
  private final List<SearchPatternType> added = new ArrayList<SearchPatternType>();

  private FileNameCombo(@NotNull String label, @NotNull FileNameMatcher matcher, @NotNull Composite parent) {
    super(label, parent);
    this.matcher = matcher;
  }

  @NotNull
  public static FileNameCombo create(@NotNull String label, @NotNull FileNameMatcher matcher, @NotNull Composite parent) {
    return new FileNameCombo(label, matcher, parent);
  }

  @Override
  protected String getText(SearchPatternType item) {
    return matcher.getText(item);
  }

  public void addItem(@NotNull SearchPatternType item) {
    added.add(item);
  }

  public void complete() {
    setItems(added);
    // With no items added, the combo stays empty and nothing is selected.
    if (!added.isEmpty()) {
      select(added.get(0));
    }
  }

  /** Selects item; an item that is not offered clears the selection. */
  public void setSelectedItem(@Nullable Object item) {
    // A null, or an object of another type, clears the selection.
    select(item instanceof SearchPatternType ? (SearchPatternType)item : null);
  }

  /** Lets filter give the combo's label its mnemonic with the other controls it holds. */
  public void register(@NotNull AccountFilter filter) {
    final Control[] controls = getControls();
    // Registers only the last control that getControls returns.
    filter.register(controls[controls.length - 1]);
  }
}
