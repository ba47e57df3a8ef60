/*
 * Static helpers over java.util collections. Most build a new ArrayList, LinkedHashSet, HashMap or
 * TreeMap, while reverse, insertSorted, replaceContents and removeNulls change the collection
 * passed in. Many methods are aliases that forward to one implementation, so a change to sorted,
 * concat, union, copy or replaceContents reaches every alias.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for sorting, joining and copying collections. Sorting without a comparator uses the
 * natural order of {@link ObjectUtil#COMPARATOR}; the sorting helpers return new lists and leave
 * their input unchanged.
 */
public final class CollectionSorter {

    private CollectionSorter() {
    }

    @NotNull
    public static <T> List<T> sorted(@NotNull Collection<T> collection) {
        return sorted(collection, ObjectUtil.COMPARATOR);
    }

    @NotNull
    public static <T> List<T> sorted(@NotNull Collection<T> collection, @NotNull Comparator comparator) {
        // Copying first leaves the caller's collection untouched; Collections.sort is stable, so
        // equal elements keep their input order.
        final List<T> list = new ArrayList<T>(collection);
        Collections.sort(list, comparator);
        return list;
    }

    @NotNull
    public static <T> List<T> sort(@NotNull Collection<T> collection) {
        return sorted(collection);
    }

    @NotNull
    public static <T> List<T> sort(@NotNull Collection<T> collection, @NotNull Comparator comparator) {
        return sorted(collection, comparator);
    }

    @NotNull
    public static <T> List<T> sortedCopy(@NotNull Collection<T> collection) {
        return sorted(collection);
    }

    @NotNull
    public static <T> List<T> sortedCopy(@NotNull Collection<T> collection, @NotNull Comparator comparator) {
        return sorted(collection, comparator);
    }

    @NotNull
    public static <T> List<T> toSortedList(@NotNull Collection<T> collection) {
        return sorted(collection);
    }

    /** Returns a copy of the map ordered by its keys. */
    @NotNull
    public static Map sortKeys(@NotNull Map map) {
        // TreeMap orders by the keys' natural order, so all keys must be non-null and comparable
        // with each other, else the copy throws.
        return new TreeMap(map);
    }

    /**
     * Inserts the item at its place in the list, which must be sorted by the comparator. With
     * {@code last}, the item goes after the items that compare equal to it, else before them.
     */
    public static <T> void insertSorted(@NotNull List<T> list, T item, @NotNull Comparator comparator, boolean last) {
        // Binary search for the insertion point over [low, high). With list 1,3,3,5 and item 3:
        // without last, equal items move high down and the item lands at index 1, before both 3s;
        // with last, equal items move low up and it lands at index 3, after them.
        int low = 0;
        int high = list.size();
        while (low < high) {
            // The unsigned shift gives the right midpoint even when low + high overflows int.
            final int mid = (low + high) >>> 1;
            final int result = comparator.compare(list.get(mid), item);
            if (result < 0 || (last && result == 0)) {
                low = mid + 1;
            }
            else {
                high = mid;
            }
        }
        list.add(low, item);
    }

    /**
     * Searches the list, sorted by the keys that the function gives, for the key. Returns its index,
     * or (-(insertion point) - 1) where it is missing.
     */
    public static int binarySearch(@NotNull List list, Object key, @NotNull Comparator comparator, @NotNull KeyMapper function) {
        int low = 0;
        // Closed range [low, high], so an empty list skips the loop and returns -1, which is
        // insertion point 0. With keys 2,4,6 and key 5: mid 1 gives 4 < 5 and low becomes 2, mid 2
        // gives 6 > 5 and high becomes 1, and the result is -(2 + 1) = -3, insertion point 2.
        int high = list.size() - 1;
        while (low <= high) {
            final int mid = (low + high) >>> 1;
            // Only list elements go through the function; the search key is compared as given.
            final int result = comparator.compare(function.toKey(list.get(mid)), key);
            if (result < 0) {
                low = mid + 1;
            }
            else if (result > 0) {
                high = mid - 1;
            }
            else {
                // With duplicate keys, the index of any one of them may come back, not necessarily
                // the first.
                return mid;
            }
        }
        return -(low + 1);
    }

    /** Returns the index of the first element that matches the item, or -1. */
    public static int indexOf(@NotNull List list, Object item, @NotNull Comparer comparer) {
        // A linear scan; matches gets the list element first and the item second.
        for (int i = 0; i < list.size(); i++) {
            if (comparer.matches(list.get(i), item)) {
                return i;
            }
        }
        return -1;
    }

    /** Reverses the list in place and returns it. */
    @NotNull
    public static <T> List<T> reverse(@NotNull List<T> list) {
        // Unlike the sorting helpers, this changes the caller's list and returns that same object.
        Collections.reverse(list);
        return list;
    }

