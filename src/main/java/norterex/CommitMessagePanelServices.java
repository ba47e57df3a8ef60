/*
 * Groups the repository chooser services, the commit options and the event sink that a panel takes
 * through one interface.
 */
package norterex;

/**
 * Bundles the services, options and event sink a commit message panel needs.
 */
public interface CommitMessagePanelServices {
    ChooserServices getRepository();

    CommitOptions getOptions();

    EventSink getFilter();
}
