/*
 * Builds a PanelContext for a given ParentWindow.
 */
package norterex;

public interface PanelFactory2 {

  PanelContext create(ParentWindow frame);
}
