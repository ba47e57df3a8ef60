/*
 * Holds an ordered list of entries, each a key or a separator with a visible flag, plus two tool
 * bar flags. The editing methods change the list, bind copies it to tool bar items, and write and
 * read persist it as strings.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The layout of a tool bar: action keys in order, with separators between groups, and whether the
 * tool bar is shown. A separator is drawn as a line where it is visible; an invisible one only
 * closes a group. The layout is stored with the settings, so that a customized tool bar is kept;
 * {@link #bind} puts the actions of the keys into an SWT tool bar.
 */
public final class ToolBarBinder implements Persistable {
  /**
   * Stored forms: "action:" or "hidden:" followed by the key for a shown or hidden action,
   * "separator" for a drawn separator and "group" for an undrawn one.
   */
  private static final String ACTION = "action:";
  private static final String HIDDEN = "hidden:";
  private static final String SEPARATOR = "separator";
  private static final String GROUP = "group";

  private final List<Entry> entries = new ArrayList<>();
  private boolean visible = true;
  private boolean showText = true;

  public ToolBarBinder() {
  }

  /**
   * Registers the element name under which tool bar layouts are stored.
   */
  public static void register(@NotNull SettingsBuilder builder) {
    // The no-argument constructor is the factory passed with the element name.
    builder.register("ToolBar", ToolBarBinder.class, ToolBarBinder::new);
  }

  public void add(@NotNull ActionKey key) {
    entries.add(new Entry(key, true));
  }

  public void addAction(@NotNull ActionKey key) {
    add(key);
  }

  /**
   * Ends the current group with a separator, drawn as a line only where visible.
   */
  public void addSeparator(boolean visible) {
    entries.add(new Entry(null, visible));
  }

  public void insertAction(int index, @NotNull ActionKey key) {
    // The index follows ArrayList.add: it must be from 0 to the current size, otherwise
    // IndexOutOfBoundsException is thrown.
    entries.add(index, new Entry(key, true));
  }

  /**
   * The index of the key's entry, or -1 where the layout does not hold it.
   */
  public int indexOf(@NotNull ActionKey key) {
    for (int i = 0; i < entries.size(); i++) {
      // Keys may repeat; the first match wins.
      if (key.equals(entries.get(i).key)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Shows or hides the entry at the index: an action is left out of the tool bar, a separator is
   * not drawn.
   */
  public void setVisibleAt(int index, boolean visible) {
    // The index must lie within the list; -1 from indexOf throws IndexOutOfBoundsException.
    entries.get(index).visible = visible;
  }

  public boolean isVisibleAt(int index) {
    return entries.get(index).visible;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * Whether the tool bar's buttons show their text beside the icon.
   */
  public boolean isShowText() {
    return showText;
  }

  /**
   * Replaces the items of the tool bar with the visible actions of the layout, taken from the
   * action menu; a key without action, or with a hidden one, is left out. Visible separators are
   * drawn only between items.
   */
  public void bind(@NotNull ToolBarItems items, @NotNull ActionMenu actions) {
    items.clear();
    boolean separatorPending = false;
    for (Entry entry : entries) {
      if (entry.key == null) {
        // A separator only marks one as pending, and only once an item exists; it is emitted
        // before the next shown item. So leading, trailing and repeated separators vanish: [sep,
        // A, sep, sep, hidden B, C, sep] binds as A | C.
        separatorPending |= entry.visible && !items.isEmpty();
        continue;
      }
      final ActionItem action = actions.find(entry.key);
      // A key absent from the menu, hidden in the layout, or whose action reports itself invisible
      // is skipped without touching a pending separator.
      if (!entry.visible || action == null || !action.isVisible()) {
        continue;
      }
      if (separatorPending) {
        items.addSeparator();
        separatorPending = false;
      }
      items.add(action);
    }
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    final List<String> stored = new ArrayList<>();
    for (Entry entry : entries) {
      if (entry.key == null) {
        stored.add(entry.visible ? SEPARATOR : GROUP);
      }
      else {
        // The key is written through its string form, which read passes back to ActionKey.of.
        stored.add((entry.visible ? ACTION : HIDDEN) + entry.key);
      }
    }
    writer.writeList("entries", stored);
    writer.writeBoolean("visible", visible);
    writer.writeBoolean("showText", showText);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // Entries are cleared first, so reading replaces the layout. A missing list reads as empty,
    // and missing flags read as true.
    entries.clear();
    for (Object value : reader.readList("entries", new ArrayList<Object>())) {
      final String stored = String.valueOf(value);
      if (stored.startsWith(ACTION)) {
        entries.add(new Entry(ActionKey.of(stored.substring(ACTION.length())), true));
      }
      else if (stored.startsWith(HIDDEN)) {
        entries.add(new Entry(ActionKey.of(stored.substring(HIDDEN.length())), false));
      }
      else {
        // Any string that is neither an action nor a hidden action becomes a separator, drawn only
        // for the exact separator form.
        entries.add(new Entry(null, SEPARATOR.equals(stored)));
      }
    }
    visible = reader.readBoolean("visible", true);
    showText = reader.readBoolean("showText", true);
  }

  /**
   * An action key, or a separator where the key is null.
   */
  private static final class Entry {
    final ActionKey key;
    /**
     * Mutable so that setVisibleAt can flip it in place; the key is fixed.
     */
    boolean visible;

    Entry(ActionKey key, boolean visible) {
      this.key = key;
      this.visible = visible;
    }
  }
}
