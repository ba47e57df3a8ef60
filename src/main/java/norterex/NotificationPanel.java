/*
 * Builds the notification area in two steps: createControl makes the rows' container and attach
 * adds the status bar count, and refresh fills both. Registering as the handle's listener triggers
 * the first refresh. Every later change is forwarded to the SWT thread and rebuilds all rows from
 * the handle's current list. Accepting a row goes through the registry given at construction, and
 * link clicks go to the notification itself.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.LinkController;
import com.miratra.core.gui.LinkHandler;
import com.miratra.core.gui.LinkMenu;
import com.miratra.core.gui.MarkdownBuffer;
import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the notifications of one handle: a row each, with its text and a button that accepts it,
 * above the status bar, and their count in a status bar label. Hidden while there are none.
 */
final class NotificationPanel implements NotificationHandleListener {
  private final NotificationRegistry registry;
  private final NotificationHandle handle;
  private final NotificationIcon icon;
  /**
   * Null until createControl runs; refresh skips the rows while it is null or disposed.
   */
  private Composite composite;
  /**
   * Null until attach runs, so refresh updates the count only after attach has been called.
   */
  private StatusLabel countLabel;

  NotificationPanel(@NotNull NotificationRegistry registry, @NotNull NotificationHandle handle, @NotNull NotificationIcon icon) {
    this.registry = registry;
    this.handle = handle;
    this.icon = icon;
  }

  /** The panel is its own view. */
  @NotNull
  public NotificationPanel getView() {
    return this;
  }

  @NotNull
  public Control createControl(@NotNull Composite parent) {
    composite = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(2, false);
    layout.marginHeight = 0;
    composite.setLayout(layout);
    // The listener is called at once, which fills the panel.
    handle.setListener(this);
    return composite;
  }

  /** Adds the label that counts the notifications to the status bar. */
  public void attach(@NotNull LabelBuilder builder) {
    countLabel = builder.addLabel("", icon.getImage());
    refresh();
  }

  @Override
  public void onChanged(NotificationHandle handle) {
    // The handle argument is ignored, and refresh always reads the handle given at construction.
    // Refresh touches widgets, so it is routed through SwtThreads.runNowOrLater instead of being
    // called on the notifying thread.
    SwtThreads.runNowOrLater(this::refresh);
  }

  private void refresh() {
    final List notifications = handle.getNotifications();
    if (countLabel != null) {
      // Example: one notification gives "1 Notification", three give "3 Notifications", and none
      // gives an empty caption.
      countLabel.setCaption(notifications.isEmpty() ? "" : notifications.size() + (notifications.size() == 1 ? " Notification" : " Notifications"));
    }
    if (composite == null || composite.isDisposed()) {
      return;
    }
    // Every row is disposed and created again on each refresh, so no per-row widget state survives
    // a change.
    for (Control child : composite.getChildren()) {
      child.dispose();
    }
    // Each notification adds two children, its text and its button, which fill the two grid
    // columns, giving one row per notification.
    for (Object item : notifications) {
      final Notification notification = (Notification) item;
      final MarkdownBuffer buffer = new MarkdownBuffer();
      notification.createView(buffer);
      final StyledText text = new StyledText(composite, SWT.READ_ONLY | SWT.WRAP);
      text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      buffer.applyTo(text);
      LinkController.install(text, new NotificationLinks(notification));
      final Button close = new Button(composite, SWT.PUSH);
      close.setText("Close");
      // The row is not removed here; it goes only when a later refresh rebuilds from a list
      // without it.
      close.addListener(SWT.Selection, event -> notification.accept(registry));
    }
    final Object layoutData = composite.getLayoutData();
    // Hiding the empty composite and also excluding it from its parent's grid keeps it from
    // reserving space; the exclusion applies only when the parent gave it GridData.
    if (layoutData instanceof GridData) {
      ((GridData) layoutData).exclude = notifications.isEmpty();
    }
    composite.setVisible(!notifications.isEmpty());
    // Lays out the parent and all its descendants, so the panel's new height, or its removal,
    // takes effect.
    composite.getParent().layout(true, true);
  }

  /**
   * A notification's links name what its setMessage does (e.g. download, restart): a click, or the
   * link's menu entry, hands the link to it.
   */
  private static final class NotificationLinks implements LinkHandler {
    private final Notification notification;

    NotificationLinks(@NotNull Notification notification) {
      this.notification = notification;
    }

    @Override
    public void open(@NotNull String link) {
      // The link text itself is passed as the message, so the notification decides what the link
      // does.
      notification.setMessage(link);
    }

    @Nullable
    @Override
    public String getTooltip(@NotNull String link) {
      // The link names a command, not a text to show.
      return null;
    }

    @Override
    public void fillMenu(@NotNull String link, @NotNull LinkMenu menu, @NotNull StyledText text) {
      // The menu's default entry takes the same path as a click.
      menu.setDefaultAction(new ActionItem("Open") {
        @Override
        protected void execute() {
          open(link);
        }
      });
    }
  }
}
