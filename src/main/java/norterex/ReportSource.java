/*
 * Supplies a view's model, layout component and settings, on top of the service and view providers
 * it extends.
 */
package norterex;


public interface ReportSource extends ServiceProvider, ViewProvider {
  ViewDescriptor getModel();

  LayoutHost getComponent();

  ViewSettings getActions();

}
