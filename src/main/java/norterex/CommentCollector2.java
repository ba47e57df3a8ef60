/*
 * Places pending numbered comments on the lines of a parsed diff. For each diff line it drains the
 * comments stored under that line number for one commit and path, and adds them to a
 * PullRequestCommentIndex with a zero-based source-line position. The commit, the
 * repository-to-name map and the markdown context are fixed at construction.
 */
package norterex;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.miratra.sc.markdown.PluginContext;

final class CommentCollector2
  implements PatchLineListener
{
  final CommentIndex entries;
  final RevisionId commitId;
  final PullRequestCommentIndex features;
  final Map names;
  final PluginContext markdown;

  CommentCollector2(CommentIndex index, RevisionId commitId, PullRequestCommentIndex commentIndex, Map names, PluginContext markdown)
  {
    this.entries = index;
    this.commitId = commitId;
    this.features = commentIndex;
    this.names = names;
    this.markdown = markdown;
  }

  @Override
  public void onDiffLine(FilePath path, int diffLine, int lineInTarget, int lineInSource, String input)
  {
    int position;

	// A source line of 12 gives position 11; a line of 0 or below gives 0.
	if(lineInSource > 0){
		position = lineInSource - 1;
	} else {
		position = 0;
	}

    // Draining removes the comments for diffLine, so each comment is placed at most once.
    Set drained = this.entries.drain(this.commitId, path, diffLine);
    // Iterates over a copy of the drained set. Each comment's display name is looked up in names
    // by its repository.
    for (NumberedEntry n : new HashSet<NumberedEntry>(drained))
      this.features.addComment(this.commitId, path, new PullRequestComment(n, position, (String)Preconditions.checkNotNull(this.names.get(n.getRepository())), this.markdown));
  }
}
