package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a project window asks of the repository view it shows, beyond the page itself: adding a
 * repository, handling a clone URL handed to the application, the view's project state and
 * whether it is busy or has unsaved changes, and closing it.
 */
public interface ViewContract {

  void addRepository();

  void handleUrl(String url);

  boolean isBusy();

  ProjectState getState();

  void reloadProject();

  boolean hasChanges();

  boolean isProject(@NotNull ProjectItem project);

  void requestClose(boolean exit);

  void dispose();
}
