/*
 * Declares the compare window's action keys, registers their menu entries with labels, icons and
 * accelerators, and binds to a panel the actions that carry them out. All binding goes through
 * register, which creates one Sides for the navigation and move actions and one FontSize for the
 * two font actions. Every navigation or move recomputes the histogram line diff of both views'
 * current texts, so edits made since the last run are always seen. The caret of the active side
 * decides which change is meant, and the other side follows.
 */
package norterex;

import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.MenuBuilder;

/**
 * The actions of a two-sided compare: going to the previous or next change, moving the change at
 * the caret into the other side (primary: left to right, secondary: right to left) and making the
 * text larger or smaller, with the Edit, View and Go To menu entries that show them. The changes
 * are the line edits between the texts of the two sides, by the compare's line comparator.
 */
public final class DiffActions {
  public static final ActionKey NAVIGATE_PREVIOUS = ActionKey.of("diff-previous-change");
  public static final ActionKey NAVIGATE_NEXT = ActionKey.of("diff-next-change");
  public static final ActionKey PRIMARY_ACTION = ActionKey.of("diff-move-right");
  public static final ActionKey SECONDARY_ACTION = ActionKey.of("diff-move-left");
  private static final ActionKey LARGER_FONT = ActionKey.of("diff-larger-font");
  private static final ActionKey SMALLER_FONT = ActionKey.of("diff-smaller-font");

  /**
   * The smallest point height the font actions allow.
   */
  private static final int MIN_FONT_SIZE = 6;

  private DiffActions() {
  }

  /**
   * The Edit menu of a compare window; with moves it lists the entries that move a change to the
   * other side.
   */
  @NotNull
  public static MenuBuilder createEditMenu(@NotNull String title, boolean withMoves, @NotNull ActionRegistry registry) {
    final MenuBuilder menu = new MenuBuilder(title);
    if (withMoves) {
      // Moves use the arrow keys; the Mac takes Command+Control, as its Alt+arrows move by word.
      final int modifiers = Platform.isMac() ? SWT.COMMAND | SWT.CTRL : SWT.ALT;
      add(menu, registry, PRIMARY_ACTION, MoveTexts.getMoveRightLabel(), MoveTexts.getMoveRightDescription())
        .withAccelerator(SWT.ARROW_RIGHT, modifiers).withIcon(NavigationImages.getMoveRightImage(), MoveTexts.getMoveRightToolbarLabel());
      add(menu, registry, SECONDARY_ACTION, MoveTexts.getMoveLeftLabel(), MoveTexts.getMoveLeftDescription())
        .withAccelerator(SWT.ARROW_LEFT, modifiers).withIcon(NavigationImages.getMoveLeftImage(), MoveTexts.getMoveLeftToolbarLabel());
    }
    return menu;
  }

  public static void addViewMenuItems(@NotNull MenuBuilder menu, @NotNull ActionRegistry registry) {
    // MOD1 is Command on the Mac and Ctrl elsewhere, so the keys are that modifier with = and -.
    add(menu, registry, LARGER_FONT, "Larger Font", "Show the text of both sides in a larger font.").withAccelerator('=', SWT.MOD1);
    add(menu, registry, SMALLER_FONT, "Smaller Font", "Show the text of both sides in a smaller font.").withAccelerator('-', SWT.MOD1);
  }

  /**
   * The Go To menu of a compare window: the previous and the next change, on Shift+F6 and F6.
   */
  @NotNull
  public static MenuBuilder createGoToMenu(@NotNull String title, @NotNull ActionRegistry registry) {
    final MenuBuilder menu = new MenuBuilder(title);
    add(menu, registry, NAVIGATE_PREVIOUS, ChangeNavigationTexts.getPreviousLabel(), ChangeNavigationTexts.getPreviousDescription())
      .withAccelerator(SWT.F6, SWT.SHIFT).withIcon(NavigationImages.getPreviousChangeImage(), ChangeNavigationTexts.getPreviousToolbarLabel());
    add(menu, registry, NAVIGATE_NEXT, ChangeNavigationTexts.getNextLabel(), ChangeNavigationTexts.getNextDescription())
      .withAccelerator(SWT.F6, 0).withIcon(NavigationImages.getNextChangeImage(), ChangeNavigationTexts.getNextToolbarLabel());
    return menu;
  }

