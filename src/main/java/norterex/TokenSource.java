/*
 * A single mutable counter. Example: from 0, startFile gives 1, tokenFor(4) then gives 5 without
 * changing it, and finishFile(10) gives 11.
 */
package norterex;

/**
 * The progress of a replayed revision, as a growing number that the log reports with each entry:
 * every file started counts one, and every file finished adds the length of its content, so that
 * empty files advance it too.
 */
public final class TokenSource {
  private long current;

  public void startFile() {
    current++;
  }

  public void finishFile(long length) {
    current += length;
  }

  /**
   * The progress that the current file reaches once the given length of its content is written.
   */
  public long tokenFor(long length) {
    return current + length;
  }

  public long currentToken() {
    return current;
  }
}
