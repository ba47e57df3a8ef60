/*
 * Callback contract with three notifications that each take a RepositoryEvent, plus a factory that
 * returns an untyped object for an untyped root.
 */
package norterex;

/**
 * Told when repositories are added to, changed in or removed from the tree of watched
 * repositories, and asked to create the repository object for a root directory.
 */
interface TreeStatusListener {

    void added(RepositoryEvent event);

    void updated(RepositoryEvent event);

    void removed(RepositoryEvent event);

    /**
     * Creates the repository object for the given root.
     */
    Object createFor(Object root);
}
