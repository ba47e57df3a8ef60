package norterex;

/**
 * Per-key record for the tracker: a title and tooltip to show, and a usage count whose value above
 * zero means active.
 */
final class ItemState {

    String title;
    String tooltip;
    int usageCount;
}
