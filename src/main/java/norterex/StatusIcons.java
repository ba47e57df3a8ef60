/*
 * Caches one image in a static field. The synchronized getter loads it from the resources on the
 * first call and returns that same image afterwards.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

/**
 * Status icons of the output view's jobs that are not shared with the rest of the program: the
 * icon of a job that waits to start. Loaded on first use, on the SWT thread.
 */
public final class StatusIcons {

  private static Image pendingIcon;

  private StatusIcons() {
  }

  @NotNull
  public static synchronized Image getPendingIcon() {
    if (pendingIcon == null) {
      pendingIcon = SwtThreads.getResources().getImage("/images/dvcsbase/output-pending.png");
    }
    return pendingIcon;
  }
}
