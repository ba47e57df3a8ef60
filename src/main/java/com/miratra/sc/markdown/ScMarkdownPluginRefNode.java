/*
 * A TextNode subclass, so the matched reference keeps its raw text but can be told apart from
 * ordinary text by its type.
 */
package com.miratra.sc.markdown;

import org.jetbrains.annotations.NotNull;
import org.pegdown.ast.TextNode;

/**
 * A plugin reference in markdown text, such as "#42" or "@user", with its prefix; the renderer
 * writes it as a link where the plugin context resolves it.
 */
public class ScMarkdownPluginRefNode extends TextNode {

  public ScMarkdownPluginRefNode(@NotNull String text) {
    super(text);
  }
}
