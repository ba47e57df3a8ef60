/*
 * Read-only view of a hosted pull request: its anchors, number, title, URL, creation date and
 * state.
 */
package norterex;

import java.util.Date;

public interface PullRequest
{
  RemoteRepositoryRef getSourceAnchor();

  RemoteRepositoryRef getTargetAnchor();

  long getNumber();

  String getTitle();

  String getRepositoryUrl();

  Date getCreatedDate();

  String getState();
}
