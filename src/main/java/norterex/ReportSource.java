package norterex;

import com.miratra.core.gui.GuiComponent;

/**
 * Gives access to a view's model, component and settings together.
 */
public interface ReportSource extends ServiceProvider, ViewProvider {
  ViewDescriptor getModel();

  GuiComponent getComponent();

  ViewSettings getActions();

}
