package norterex;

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
  }
