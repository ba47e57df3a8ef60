package norterex;

/**
 * Bundles the services, options and event sink a commit message panel needs.
 */
public interface CommitSettings2 {
    ChooserServices getRepository();

    CommitOptions getOptions();

    EventSink getFilter();
}
