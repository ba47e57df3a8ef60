/*
 * Builds a two-column grid of title and value labels from the license and the flags given to the
 * constructor. The add-on row reads Enabled when reviews are on, otherwise Disabled when the
 * license carries the add-on, otherwise Not licensed. Each call to createPanel, and so to
 * showReview, adds a fresh panel to the parent.
 */
package norterex;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the details of a license, with whether it carries the review add-on and whether reviews
 * are on. It only shows what the license says; it checks nothing.
 */
public final class ReviewAddOnPanel implements LicenseInfoBuilder {
  @NotNull
  private final License license;
  private final boolean reviewsEnabled;
  @NotNull
  private final LicenseState state;
  private final boolean withCompany;

  public ReviewAddOnPanel(@NotNull License license, boolean reviewsEnabled, @NotNull LicenseState state, boolean withCompany) {
    this.license = license;
    this.reviewsEnabled = reviewsEnabled;
    this.state = state;
    this.withCompany = withCompany;
  }

  @Override
  public Composite createPanel(Composite parent) {
    final Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(2, false));
    addRow(panel, "License:", LicenseState.getLicenseLabel(state, license));
    addRow(panel, "Licensed to:", license.getLicensee(withCompany));
    addRow(panel, "Edition:", license.getEdition());
    // A user count of zero or less leaves out the Users row.
    if (license.getUserCount() > 0) {
      addRow(panel, "Users:", String.valueOf(license.getUserCount()));
    }
    // A missing date formats to null, and addRow then leaves the row out.
    addRow(panel, "Expires:", format(license.getExpiryDate()));
    addRow(panel, "Updates until:", format(license.getValidUntil()));
    // reviews are on with the add-on or an evaluation or demo license (ReviewLicense.areReviewsEnabled)
    addRow(panel, "Review Add-On:", reviewsEnabled ? "Enabled" : ReviewLicense.isReviewAddOn(license) ? "Disabled" : "Not licensed");
    return panel;
  }

  /**
   * Adds the panel to the parent, below what it already holds.
   */
  public void showReview(@NotNull Composite parent) {
    // Calling this twice stacks two panels, because nothing added earlier is removed.
    createPanel(parent);
  }

  private static void addRow(@NotNull Composite panel, @NotNull String title, @Nullable String value) {
    // A null value skips the whole row, title included, so titles and values stay paired across
    // the two columns.
    if (value == null) {
      return;
    }
    new Label(panel, SWT.NONE).setText(title);
    final Label valueLabel = new Label(panel, SWT.WRAP);
    valueLabel.setText(value);
    // Only the value label takes the extra width; the titles keep their natural size.
    valueLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }

  @Nullable
  private static String format(@Nullable Date date) {
    return date != null ? dateFormat.format(date) : null;
  }
}
