package norterex;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.miratra.core.gui.Accelerator;
import com.miratra.core.gui.AcceleratorKind;
import com.miratra.core.gui.Accelerators;
import com.miratra.core.gui.KeyStroke;
import com.miratra.core.gui.MenuContributor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action of a menu, tool bar, button or option: its text, description, image, keystroke and
 * enabled, selected and visible state. Buttons and menu entries show it, listen for its property
 * changes and call {@link #execute()} when they are used. Subclasses that decide themselves whether
 * they can run override {@link #isEnabled()}; {@link #update()} tells the views to ask again.
 */
public abstract class ActionItem {
  public static final String TEXT = "Text";
  public static final String TOOL_TIP = "ToolTip";
  public static final String IMAGE = "Image";
  public static final String KEYSTROKE = "Keystroke";
  public static final String ENABLED = "Enabled";
  public static final String SELECTED = "Selected";
  public static final String VISIBLE = "Visible";

  private static Charset encoding = Charset.defaultCharset();

  private final List<PropertyListener> listeners = new CopyOnWriteArrayList<>();

  private String text;
  private String description;
  private Image image;
  private Accelerator accelerator;
  private ActionKey key;
  private boolean enabled = true;
  private boolean selected;
  private boolean visible = true;
  private boolean checkable;
  private boolean radio;
  private boolean alternative;

  protected ActionItem() {
  }

  protected ActionItem(String text) {
    this.text = text;
  }

  /**
   * The charset in which actions hand text to other programs.
   */
  public static void setEncoding(@NotNull Charset encoding) {
    ActionItem.encoding = encoding;
  }

  @NotNull
  public static Charset getEncoding() {
    return encoding;
  }

  /**
   * Does what the action stands for; called when its button or menu entry is used.
   */
  protected abstract void execute();

  public void addPropertyListener(@NotNull PropertyListener listener) {
    listeners.add(listener);
  }

  public void removePropertyListener(@NotNull PropertyListener listener) {
    listeners.remove(listener);
  }

  protected final void firePropertyChange(@NotNull String propertyName) {
    for (PropertyListener listener : listeners) {
      listener.onChange(propertyName);
    }
  }

  /**
   * Tells the views to ask the state again, for subclasses that compute it.
   */
  public void update() {
    firePropertyChange(ENABLED);
    firePropertyChange(SELECTED);
    firePropertyChange(VISIBLE);
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    if (ObjectUtil.equal(this.text, text)) {
      return;
    }
    this.text = text;
    firePropertyChange(TEXT);
  }

  /**
   * Adds the suffix to the text, for example a keystroke hint.
   */
  public void appendLabel(@NotNull String suffix) {
    setText((text != null ? text : "") + suffix);
  }

  public void setDescription(String description) {
    if (ObjectUtil.equal(this.description, description)) {
      return;
    }
    this.description = description;
    firePropertyChange(TOOL_TIP);
  }

  /**
   * The description, else the text, followed by the keystroke in brackets when there is one.
   */
  public String getToolTip() {
    final String tip = description != null ? description : text;
    final String hint = getShortcutHint();
    if (hint.isEmpty()) {
      return tip;
    }
    return tip != null ? tip + " (" + hint + ")" : hint;
  }

  @Nullable
  public Image getImage() {
    return image;
  }

  public void setImage(@Nullable Image image) {
    if (this.image == image) {
      return;
    }
    this.image = image;
    firePropertyChange(IMAGE);
  }

  public void setAccelerator(@Nullable Accelerator accelerator) {
    this.accelerator = accelerator;
    firePropertyChange(KEYSTROKE);
    firePropertyChange(TOOL_TIP);
  }

  /**
   * Binds the key stroke, its key with its modifiers, as the action's accelerator.
   */
  public void setShortcut(@NotNull KeyStroke stroke) {
    setAccelerator(Accelerators.create(stroke.getModifiers(), stroke.getKeyCode()));
  }

  @Nullable
  public Accelerator getAccelerator() {
    return accelerator;
  }

  /**
   * The keystroke as the user reads it, such as "Ctrl+Shift+F2", or "" without one.
   */
  @NotNull
  public String getShortcutHint() {
    return formatShortcut(accelerator);
  }

  /**
   * The accelerator as text, e.g. "Ctrl+Shift+S"; empty for none.
   */
  @NotNull
  public static String formatShortcut(@Nullable Accelerator accelerator) {
    if (accelerator == null || accelerator.getKind() == AcceleratorKind.NONE) {
      return "";
    }
    final int code = accelerator.getCode();
    final StringBuilder hint = new StringBuilder();
    if ((code & SWT.CTRL) != 0) {
      hint.append("Ctrl+");
    }
    if ((code & SWT.COMMAND) != 0) {
      hint.append("Cmd+");
    }
    if ((code & SWT.ALT) != 0) {
      hint.append("Alt+");
    }
    if ((code & SWT.SHIFT) != 0) {
      hint.append("Shift+");
    }
    final int keyCode = code & SWT.KEY_MASK;
    if (keyCode >= SWT.F1 && keyCode <= SWT.F20) {
      hint.append('F').append(keyCode - SWT.F1 + 1);
    }
    else if (keyCode == SWT.DEL) {
      hint.append("Delete");
    }
    else if (keyCode == SWT.CR) {
      hint.append("Enter");
    }
    else if (keyCode == SWT.ESC) {
      hint.append("Esc");
    }
    else if (keyCode == SWT.TAB) {
      hint.append("Tab");
    }
    else if (keyCode == SWT.BS) {
      hint.append("Backspace");
    }
    else if (keyCode == SWT.HOME) {
      hint.append("Home");
    }
    else if (keyCode == SWT.END) {
      hint.append("End");
    }
    else if (keyCode == SWT.ARROW_UP) {
      hint.append("Up");
    }
    else if (keyCode == SWT.ARROW_DOWN) {
      hint.append("Down");
    }
    else if (keyCode == SWT.PAGE_UP) {
      hint.append("Page Up");
    }
    else if (keyCode == SWT.PAGE_DOWN) {
      hint.append("Page Down");
    }
    else {
      hint.append(Character.toUpperCase((char) keyCode));
    }
    return hint.toString();
  }

  @Nullable
  public ActionKey getKey() {
    return key;
  }

  /**
   * The key under which the action is bound to menus, tool bars and keystroke settings.
   */
  public void setKey(@Nullable ActionKey key) {
    this.key = key;
    firePropertyChange(KEYSTROKE);
  }

  protected boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    if (this.enabled == enabled) {
      return;
    }
    this.enabled = enabled;
    firePropertyChange(ENABLED);
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    if (this.selected == selected) {
      return;
    }
    this.selected = selected;
    firePropertyChange(SELECTED);
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    if (this.visible == visible) {
      return;
    }
    this.visible = visible;
    firePropertyChange(VISIBLE);
  }

  public void hide() {
    if (!visible) {
      return;
    }
    visible = false;
    firePropertyChange(VISIBLE);
  }

  /**
   * Whether the action is shown as a check box or, with {@link #isRadio()}, as a radio button.
   */
  public boolean isCheckable() {
    return checkable;
  }

  public void setCheckable(boolean checkable) {
    this.checkable = checkable;
  }

  public boolean isRadio() {
    return radio;
  }

  public void setRadio(boolean radio) {
    this.radio = radio;
  }

  /**
   * Whether the action is the alternative to a dialog's main action, shown apart from it.
   */
  public boolean isAlternative() {
    return alternative;
  }

  public void markAsAlternative() {
    alternative = true;
  }

  /**
   * The drop-down menu shown beside the action, or null for a plain action.
   */
  @Nullable
  public MenuContributor asMenuHandler() {
    return null;
  }
}
