package norterex;

/**
 * Source of the availability state and of activity events that suspend refresh processing.
 */
public interface RootProvider {

  boolean isAvailable();

  void addListener(ActivityListener listener);

  void removeListener(ActivityListener listener);

}
