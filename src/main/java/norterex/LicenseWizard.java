/*
 * Base for wizards whose first page is the license setup; it holds the license type the setup was
 * opened for, and the handler and state that store the user's choice.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wizard that begins with the license setup: its license page offers the options of the license
 * type, and the choice made there is stored right away.
 */
public abstract class LicenseWizard extends PanelHost {
  private final LicenseType licenseType;
  private final LicenseFileHandler store;
  private final LicenseState licenseState;
  private final LicenseKey licenseKey;

  protected LicenseWizard(@NotNull LicenseType licenseType, @NotNull LicenseFileHandler store, @NotNull LicenseState licenseState, @NotNull LicenseKey licenseKey, @NotNull ActionContext actionContext) {
    super(268437616, actionContext);
    this.licenseType = licenseType;
    this.store = store;
    this.licenseState = licenseState;
    this.licenseKey = licenseKey;
  }

  @NotNull
  public LicenseType getLicenseType() {
    return licenseType;
  }

  @NotNull
  public LicenseFileHandler getStore() {
    return store;
  }

  /**
   * Stores the choice of the license page: null for non-commercial use, no bytes for the
   * evaluation, else the bytes of a license file that has been checked.
   */
  public void store(@Nullable byte[] bytes) {
    // Three cases: license bytes are imported, and the state is updated only once the import's
    // callback runs; empty bytes (evaluation) and null (non-commercial) update the state at once,
    // passing true only for null.
    if (bytes != null && bytes.length > 0) {
      store.importLicenseBytes(bytes, AppInfo.getTitle(), getActionContext(), new Runnable() {
        @Override
        public void run() {
          licenseState.update(false, licenseKey);
        }
      });
    }
    else {
      licenseState.update(bytes == null, licenseKey);
    }
  }
}
