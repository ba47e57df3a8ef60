/*
 * Gives a page the control it shows as its header.
 */
package com.miratra.core.gui;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Gives the header control that a page shows above its content.
 */
public interface HeaderSource {

  @NotNull
  Control getControl();
}
