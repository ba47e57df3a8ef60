package com.miratra.sc.markdown;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the plugin references of markdown text ("#commit", "@user") to link targets.
 */
public interface PluginContext {
  /**
   * Resolves no reference, so each is written as plain text.
   */
  PluginContext DEFAULT = link -> null;

  /**
   * The link target of a reference, or null to write it as plain text.
   */
  @Nullable
  String resolve(@NotNull String link);
}
