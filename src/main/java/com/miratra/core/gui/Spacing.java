/*
 * Immutable holder of three pixel gaps, set once in the constructor and read through public final
 * fields.
 */
package com.miratra.core.gui;

/**
 * The gaps of a layout, in pixels: between columns, between rows, and between sections.
 */
public final class Spacing {

  public final int horizontal;
  public final int vertical;
  public final int section;

  public Spacing(int horizontal, int vertical, int section) {
    this.horizontal = horizontal;
    this.vertical = vertical;
    this.section = section;
  }
}
