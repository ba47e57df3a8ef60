/*
 * Immutable record exposed through the PullRequest interface, with its fields mapped onto that
 * contract. The id serves as both id and number, author and committer serve as the target and
 * source anchors, subject as the repository URL, body as the title, and signature as the state.
 * Each of these getters except getId, getNumber and getState throws IllegalStateException when its
 * field is null. Because the constructor never checks its @NotNull arguments, a null passed there
 * only fails later, when its getter is called.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class CommitInfo implements PullRequest {

  public long getId() {
    return this.id;
  }

  @Override
  public long getNumber() {
    return this.id;
  }

  @Override
  public RemoteRepositoryRef getTargetAnchor() {
    // The author is reported as the target side and the committer as the source side.
    RemoteRepositoryRef author = this.author;
    if (author == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return author;
    }
  }

  @Override
  public RemoteRepositoryRef getSourceAnchor() {
    RemoteRepositoryRef committer = this.committer;
    if (committer == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return committer;
    }
  }

  @Override
  public String getRepositoryUrl() {
    String subject = this.subject;
    if (subject == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return subject;
    }
  }

  @Override
  public String getTitle() {
    String body = this.body;
    if (body == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return body;
    }
  }

  @Override
  public Date getCreatedDate() {
    Date date = this.date;
    if (date == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return date;
    }
  }

  @Override
  public String getState() {
    // Unlike the other getters this one has no null check, so a null signature is returned as is.
    return this.signature;
  }

  public CommitInfo(long id, @NotNull RemoteRepositoryRef author, @NotNull RemoteRepositoryRef committer, @NotNull Date date, @NotNull String subject, @NotNull String body, String signature) {
    this.id = id;
    this.author = author;
    this.committer = committer;
    this.date = date;
    this.subject = subject;
    this.body = body;
    this.signature = signature;
  }

  private final long id;
  private final RemoteRepositoryRef author;
  private final RemoteRepositoryRef committer;
  private final Date date;
  private final String subject;
  private final String body;
  private final String signature;
}
