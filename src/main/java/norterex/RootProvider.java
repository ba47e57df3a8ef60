package norterex;

/**
 * Source of the availability state and of activity events that suspend refresh processing.
 */
public interface RootProvider {

  /**
   * True while changes must not be applied to the root, as once its view is disposed; the refresh
   * synchronizer holds its changes back then.
   */
  boolean isAvailable();

  void addListener(ActivityListener listener);

  void removeListener(ActivityListener listener);

}
