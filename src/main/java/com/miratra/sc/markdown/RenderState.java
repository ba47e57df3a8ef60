/*
 * Counts nested styles as plain mutable fields. copy() gives each child node its own instance, so
 * a change made for the child leaves the parent's counts as they were.
 */
package com.miratra.sc.markdown;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The styles in force at one node while rendering markdown: nesting depths of each style, the
 * heading level (0 outside headings) and the kind of the enclosing list (null outside lists).
 * The reference definitions are shared by all copies.
 */
final class RenderState {
  /**
   * Final and passed by reference to each copy, so entries added through any state are visible to
   * all.
   */
  final Map<String, String> references;
  /**
   * In a new state all depths start at 0 and the list kind at null.
   */
  int quoteDepth;
  int blockCodeDepth;
  int codeDepth;
  int strongDepth;
  int emphDepth;
  int strikeDepth;
  int headingLevel;
  Boolean listNumbered;

  RenderState(@NotNull Map<String, String> references) {
    this.references = references;
  }

  /**
   * A state with the same styles, to be changed for a child node without touching this one.
   */
  @NotNull
  RenderState copy() {
    final RenderState state = new RenderState(references);
    state.quoteDepth = quoteDepth;
    state.blockCodeDepth = blockCodeDepth;
    state.codeDepth = codeDepth;
    state.strongDepth = strongDepth;
    state.emphDepth = emphDepth;
    state.strikeDepth = strikeDepth;
    state.headingLevel = headingLevel;
    state.listNumbered = listNumbered;
    return state;
  }
}
