/*
 * Defines the two comparisons the diff view offers, each with a name passed to EnumBase and a
 * label for display.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CompareMode extends EnumBase {
	public static final CompareMode indexVsHead = new CompareMode("index-vs-head", "HEAD vs. Index");
	public static final CompareMode workingTreeVsIndex = new CompareMode("working-tree-vs-index", "Index vs. Working Tree");

	/**
	 * Unmodifiable and ordered with the working-tree comparison first.
	 */
	public static final List values = Collections.unmodifiableList(Arrays.asList(new CompareMode[]{
		CompareMode.workingTreeVsIndex,
		CompareMode.indexVsHead
	}));

	private final String label;

	private CompareMode(String name, String label) {
		super(name);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
