/*
 * Notification saying the application supports a hosting provider, with a link to configure it.
 * createView writes the explanation and a "configure" link. setMessage handles that link by
 * opening the hosting providers preferences category and removing the notice; any other link goes
 * to the superclass. accept also removes the notice, passing true instead of false.
 */
package norterex;

final class IntegrationNotice extends Notification {

  final FlowHost provider;
  final CategoryHandler preferences;
  final ActionContext preferencePage;
  final MessageHost visitor;

  IntegrationNotice(String id, String title, String text, NotificationKind kind, NotificationHandle handle, boolean closeable,
          FlowHost provider, CategoryHandler preferences, ActionContext preferencePage, MessageHost visitor) {
    super(id, title, text, kind, handle, closeable);
    this.provider = provider;
    this.preferences = preferences;
    this.preferencePage = preferencePage;
    this.visitor = visitor;
  }

  @Override
  public void createView(com.miratra.core.gui.MarkdownWriter writer) {
    if(writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      // The provider's label, fetched with getLabel(false), is inserted into the sentence.
      writer.write(AppInfo.getTitle() + " provides special support for " + this.provider.getLabel(false) + ". The integration can be configured in the Preferences.");
      writer.write("\n\n");
      // The target "configure" must match the string that setMessage checks below.
      writer.writeLink("Configure Now", "configure");
    }
  }

  @Override
  public void setMessage(String link) {
    if(link == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      if(link.equals("configure")) {
        // The preference page opens before the notice is removed from visitor with false.
        this.preferences.selectCategory(SettingsCategory.HOSTING_PROVIDERS, this.preferencePage);
        this.visitor.remove(this, false);
      } else {
        super.setMessage(link);
      }

    }
  }

  @Override
  public void accept(MessageHost host) {
    if(host == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      // Passes true to remove, unlike the link handler, which passes false.
      host.remove(this, true);
    }
  }
}
