/*
 * Collects buttons, labels and menu items in insertion order, without duplicates. apply works in
 * two passes: it first reserves every mnemonic already present, folded to lower case, and then
 * walks the items in order, so earlier controls get first choice of letters. In an immediate group
 * every add reruns apply over all the items collected so far. A disposed control reads as null
 * text and is skipped.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Gives the buttons, field labels and menu items of one dialog, page or menu distinct mnemonics:
 * the controls are collected, then {@link #apply()} marks in each text a character that no other
 * collected text uses yet. A mnemonic a text already carries is kept and reserved.
 */
public final class AccountFilter {

  /**
   * Holds only Buttons, Labels and MenuItems, because getText casts anything else to MenuItem;
   * list order decides which control claims a letter first.
   */
  private final List<Object> items = new ArrayList<Object>();
  /**
   * When true, addItem runs apply after every add.
   */
  private final boolean immediate;

  private AccountFilter(boolean immediate) {
    this.immediate = immediate;
  }

  /** A group that assigns the mnemonics when {@link #apply()} is called. */
  @NotNull
  public static AccountFilter create() {
    return new AccountFilter(false);
  }

  /** A group that assigns a mnemonic as soon as a control is added, for single controls. */
  @NotNull
  public static AccountFilter all() {
    return new AccountFilter(true);
  }

  public void add(@NotNull Button button) {
    addItem(button);
  }

  public void add(@NotNull MenuItem item) {
    addItem(item);
  }

  /**
   * Adds a control: a button carries its own text, other controls (text fields, editors) take
   * their mnemonic on the label placed just before them.
   */
  public void register(@NotNull Control control) {
    // Buttons and labels carry their own text, so any other control is looked up among its
    // parent's children.
    if (control instanceof Button || control instanceof Label) {
      addItem(control);
      return;
    }
    final Control[] siblings = control.getParent().getChildren();
    // Starts at 1 because the first child has no sibling before it; a control that does not
    // directly follow a Label is never added.
    for (int i = 1; i < siblings.length; i++) {
      if (siblings[i] == control && siblings[i - 1] instanceof Label) {
        addItem(siblings[i - 1]);
        return;
      }
    }
  }

  /** Marks a free mnemonic in each collected text that has none yet. */
  public void apply() {
    if (Platform.hasNoMnemonics()) {
      return;
    }
    // Characters are stored in lower case so that 'S' and 's' count as the same mnemonic.
    final Set<Character> used = new HashSet<Character>();
    for (Object item : items) {
      final char mnemonic = findMnemonic(getText(item));
      if (mnemonic != 0) {
        used.add(Character.toLowerCase(mnemonic));
      }
    }
    for (Object item : items) {
      final String text = getText(item);
      // Skips texts that are empty, belong to a disposed control or already have a mnemonic.
      if (text == null || text.isEmpty() || findMnemonic(text) != 0) {
        continue;
      }
      final int index = chooseIndex(text, used);
      // If every letter and digit in the text is already taken, chooseIndex returns -1 and the
      // text is left without a mnemonic.
      if (index >= 0) {
        used.add(Character.toLowerCase(text.charAt(index)));
        // Example: "Save As" with 's' already used; pass 0 skips 'S' at 0, takes the word start
        // 'A' at 5, and the text becomes "Save &As".
        setText(item, text.substring(0, index) + '&' + text.substring(index));
      }
    }
  }

  private void addItem(@NotNull Object item) {
    // Adding the same control twice keeps a single entry, so it is never marked twice.
    if (!items.contains(item)) {
      items.add(item);
    }
    if (immediate) {
      // In an immediate group each add reruns the whole apply, which marks the new text and leaves
      // texts that already have a mnemonic unchanged.
      apply();
    }
  }

  /** The index of the character to mark: a free word start first, else any free letter or digit. */
  private static int chooseIndex(@NotNull String text, @NotNull Set<Character> used) {
    // Only the text before the first tab is searched, so the part after the tab in a menu item's
    // text is never chosen.
    final int end = text.indexOf('\t') >= 0 ? text.indexOf('\t') : text.length();
    for (int pass = 0; pass < 2; pass++) {
      for (int i = 0; i < end; i++) {
        final char c = text.charAt(i);
        final boolean wordStart = i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1));
        // Pass 0 accepts only word starts and pass 1 accepts any letter or digit; example: "Open"
        // with 'o' used fails pass 0 and gets index 1 in pass 1, giving "O&pen".
        if (Character.isLetterOrDigit(c) && c != '&' && (pass == 1 || wordStart)
            && !used.contains(Character.toLowerCase(c))) {
          return i;
        }
      }
    }
    return -1;
  }

  /** The character marked by a single ampersand, or 0; a doubled ampersand is a literal one. */
  private static char findMnemonic(String text) {
    if (text == null) {
      return 0;
    }
    // Stops one character before the end, so a trailing ampersand marks nothing; "&Open" gives
    // 'O', and "Fish && Chips" gives 0.
    for (int i = 0; i < text.length() - 1; i++) {
      if (text.charAt(i) == '&') {
        if (text.charAt(i + 1) != '&') {
          return text.charAt(i + 1);
        }
        // Skips the second ampersand of a doubled pair so it is not read as a marker.
        i++;
      }
    }
    return 0;
  }

  private static String getText(@NotNull Object item) {
    if (item instanceof Button) {
      return ((Button)item).isDisposed() ? null : ((Button)item).getText();
    }
    if (item instanceof Label) {
      return ((Label)item).isDisposed() ? null : ((Label)item).getText();
    }
    // Anything that is not a Button or a Label is cast to MenuItem.
    return ((MenuItem)item).isDisposed() ? null : ((MenuItem)item).getText();
  }

  private static void setText(@NotNull Object item, @NotNull String text) {
    if (item instanceof Button) {
      ((Button)item).setText(text);
    }
    else if (item instanceof Label) {
      ((Label)item).setText(text);
    }
    else {
      ((MenuItem)item).setText(text);
    }
  }
}
