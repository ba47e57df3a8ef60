package norterex;

import java.util.ArrayList;

/**
 * Ordered list of configured entries, such as hosting accounts or external tools, kept in the
 * order in which they are shown.
 */
public class AccountSet<E> extends ArrayList<E> {
}
