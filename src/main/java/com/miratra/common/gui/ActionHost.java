/*
 * Pairs an enabled check, decided by each subclass, with the updater action fixed at construction.
 */
package com.miratra.common.gui;

import org.jetbrains.annotations.NotNull;

import norterex.ActionItem;

/**
 * The view that hosts a set of actions: it decides whether they may run, and its updater makes the
 * views ask their state again after one of them ran.
 */
public abstract class ActionHost {
  @NotNull
  public final ActionItem updater;

  protected ActionHost(@NotNull ActionItem updater) {
    this.updater = updater;
  }

  public abstract boolean isActionEnabled();
}
