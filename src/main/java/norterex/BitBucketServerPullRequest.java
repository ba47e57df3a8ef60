/*
 * Immutable holder for one pull request read from a Bitbucket Server, served through the
 * PullRequest interface. The constructor stores every value as given, and each getter returns a
 * field unchanged, with no copying or checks beyond the annotations. The id is served by both
 * getNumber and getRawId. The author and committer refs are mapped onto the target and source
 * anchors.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Pull request data; id doubles as the pull request number.
 */
public class BitBucketServerPullRequest implements PullRequest
{
  public BitBucketServerPullRequest(long id, long parent, @NotNull RemoteRepositoryRef author, @NotNull RemoteRepositoryRef committer, @NotNull Date date, @NotNull String repository, @NotNull String title, String state)
  {
    this.id = id;
    this.parent = parent;
    this.author = author;
    this.committer = committer;
    this.date = date;
    this.repository = repository;
    this.title = title;
    this.state = state;
  }

  /**
   * The author is returned as the target anchor and the committer as the source anchor.
   */
  @NotNull
  @Override
  public RemoteRepositoryRef getTargetAnchor()
  {
    return author;
  }

  @Override
  public long getNumber()
  {
    return id;
  }

  @NotNull
  @Override
  public RemoteRepositoryRef getSourceAnchor()
  {
    return committer;
  }

  @NotNull
  @Override
  public String getRepositoryUrl()
  {
    return repository;
  }

  @NotNull
  @Override
  public String getTitle()
  {
    return title;
  }

  @NotNull
  @Override
  public Date getCreatedDate()
  {
    return date;
  }

  @Override
  public String getState()
  {
    // The state may be null, since the constructor does not require it.
    return state;
  }

  /**
   * Same value as getNumber, under the raw id name.
   */
  public long getRawId()
  {
    return id;
  }

  public long getParentId()
  {
    return parent;
  }

  private final long id;
  private final long parent;
  private final RemoteRepositoryRef author;
  private final RemoteRepositoryRef committer;
  /**
   * The Date is stored by reference, so a caller that later mutates its Date object also changes
   * what getCreatedDate returns.
   */
  private final Date date;
  private final String repository;
  private final String title;
  private final String state;
}
