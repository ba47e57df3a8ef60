/*
 * An immutable triple of non-null actions fixed at construction; the getters return them in
 * display order.
 */
package com.miratra.core.gui;

import org.jetbrains.annotations.NotNull;

import norterex.ActionItem;

/**
 * The three actions of a small tool bar, in the order they are shown.
 */
public final class ActionStrip {
  @NotNull
  private final ActionItem first;
  @NotNull
  private final ActionItem second;
  @NotNull
  private final ActionItem third;

  /**
   * Give the arguments left to right, as they are shown.
   */
  public ActionStrip(@NotNull ActionItem first, @NotNull ActionItem second, @NotNull ActionItem third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @NotNull
  public ActionItem getFirst() {
    return first;
  }

  @NotNull
  public ActionItem getSecond() {
    return second;
  }

  @NotNull
  public ActionItem getThird() {
    return third;
  }
}
