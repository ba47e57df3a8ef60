/*
 * Line listener that passes a lookup's output on to a MarkdownWriter. Plain lines go to write and
 * text/link pairs go to writeLink, so the writer receives them in the order the lookup emits them;
 * a null argument is rejected with IllegalArgumentException.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

class LookupCallback implements LineListener {

  final LookupHandler owner;
  final MarkdownWriter callback;

  LookupCallback(LookupHandler owner, MarkdownWriter callback) {

    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onLine(String text) {
    if (text == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    callback.write(text);
  }

  @Override
  public void onLinePair(String text, String link) {
    if (text == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (link == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    callback.writeLink(text, link);
  }
}
