/*
 * Receives output from a view's handleLine and writes it into the MarkdownWriter it was built
 * with: plain lines as text, key/value pairs as links.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

class DetailsCallback implements LineListener 
{
  final MarkdownWriter output;
  final CommitDetailsLoader owner;

  DetailsCallback(CommitDetailsLoader owner, MarkdownWriter output)
  {
    this.owner = owner;
    this.output = output;
  }

  @Override
  public void onLine(@NotNull final String line)
  {
    output.write(line);
  }

  @Override
  public void onLinePair(@NotNull final String key, @NotNull final String value)
  {
    output.writeLink(key, value);
  }
}
