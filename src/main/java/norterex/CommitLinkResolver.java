package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.sc.markdown.PluginContext;

/**
 * Maps markdown links. Links starting with '#' become commit selection URLs, and every other link
 * resolves to null.
 */
class CommitLinkResolver implements PluginContext {

  public static final CommitLinkResolver INSTANCE = new CommitLinkResolver();

  private CommitLinkResolver() {
  }

  @Override
  public String resolve(@NotNull String link) {
    if (link == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (link.startsWith("#")) {
      return "norterex://selectCommit?" + link;
    } else {
      return link.startsWith("@") ? null : null;
    }
  }
}