    /** Returns a new list holding the elements of the lists in order. */
    @NotNull
    @SafeVarargs
    public static <T> List<T> concat(@NotNull List<? extends T>... lists) {
        final List<T> result = new ArrayList<T>();
        for (List<? extends T> list : lists) {
            result.addAll(list);
        }
        return result;
    }

    @NotNull
    public static Collection combine(@NotNull List[] lists) {
        // Forwards to concat, so the result is an ArrayList even though the declared type is
        // Collection.
        return concat(lists);
    }

    /** Returns a new list holding the elements of the collections in order. */
    @NotNull
    @SafeVarargs
    public static <T> List<T> merge(@NotNull Collection<? extends T>... collections) {
        final List<T> result = new ArrayList<T>();
        for (Collection<? extends T> collection : collections) {
            result.addAll(collection);
        }
        return result;
    }

    /** Returns the distinct elements of the collections, in the order they first occur. */
    @NotNull
    public static List union(@NotNull Collection... collections) {
        // The LinkedHashSet drops duplicates by equals and keeps first-seen order: [a, b] and [b,
        // c] give [a, b, c].
        final Set result = new LinkedHashSet();
        for (Collection collection : collections) {
            result.addAll(collection);
        }
        return new ArrayList(result);
    }

    @NotNull
    public static Set union(Object first, @NotNull Object[] rest) {
        final Set result = new LinkedHashSet();
        // first goes in before rest, so it leads the order even if it appears again in rest.
        result.add(first);
        result.addAll(Arrays.asList(rest));
        return result;
    }

    @NotNull
    public static Set union(@NotNull Object[] first, @NotNull Object[] rest) {
        final Set result = new LinkedHashSet(Arrays.asList(first));
        result.addAll(Arrays.asList(rest));
        return result;
    }

    @NotNull
    public static Set setOf(Object first, @NotNull Object[] rest) {
        return union(first, rest);
    }

    @NotNull
    @SafeVarargs
    public static <T> Set<T> toSet(T... items) {
        // The LinkedHashSet keeps the given order and drops repeated items.
        return new LinkedHashSet<T>(Arrays.asList(items));
    }

    /** Whether the collections share an element. */
    public static boolean containsAny(@NotNull Collection a, @NotNull Collection b) {
        // Stops at the first shared element; each step calls b.contains, so the cost follows b's
        // lookup speed, which is linear for a list.
        for (Object item : a) {
            if (b.contains(item)) {
                return true;
            }
        }
        return false;
    }

    public static boolean intersects(@NotNull Collection a, @NotNull Collection b) {
        return containsAny(a, b);
    }

    @NotNull
    public static Map copy(@NotNull Map map) {
        // The HashMap copy keeps the entries but not the source map's order.
        return new java.util.HashMap(map);
    }

    @NotNull
    public static Map copyMap(@NotNull Map map) {
        return copy(map);
    }

    @NotNull
    public static <T> List<T> copyOf(@NotNull Collection<T> collection) {
        return new ArrayList<T>(collection);
    }

    @NotNull
    public static <T> List<T> toList(@NotNull Collection<T> collection) {
        return new ArrayList<T>(collection);
    }

    @NotNull
    public static <T> List<T> unmodifiable(@NotNull List<T> list) {
        // A read-only view: later changes to list show through it.
        return Collections.unmodifiableList(list);
    }

    /** Replaces the contents of the target by the items of the source. */
    public static void replaceContents(@NotNull Collection target, @NotNull Collection source) {
        // Because clear runs before addAll, passing the same collection as target and source
        // leaves it empty.
        target.clear();
        target.addAll(source);
    }

    public static void copyInto(@NotNull Collection target, @NotNull Collection source) {
        replaceContents(target, source);
    }

    public static void removeNulls(@NotNull Collection collection) {
        // Removing through the iterator avoids a ConcurrentModificationException during the loop.
        for (Iterator it = collection.iterator(); it.hasNext();) {
            if (it.next() == null) {
                it.remove();
            }
        }
    }

    /** The first element, or null when the collection is empty. */
    @Nullable
    public static <T> T first(@NotNull Collection<T> collection) {
        final Iterator<T> it = collection.iterator();
        // Null also comes back when the first element is itself null, so a null result alone
        // doesn't prove the collection empty.
        return it.hasNext() ? it.next() : null;
    }

    /** The single element of the collection, which must hold exactly one. */
    public static <T> T getOnlyElement(@NotNull Collection<T> collection) {
        // Size is checked first, so an empty or larger collection fails with its size in the
        // message.
        if (collection.size() != 1) {
            throw new IllegalArgumentException("Expected one element, got " + collection.size());
        }
        return collection.iterator().next();
    }
}
