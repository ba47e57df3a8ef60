/*
 * Keeps matching, visibility and selection apart, so a tree can ask each of them per node.
 */
package com.miratra.common.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Filters the nodes of a tree: whether a node matches, whether it is shown, and selecting it.
 *
 * @param <N> the type of the tree's nodes
 */
public interface NodeFilter<N> {
  @NotNull
  Evaluation evaluate(@NotNull N node);

  boolean isVisible(@NotNull N node);

  void select(@NotNull N node);

  /** Whether a node matches the filter. */
  enum Evaluation {
    MATCH,
    NO_MATCH;

    /**
     * Lets callers test the result without comparing constants.
     */
    public boolean isMatch() {
      return this == MATCH;
    }
  }
}
