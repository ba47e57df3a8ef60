package norterex;

import java.util.Date;

/**
 * When a repository was last found clean, so that the idle cleanup checks it again only after
 * the configured number of days.
 */
public interface GcHistory {
  /**
   * The time of the last check or cleanup, or null when there was none.
   */
  Date getLastGcDate();

  /**
   * Records that the repository is clean as of now.
   */
  void clearLastGc();
}