  /**
   * Binds the compare actions of the panel to the diff panel's two sides. The font sizes start from
   * the size of the text settings.
   */
  public static void register(@NotNull OptionsVisitor diffModel, @NotNull RawTextComparator comparator, @NotNull TextViewSettings settings,
                              @NotNull ActionContext context, @NotNull FileActionPanel panel) {
    // The navigation and move actions share one Sides, so they all read the same views with the
    // same comparator.
    final Sides sides = new Sides(diffModel, comparator);
    panel.bind(NAVIGATE_PREVIOUS, new NavigateAction(sides, false));
    panel.bind(NAVIGATE_NEXT, new NavigateAction(sides, true));
    panel.bind(PRIMARY_ACTION, new MoveAction(sides, true));
    panel.bind(SECONDARY_ACTION, new MoveAction(sides, false));
    // One FontSize holds the offset that both font actions change, so Larger and Smaller step the
    // same value.
    final FontSize fontSize = new FontSize(diffModel, settings);
    panel.bind(LARGER_FONT, fontSize.createAction(1));
    panel.bind(SMALLER_FONT, fontSize.createAction(-1));
  }

  @NotNull
  private static ActionEntry add(@NotNull MenuBuilder menu, @NotNull ActionRegistry registry, @NotNull ActionKey key,
                                 @NotNull String text, @NotNull String description) {
    // The key goes into the menu, and the returned registry entry lets the caller chain an
    // accelerator and an icon onto it.
    menu.add(key);
    return registry.register(key, text, description);
  }

  /**
   * The two text views of a compare and the line edits between their texts.
   */
  private static final class Sides {
    @NotNull
    private final OptionsVisitor diffModel;
    @NotNull
    private final RawTextComparator comparator;

    Sides(@NotNull OptionsVisitor diffModel, @NotNull RawTextComparator comparator) {
      this.diffModel = diffModel;
      this.comparator = comparator;
    }

    @Nullable
    StyledText getText(boolean left) {
      final TextView view = left ? diffModel.getLeftView() : diffModel.getRightView();
      final Control control = view != null ? view.getControl() : null;
      return control instanceof StyledText && !control.isDisposed() ? (StyledText) control : null;
    }

    /**
     * The side whose caret the actions follow: the active view, else the left one.
     */
    boolean isLeftActive() {
      final TextView right = diffModel.getRightView();
      // With no right view, or an inactive one, the left side is taken, even when neither side has
      // focus.
      return right == null || !right.isActive();
    }

    @NotNull
    EditList getEdits(@NotNull StyledText left, @NotNull StyledText right) {
      // RawText works on bytes, so both texts are encoded as UTF-8; the edits' begin and end
      // values are zero-based line indexes, which the actions use as StyledText line numbers.
      final RawText a = new RawText(left.getText().getBytes(StandardCharsets.UTF_8));
      final RawText b = new RawText(right.getText().getBytes(StandardCharsets.UTF_8));
      // The comparator decides which lines count as equal, so the changes found depend on the
      // compare's line settings.
      return DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(comparator, a, b);
    }
  }

  private static int getCaretLine(@NotNull StyledText text) {
    // The zero-based line that holds the caret.
    return text.getLineAtOffset(text.getCaretOffset());
  }

  /**
   * The offset where the line starts; a line past the last one starts at the end of the text.
   */
  private static int getLineOffset(@NotNull StyledText text, int line) {
    // An edit may end after the last line, for example an insertion at the end; this keeps such an
    // index from reaching getOffsetAtLine.
    return line < text.getLineCount() ? text.getOffsetAtLine(line) : text.getCharCount();
  }

  /**
   * Puts the caret of both sides at the start of the edit and scrolls it into view.
   */
  private static void showEdit(@NotNull StyledText left, @NotNull StyledText right, @NotNull Edit edit) {
    left.setSelection(getLineOffset(left, edit.getBeginA()));
    right.setSelection(getLineOffset(right, edit.getBeginB()));
  }

  /**
   * Goes to the first change that starts after the caret's line, or to the last one that starts
   * before it.
   */
  private static final class NavigateAction extends ActionItem {
    @NotNull
    private final Sides sides;
    private final boolean forward;

    NavigateAction(@NotNull Sides sides, boolean forward) {
      this.sides = sides;
      this.forward = forward;
    }

    @Override
    protected void execute() {
      final StyledText left = sides.getText(true);
      final StyledText right = sides.getText(false);
      if (left == null || right == null) {
        return;
      }
      final boolean onLeft = sides.isLeftActive();
      // The caret line is taken on the active side, so edit positions below are read on that same
      // side.
      final int line = getCaretLine(onLeft ? left : right);
      Edit target = null;
      for (Edit edit : sides.getEdits(left, right)) {
        final int begin = onLeft ? edit.getBeginA() : edit.getBeginB();
        if (forward && begin > line) {
          target = edit;
          break;
        }
        if (!forward && begin < line) {
          target = edit;
        }
      }
      // With no change in that direction, both carets stay where they are.
      if (target != null) {
        showEdit(left, right, target);
      }
    }

    @Override
    protected boolean isEnabled() {
      // Enabled while both sides have a live text view, even when there are no changes.
      return sides.getText(true) != null && sides.getText(false) != null;
    }
  }

