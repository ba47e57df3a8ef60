package norterex;

import java.util.Date;
import java.util.List;

import com.miratra.core.gui.MarkdownWriter;

/**
 * A review comment attached to a commit, drawn as a commit column item.
 */
public interface Comment extends DialogOptions, CommitColumnsListener {
  String getAuthor();
  List getAssignees();

  /**
   * @return Markdown text
   */
  String getText();

  FilePath getScope();
  RevisionId getRef();
  Date getDate();

  void setStyle(MarkdownWriter writer);

  /**
   * @return true if the comment may not be edited or deleted
   */
  boolean isReadOnly();
}
