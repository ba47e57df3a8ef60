/*
 * Supplies the content of an about dialog for a license. The constructor hands the review
 * context's license, the configuration and the shared date format to the base class. The overrides
 * then provide the splash icon, a one-line license description, a credits list, column ids and
 * build info. Below that, a review add-on area is built from the same review context.
 */
package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class AboutPanel extends AbstractAboutDialog {
  private final ReviewLicense context;
  private final LicenseState formatter;

  public AboutPanel(Runnable checkUpdateCallback, @NotNull Listener2 runnable, @NotNull ReviewLicense context, @NotNull LicenseState formatter, @NotNull Config2 config, @NotNull ActionContext feedback) {
    // The license shown by the base dialog is the one held by the review context, not a separately
    // passed license.
    super(checkUpdateCallback, runnable, context.getLicense(), config, LicenseInfoBuilder.dateFormat, feedback);
    this.context = context;
    this.formatter = formatter;
    this.setLabel(AboutText.getAboutLabel());
  }

  @Override
  protected Image getIcon() {
    return DvcsIcons.getSplashIcon();
  }

  @Override
  protected String formatLicense(License x, DateFormat format) {
    // The branches are tested in this order, so a license that is both a personalized demo and a
    // demo reads "Personalized Demo". A seat license with 5 users gives "License: <licensee> (5
    // Users)", and one with 0 users omits the parentheses. A registered license with 1 or fewer
    // users gives "License: Registered (single user)".
    StringBuilder builder = new StringBuilder();
    builder.append("License: ");
    if (x.isPersonalizedDemo()) {
      builder.append("Personalized Demo until ");
      builder.append(format.format(x.getExpiryDate()));
    } else if (x.isDemo()) {
      builder.append("Demo until ");
      builder.append(format.format(x.getExpiryDate()));
    } else if (x.isSeatLicense()) {
      builder.append(x.getLicensee(false));
      if (x.getUserCount() > 0) {
        builder.append(" (");
        builder.append(x.getUserCount());
        builder.append(" Users)");
      }
    } else if (x.isRegistered()) {
      builder.append("Registered (");
      if (x.getUserCount() > 1) {
        builder.append(x.getUserCount());
        builder.append(" users");
      } else {
        builder.append("single user");
      }

      builder.append(")");
    } else {
      builder.append("Unlicensed");
      // Any further text for an unlicensed state is appended by LicenseStore from the license and
      // the LicenseState held here.
      LicenseStore.appendDetails(x, this.formatter, builder);
    }

    return builder.toString();
  }

  @Override
  protected List getCredits() {
    List list = new ArrayList<>();
    list.add("Powered by:");
    // The file-notifier credit is listed only on platforms where Platform reports it as supported.
    if (Platform.isFsNotifierSupported()) {
      list.add("   IntelliJ IDEA (fsNotifier), © by JetBrains s.r.o.");
    }

    list.add("   JGit, © by Jordan Fielding and others");
    list.add("   JNA, © by Morgan Hale");
    list.add("   SWT, © by eclipse.org");
    list.add("   Trilead SSH, © by Trilead AG");
    return list;
  }

  @Override
  protected int[] getColumnIds() {
    // These ids are returned unchanged to the base dialog, which decides what they select.
    return new int[]{16, 1, 15};
  }

  @Override
  protected LicenseKey getLayout() {
    return BuildInfo2.getInstance();
  }

  @Override
  protected void buildContent(License license, DateFormat dateFormat, Composite parent) {
    // The panel reads the license and the review-enabled flag from the review context rather than
    // from the license parameter.
    ReviewAddOnPanel panel = new ReviewAddOnPanel(this.context.getLicense(), this.context.areReviewsEnabled(), this.formatter, false);
    panel.showReview(parent);
  }
}
