/*
 * Asks the sgextensions command which extensions are available and keeps the matching
 * ExtensionEntry values. hasExtension then answers membership questions against that fixed list.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class ExtensionFilter {
  private final List extensions;

  public static ExtensionFilter load(@NotNull Repository5 repository) throws ProcessException {
    HgCommand hgCommand = new HgCommand("sgextensions", repository.getSession());
    hgCommand.addExtension("sgextensions");
    return (ExtensionFilter) hgCommand.runForResult(new ExtensionFilterParser());
  }


  public ExtensionFilter(@NotNull List extensions) {
    this.extensions = extensions;
  }
  @NotNull
  public List getExtensions() {
    return Collections.unmodifiableList(this.extensions);
  }

  public boolean hasExtension(ExtensionEntry extension) {
    // The check uses List.contains, so matching relies on ExtensionEntry equality.
    return extensions.contains(extension);
  }
}
