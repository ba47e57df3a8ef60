/*
 * A multimap over one backing map from each key to a mutable set. valuesOf creates a key's set on
 * the first put; get and keys wrap the live collections read-only; and the linked flag picks
 * insertion-ordered map and sets together. Keys count whether or not they still hold values, so
 * size and isEmpty count keys only.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Maps each key to a set of values. An unknown key answers an empty set. A key stays listed until
 * it is removed, even when its last value is taken out. The views that get and keys return are
 * live and read-only, so callers copy them before changing the index in a loop.
 */
public final class UserIndex<K, V> {

	private final Map<K, Set<V>> entries;
	private final boolean linked;

	private UserIndex(boolean linked) {
		this.linked = linked;
		this.entries = linked ? new LinkedHashMap<K, Set<V>>() : new HashMap<K, Set<V>>();
	}

	/** An index in no particular order. */
	@NotNull
	public static <K, V> UserIndex<K, V> create() {
		return new UserIndex<K, V>(false);
	}

	/** An index that keeps keys and values in the order they were first put. */
	@NotNull
	public static <K, V> UserIndex<K, V> createLinked() {
		return new UserIndex<K, V>(true);
	}

	public void put(K key, V value) {
		// Adding a value that is already in the set changes nothing.
		valuesOf(key).add(value);
	}

	/** Adds all values under the key; the key is listed even when there are none. */
	public void put(K key, @NotNull Collection<? extends V> values) {
		valuesOf(key).addAll(values);
	}

	@NotNull
	public Set<V> get(K key) {
		Set<V> values = entries.get(key);
		// An unknown key gets the shared empty set and is not added to the map.
		return values == null ? Collections.<V>emptySet() : Collections.unmodifiableSet(values);
	}

	public boolean containsKey(K key) {
		return entries.containsKey(key);
	}

	@NotNull
	public Set<K> keys() {
		return Collections.unmodifiableSet(entries.keySet());
	}

	/** Removes the key with all its values. */
	public void remove(K key) {
		entries.remove(key);
	}

	/** Removes one value, and answers whether it was there; the key stays listed. */
	public boolean remove(K key, V value) {
		Set<V> values = entries.get(key);
		// Example: put(a, 1) then remove(a, 1) answers true, leaves get(a) empty, containsKey(a)
		// true and size 1. A second remove(a, 1) answers false.
		return values != null && values.remove(value);
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	/** The number of keys. */
	public int size() {
		return entries.size();
	}

	public void clear() {
		entries.clear();
	}

	private Set<V> valuesOf(K key) {
		Set<V> values = entries.get(key);
		if (values == null) {
			values = linked ? new LinkedHashSet<V>() : new HashSet<V>();
			entries.put(key, values);
		}
		return values;
	}
}
