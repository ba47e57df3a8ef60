/*
 * Contract for listing, querying, drawing and changing comments and the revisions they refer to,
 * used by the comment menu actions and the review filter.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.MarkdownWriter;

public interface CommentController extends CommitFilterProvider {
  List getItems();

  void drawRef(RevisionId ref, MarkdownWriter writer);

  String describe(Comment comment);

  /**
   * Consulted by the review filter to decide whether it applies to the selected revision.
   */
  boolean isRefVisible(RevisionId ref);

  boolean isRefAllowed(RevisionId ref, BranchContext context);

  boolean editComment(Comment comment);

  boolean deleteComments(List comments);

  boolean canReply(Comment comment);

  boolean reply(Comment comment);

  List queryComments(RepositoryNode node);

  void addListener(ChangeListener listener);

  boolean isSelected(String value);
}
