package norterex;

import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.ViewBuilder;

/**
 * Provides the factories for views and dialogs.
 */
public interface ViewProvider {

  /**
   * @return the view factory.
   */
  ViewBuilder getViewFactory();

  /**
   * @return the dialog factory.
   */
  DialogFactory getEditor();
}
