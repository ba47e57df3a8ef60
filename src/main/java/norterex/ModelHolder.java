/*
 * Supplies the SWT display on which a node's views are created.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The host that holds a view node's model; views created for the node run on its display.
 */
public interface ModelHolder {
  @NotNull
  Display getDisplay();
}
