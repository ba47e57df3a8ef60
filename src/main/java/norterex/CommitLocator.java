package norterex;

public class CommitLocator implements NodeColumn {

  private final RevisionId commitId;

  CommitLocator(RevisionId commitId) {
    if (commitId == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    this.commitId = commitId;
  }

  @Override
  public String getName() {
    return ShaShortener.shorten(this.commitId);
  }

  @Override
  public String getUri() {
    return "commit://" + this.commitId.getSha();
  }

  @Override
  public final String toString() {
    return getUri();
  }

  @Override
  public final int hashCode() {
    return this.commitId.hashCode();
  }

  @Override
  public final boolean equals(Object obj) {
    // Compares exact classes, so an instance of a subclass never equals a CommitLocator.
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    CommitLocator other = (CommitLocator) obj;
    return ObjectUtil.equal(this.commitId, other.commitId);
  }

  public final RevisionId getCommitId() {
    RevisionId result = this.commitId;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }
}
