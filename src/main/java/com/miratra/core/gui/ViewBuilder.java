/*
 * Immutable bundle of a view node, its settings and the context its actions run in. Instances come
 * only from the static create factory.
 */
package com.miratra.core.gui;

import norterex.ActionContext;
import norterex.ViewNode;
import norterex.ViewSettings;
import org.jetbrains.annotations.NotNull;

/**
 * Builds a panel's view: the view node it shows, the filter flags of what it shows and the context
 * its actions run in.
 */
public final class ViewBuilder {
  @NotNull
  private final ViewNode node;
  @NotNull
  private final ViewSettings settings;
  @NotNull
  private final ActionContext context;

  private ViewBuilder(@NotNull ViewNode node, @NotNull ViewSettings settings, @NotNull ActionContext context) {
    this.node = node;
    this.settings = settings;
    this.context = context;
  }

  @NotNull
  public static ViewBuilder create(@NotNull ViewNode node, @NotNull ViewSettings settings, @NotNull ActionContext context) {
    // The factory checks nothing; the NotNull annotations state what callers must pass.
    return new ViewBuilder(node, settings, context);
  }
}
