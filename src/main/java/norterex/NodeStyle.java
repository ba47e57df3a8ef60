package norterex;

/**
 * Styles the refs drawn in the commit graph: the badge item a ref is labelled with.
 */
public interface NodeStyle {

    /** The badge that labels the given ref. */
    Item styleForItem(RefModel item);
}
