package norterex;

import java.text.DateFormat;

import org.eclipse.swt.widgets.Composite;

/**
 * A panel that shows the details of a license.
 */
public interface LicenseInfoBuilder {
  /**
   * The format of the license dates in the panel.
   */
  DateFormat dateFormat = UiServices.dateFormat;

  /**
   * Builds the panel in the parent and returns its top composite.
   */
  Composite createPanel(Composite parent);
}
