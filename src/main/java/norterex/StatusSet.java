package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class StatusSet {
	/**
	 * Raw set of status values; duplicates collapse, and toString order follows the hash set.
	 */
	private final Set stati = new HashSet();

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		appendAll(stati, result);
		return result.toString();
	}

	public void add(Object status) {
		if (status == null) {
			throw new IllegalArgumentException(
					String.format(
							"Argument %s for @NotNull parameter must not be null",
							"0"));
		}
		stati.add(status);
	}

	/**
	 * An entry's index status, work-tree state and work-tree kind may be missing (no index record,
	 * no work-tree status, a plain file rather than a module): a missing one adds nothing.
	 */
	public void add(@Nullable GitFileStatusType status) {
		if (status != null) {
			stati.add(status);
		}
	}

	public void add(@Nullable StatusCode status) {
		if (status != null) {
			stati.add(status);
		}
	}

	public void add(@Nullable WorkTreeStatus status) {
		if (status != null) {
			stati.add(status);
		}
	}

	/**
	 * An empty probe set yields false here but true in containsAll.
	 */
	public boolean containsAny(Set probes) {
		for (Iterator iter = probes.iterator(); iter.hasNext();) {
			Object probe = iter.next();
			if (stati.contains(probe)) {
				return true;
			}
		}
		return false;
	}

	public boolean containsAll(Set probes) {
		for (Iterator iter = probes.iterator(); iter.hasNext();) {
			Object probe = iter.next();
			if (!stati.contains(probe)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when every status held here is among the probes.
	 */
	public boolean containsOnly(Set probes) {
		return probes.containsAll(stati);
	}

	public boolean containsNone(Set probes) {
		return !containsAny(probes);
	}

	private void appendAll(Set items, StringBuilder buf) {
		boolean first = true;
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			Object item = iter.next();
			if (!first) {
				buf.append(", ");
			}
			buf.append(item);
			first = false;
		}
	}
}
