/*
 * Static helpers that share one null rule: compare and compareWith both route any null through
 * compareNullable, and COMPARATOR wraps compare for use with sort APIs.
 */
package norterex;

import java.util.Collection;
import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Null-safe equality and ordering helpers for comparators, table columns and value classes.
 * Nulls are equal to each other and sort before any value.
 */
public final class ObjectUtil {
    /**
     * Natural order of comparable values, nulls first.
     */
    public static final Comparator<Comparable> COMPARATOR = new Comparator<Comparable>() {
        @Override
        public int compare(Comparable a, Comparable b) {
            return ObjectUtil.compare(a, b);
        }
    };

    private ObjectUtil() {
    }

    /**
     * True when both are null or a equals b.
     */
    public static boolean equal(@Nullable Object a, @Nullable Object b) {
        // The identity check covers two nulls and the same instance; otherwise a's equals decides.
        return a == b || (a != null && a.equals(b));
    }

    /**
     * True when both collections hold the same elements, whatever their order or kind.
     */
    public static boolean equalElements(@Nullable Collection a, @Nullable Collection b) {
        if (a == null || b == null) {
            return a == b;
        }
        // Counts of repeated elements are not compared: [x, x, y] and [x, y, y] have equal sizes
        // and each contains the other, so they count as equal.
        return a.size() == b.size() && a.containsAll(b) && b.containsAll(a);
    }

    /**
     * Orders by nullity only: null before non-null, 0 when both or neither are null.
     */
    public static int compareNullable(@Nullable Object a, @Nullable Object b) {
        if (a == null) {
            // Example: (null, "a") gives -1, ("a", null) gives 1, and two non-null values give 0
            // whatever they are.
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : 0;
    }

    /**
     * Natural order, nulls first.
     */
    @SuppressWarnings("unchecked")
    public static int compare(@Nullable Comparable a, @Nullable Comparable b) {
        if (a == null || b == null) {
            return compareNullable(a, b);
        }
        // Values of unrelated types may throw ClassCastException here, since the raw compareTo
        // call is unchecked.
        return a.compareTo(b);
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }

    /**
     * Order given by the comparator, nulls first.
     */
    @SuppressWarnings("unchecked")
    public static int compareWith(@Nullable Object a, @Nullable Object b, @NotNull Comparator comparator) {
        if (a == null || b == null) {
            return compareNullable(a, b);
        }
        return comparator.compare(a, b);
    }

    /**
     * Keeps an ascending result, reverses it otherwise.
     */
    public static int applyOrder(int result, boolean ascending) {
        // Negation leaves Integer.MIN_VALUE unchanged, so such a result stays negative when
        // descending.
        return ascending ? result : -result;
    }
}
