/*
 * Refreshes the markdown preview on each command event from the editor. It renders the editor's
 * source text into a fresh buffer, applies it to renderedText, and restores the previous top pixel
 * so the scroll position is kept.
 */
package com.miratra.sc.markdown;

import com.miratra.core.gui.MarkdownBuffer;

import org.jetbrains.annotations.NotNull;

import norterex.CommandEvent;
import norterex.CommandListener;

class PreviewListener implements CommandListener {

  final MarkdownPanel owner;

  PreviewListener(MarkdownPanel owner) {
    this.owner = owner;
  }

  @Override
  public void onCommand(@NotNull CommandEvent event) {
    final MarkdownBuffer markdownBuffer = new MarkdownBuffer();
    MarkdownRenderer.renderTo(owner.sourceEditor.getSourceText(), markdownBuffer, PluginContext.DEFAULT);
    final int topPixel = owner.renderedText.getTopPixel();
    markdownBuffer.applyTo(owner.renderedText);
    owner.renderedText.setTopPixel(topPixel);
  }

}
