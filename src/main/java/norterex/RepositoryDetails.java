/*
 * Per-repository status record kept by the details cache and exposed through the generic
 * file-attribute getters. Each setter returns whether its value changed, which the cache uses to
 * decide whether to notify listeners. Only the branch, the bare flag, the ahead/behind counts with
 * their branch, and the two modification flags are persisted. The timestamps, the open count and
 * the stale flag start at zero or false after loading.
 */
package norterex;

final class RepositoryDetails implements Persistable, FileAttributes {
  private int aheadCount;
  private int behindCount;
  private String branch;
  private boolean bare;
  private String aheadBehindBranch;
  private boolean localModifications;
  private boolean incomingRemoteCommits;
  long lastUpdated;
  long lastFetched;
  long lastStatusCheck;
  int openCount;
  boolean stale;

  public RepositoryDetails() {
  }

  /**
   * Returns the ahead count, but returns 0 once a branch is known and differs from the branch the
   * counts were measured for. Example: branch "main" with counts recorded for "dev" yields 0; with
   * no branch, the stored count is returned.
   */
  @Override
  public int getStatusCode() {
    if (this.branch != null && !ObjectUtil.equal(this.branch, this.aheadBehindBranch)) {
      return 0;
    }
    return this.aheadCount;
  }

  /**
   * Returns the behind count, under the same branch check as getStatusCode.
   */
  @Override
  public int getFlags() {
    if (this.branch != null && !ObjectUtil.equal(this.branch, this.aheadBehindBranch)) {
      return 0;
    }
    return this.behindCount;
  }

  @Override
  public boolean isDirectory() {
    return this.localModifications;
  }

  @Override
  public boolean isLink() {
    return this.incomingRemoteCommits;
  }

  @Override
  public String getName() {
    return this.branch;
  }

  @Override
  public boolean isReadable() {
    return this.bare;
  }

  /**
   * The three time getters return lastUpdated, lastFetched and lastStatusCheck in that order, each
   * in milliseconds as stamped by the cache with System.currentTimeMillis.
   */
  @Override
  public long getSize() {
    return this.lastUpdated;
  }

  @Override
  public long getModifiedTime() {
    return this.lastFetched;
  }

  @Override
  public long getCreatedTime() {
    return this.lastStatusCheck;
  }

  @Override
  public boolean isHidden() {
    return this.stale;
  }

  /**
   * The second argument is the behind count. When all three values already match, nothing is
   * stored and false is returned.
   */
  public boolean setAheadBehind(int ahead, int tracked, String aheadBehindBranch) {
    if (this.aheadCount == ahead && this.behindCount == tracked && ObjectUtil.equal(this.aheadBehindBranch, aheadBehindBranch))
      return false;
    this.aheadCount = ahead;
    this.behindCount = tracked;
    this.aheadBehindBranch = aheadBehindBranch;
    return true;
  }

  /**
   * Rejects null, so once a branch is set this setter cannot clear it; only read can bring back
   * null.
   */
  public boolean setBranch(/*@NotNull*/ String branch) {
    if (branch == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    if (ObjectUtil.equal(this.branch, branch))
      return false;
    this.branch = branch;
    return true;
  }

  public boolean setBare(boolean bare) {
    if (ObjectUtil.equal(this.bare, bare))
      return false;
    this.bare = bare;
    return true;
  }

  public boolean setLocalModifications(boolean localModifications) {
    boolean previous = this.localModifications;
    this.localModifications = localModifications;
    return previous != localModifications;
  }

  public boolean setIncomingRemoteCommits(boolean incomingRemoteCommits) {
    boolean previous = this.incomingRemoteCommits;
    this.incomingRemoteCommits = incomingRemoteCommits;
    return previous != incomingRemoteCommits;
  }

  @Override
  public void write(/*@NotNull*/ PreferenceWriter writer) {
    if (writer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    writer.writeInt("ahead", this.aheadCount);
    writer.writeInt("behind", this.behindCount);
    writer.writeString("branch", this.branch);
    writer.writeBoolean("bare", this.bare);
    writer.writeString("aheadBehindBranch", this.aheadBehindBranch);
    writer.writeBoolean("localModifications", this.localModifications);
    writer.writeBoolean("incomingRemoteCommits", this.incomingRemoteCommits);
  }

  /**
   * Missing keys fall back to 0, null or false, except bare, which keeps its current value.
   */
  @Override
  public void read(/*@NotNull*/ PreferenceReader reader) throws PreferenceException {
    if (reader == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    this.aheadCount = reader.readInt("ahead", 0);
    this.behindCount = reader.readInt("behind", 0);
    this.branch = reader.readString("branch", (String) null);
    this.bare = reader.readBoolean("bare", this.bare);
    this.aheadBehindBranch = reader.readString("aheadBehindBranch", (String) null);
    this.localModifications = reader.readBoolean("localModifications", false);
    this.incomingRemoteCommits = reader.readBoolean("incomingRemoteCommits", false);
  }
}
