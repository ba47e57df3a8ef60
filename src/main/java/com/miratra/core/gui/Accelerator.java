/*
 * An immutable value that can only be built through create, which forces the code to 0 for the
 * NONE kind.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A keyboard accelerator in SWT form (modifier mask combined with the key code) and its kind.
 */
public final class Accelerator {

  /**
   * SWT modifier bits OR-ed with the key code, or 0.
   */
  private final int code;
  @NotNull
  private final AcceleratorKind kind;

  private Accelerator(int code, @NotNull AcceleratorKind kind) {
    this.code = code;
    this.kind = kind;
  }

  /**
   * A NONE kind always yields code 0, so an empty accelerator never fires.
   */
  @NotNull
  public static Accelerator create(int code, @NotNull AcceleratorKind kind) {
    return new Accelerator(kind == AcceleratorKind.NONE ? 0 : code, kind);
  }

  public int getCode() {
    return code;
  }

  @NotNull
  public AcceleratorKind getKind() {
    return kind;
  }
}
