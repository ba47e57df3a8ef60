/*
 * Implementations keep a base directory for relative input and attach completion to SWT Text
 * widgets through install.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Completes the path typed into a text field from the entries of the file system, relative paths
 * from a base directory.
 */
public interface PathCompleter {

  void setBaseDirectory(@NotNull File directory);

  /** Offers the completions while the user types into text. */
  void install(@NotNull Text text);
}
