package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

/**
 * Tells the user that the running version is too old, with a link to the download page.
 */
final class VersionNotice extends Notification {
  final NorteRexLauncher owner;
  final BuildInfo2 buildInfo;

  VersionNotice(NorteRexLauncher owner, String kind, String key, String description, NotificationKind source, NotificationHandle handle,
                boolean persistent, BuildInfo2 buildInfo) {
    super(kind, key, description, source, handle, persistent);
    this.owner = owner;
    this.buildInfo = buildInfo;
  }

  @Override
  public void createView(@NotNull MarkdownWriter writer) {
    writer.write(getDescription());
    writer.newLines(2);
    writer.writeLink(buildInfo.getDownloadUrl(), "Download " + AppInfo.getTitle());
  }

  /**
   * Following the link opens the download page.
   */
  @Override
  public void setMessage(@NotNull String link) {
    BrowserLauncher.open(link);
  }
}
