/*
 * Singleton plugin context that resolves nothing: every non-null text yields null, and null input
 * throws IllegalArgumentException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NullMarkdownRenderer implements com.miratra.sc.markdown.PluginContext {
  public static final NullMarkdownRenderer INSTANCE = new NullMarkdownRenderer();

  private NullMarkdownRenderer() {}

  @Override
  public String resolve(@NotNull String text) {
    if (text == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    return null;
  }
}
