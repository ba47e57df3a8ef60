package norterex;

/**
 * Runs a task, given a title and a message describing it.
 */
public interface TaskRunner2 {
  /**
   * The title and message are shown to the user while the loader runs.
   */
  void runTask(String title, String message, ResultLoader loader);
}
