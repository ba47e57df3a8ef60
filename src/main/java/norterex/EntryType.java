package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;

/**
 * Type of element a tree entry can point to.
 *
 */
public enum EntryType
  {
    /**
     * Only TREE reports true from isTree; every other kind, including MISSING, counts as a
     * non-tree.
     */
    FILE( false ),
    TREE( true ),
    SYMLINK( false ),
    GITLINK( false ),
    MISSING( false );

    /**
     * {@code true} if the referenced object is also a tree,
     * {@code false} if it is a file, symlink, gitlink or missing.
     */
    private final boolean tree;

    private EntryType( boolean tree )
      {
        this.tree = tree;
      }

    public boolean isTree()
      {
        return tree;
      }

    public boolean isNotTree()
      {
        return !tree;
      }

    /**
     * The kind of a tree entry with the given git file mode: regular and executable files are
     * FILE, an unknown mode is MISSING.
     */
    @NotNull
    public static EntryType fromFileMode( @NotNull FileMode mode )
      {
        if ( mode == FileMode.REGULAR_FILE || mode == FileMode.EXECUTABLE_FILE )
          return FILE;
        if ( mode == FileMode.SYMLINK )
          return SYMLINK;
        if ( mode == FileMode.TREE )
          return TREE;
        if ( mode == FileMode.GITLINK )
          return GITLINK;
        return MISSING;
      }
  }
