/*
 * Operations on a local working tree directory: matching ignore patterns against paths, cleaning,
 * resetting, checking out and switching to a ref, adding and copying files, and setting
 * end-of-line and whitespace options.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NonNls;

public interface WorkingTreeOps extends FileSystemChecker
  {
    @Override
    boolean isMatch( @NotNull EolConverter conv, @NotNull @NonNls String ignore, @NotNull @NonNls String path, boolean root );

    void clean( @NotNull File local );

    void reset( @NotNull File local, @NotNull RefTarget ref, @Nullable Commit first, @Nullable Commit second )
      throws ProcessException;

    void checkout( @NotNull File local, @NotNull RefTarget ref, boolean detach );

    void prepare( @NotNull File local );

    /**
     * The path lists are raw types, so their element types are not checked at compile time.
     */
    void addFiles( @NotNull File local, @NotNull List paths )
      throws ProcessException;

    void switchTo( @NotNull File local, @NotNull RefTarget ref, boolean create );

    void copyFiles( @NotNull File from, @NotNull File to, @NotNull Collection paths );

    void configure( @NotNull File local, boolean ignoreEol, boolean ignoreWhitespace );
  }