  /**
   * Replaces the lines of the change at the caret in the target side by those of the other side.
   * Only an editable side can take a change.
   */
  private static final class MoveAction extends ActionItem {
    @NotNull
    private final Sides sides;
    private final boolean toRight;

    MoveAction(@NotNull Sides sides, boolean toRight) {
      this.sides = sides;
      this.toRight = toRight;
    }

    @Override
    protected void execute() {
      final StyledText left = sides.getText(true);
      final StyledText right = sides.getText(false);
      // The receiving side, the right one when moving right, must be editable; otherwise nothing
      // happens.
      if (left == null || right == null || !(toRight ? right : left).getEditable()) {
        return;
      }
      final boolean onLeft = sides.isLeftActive();
      final int line = getCaretLine(onLeft ? left : right);
      for (Edit edit : sides.getEdits(left, right)) {
        final int begin = onLeft ? edit.getBeginA() : edit.getBeginB();
        final int end = onLeft ? edit.getEndA() : edit.getEndB();
        // An insertion has no lines on one side; the caret on the line where it goes selects it.
        if (begin <= line && (line < end || begin == end && line == begin)) {
          final StyledText source = toRight ? left : right;
          final StyledText target = toRight ? right : left;
          // Offsets come from each side's own line indexes, so an empty range on one side turns
          // the move into an insertion or a deletion.
          final int sourceStart = getLineOffset(source, toRight ? edit.getBeginA() : edit.getBeginB());
          final int sourceEnd = getLineOffset(source, toRight ? edit.getEndA() : edit.getEndB());
          final int targetStart = getLineOffset(target, toRight ? edit.getBeginB() : edit.getBeginA());
          final int targetEnd = getLineOffset(target, toRight ? edit.getEndB() : edit.getEndA());
          // The end offset is the start of the line after the edit, so the copied text carries the
          // line breaks of the lines taken.
          target.replaceTextRange(targetStart, targetEnd - targetStart, source.getTextRange(sourceStart, sourceEnd - sourceStart));
          // The caret goes to the start of the replaced lines.
          target.setSelection(targetStart);
          return;
        }
        // Edits are in order, so once one starts past the caret no later one can hold it.
        if (begin > line) {
          return;
        }
      }
    }

    @Override
    protected boolean isEnabled() {
      // Getting !toRight yields the right side when moving right, the side that takes the change;
      // the other side only has to exist.
      final StyledText target = sides.getText(!toRight);
      return target != null && target.getEditable() && sides.getText(toRight) != null;
    }
  }

  /**
   * The font size of both sides, as an offset from the size of the text settings. Each side keeps
   * the font made for it until another replaces it or the side is disposed.
   */
  private static final class FontSize {
    @NotNull
    private final OptionsVisitor diffModel;
    @NotNull
    private final TextViewSettings settings;
    /**
     * Added to the settings size; it starts at zero, the configured size.
     */
    private int offset;

    FontSize(@NotNull OptionsVisitor diffModel, @NotNull TextViewSettings settings) {
      this.diffModel = diffModel;
      this.settings = settings;
    }

    @NotNull
    ActionItem createAction(final int step) {
      return new ActionItem() {
        @Override
        protected void execute() {
          // The offset never lets the height fall below MIN_FONT_SIZE and has no upper bound.
          // Example: with a settings size of 10, five steps smaller give -1, -2, -3, -4 and then
          // stay at -4, a height of 6.
          offset = Math.max(MIN_FONT_SIZE - settings.getSize(), offset + step);
          apply(diffModel.getLeftView());
          apply(diffModel.getRightView());
        }
      };
    }

    private void apply(@Nullable TextView view) {
      final Control control = view != null ? view.getControl() : null;
      if (control == null || control.isDisposed()) {
        return;
      }
      // The font this class last set on the control, stored under the class name as data key; null
      // on the first apply.
      final Font previous = (Font) control.getData(FontSize.class.getName());
      // Starting from the control's current font keeps its face and style and only changes the
      // height.
      final FontData[] data = control.getFont().getFontData();
      for (FontData fontData : data) {
        fontData.setHeight(settings.getSize() + offset);
      }
      final Font font = new Font(control.getDisplay(), data);
      control.setFont(font);
      control.setData(FontSize.class.getName(), font);
      // The old font is disposed only after the new one is set, so the control never holds a
      // disposed font.
      if (previous != null) {
        previous.dispose();
      }
      else {
        // The dispose listener is added once, on the first apply, and frees whichever font is
        // stored at that moment, so later replacements need no new listener.
        control.addListener(SWT.Dispose, event -> ((Font) control.getData(FontSize.class.getName())).dispose());
      }
    }
  }
}
