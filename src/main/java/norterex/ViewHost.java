/*
 * A view with an icon and a title, plus perform and cancel actions on an item source that write to
 * a Markdown output.
 */
package norterex;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.MarkdownWriter;

public interface ViewHost {
  PaintedIcon getView();
  void perform(ItemSource source, MarkdownWriter output, Line2 line);
  void cancel(ItemSource source, MarkdownWriter output, Line2 line);
  String getTitle();
}
