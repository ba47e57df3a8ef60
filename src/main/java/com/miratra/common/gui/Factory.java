/*
 * A single-method callback, so that building a part can wait until its parent exists.
 */
package com.miratra.common.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a part on demand from what it is given, such as the control of a section inside its
 * parent composite.
 *
 * @param <P> what the part is created from
 * @param <R> the part
 */
public interface Factory<P, R> {
  @NotNull
  R create(@NotNull P parent);
}
