/*
 * Colour that is computed from a given control each time it is asked for, and not stored.
 */
package com.miratra.core.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A colour that is worked out against a control each time it is resolved, such as a blend of the
 * display's system colours.
 */
public interface ColorProvider {
  Color resolve(@NotNull Control control);
}
