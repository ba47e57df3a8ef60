/*
 * Holds two flag tables for one event: a visibility flag per MergeStatus and a Boolean per Branch.
 * The setters fill them. The getters hand out read-only views of the live maps, so a flag set
 * after a getter call still shows through that view.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ActionEvent {
	/**
	 * Keyed by MergeStatus. Setting the same status again replaces its earlier value.
	 */
	private final Map fileFlags = new HashMap();
	private final Map branchFlags = new HashMap();

	ActionEvent() {
	}

	public @NotNull Map getFileFlags() {
		Map map = Collections.unmodifiableMap(this.fileFlags);
		if(map == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return map;
		}
	}

	public @NotNull Map getBranchFlags() {
		Map map = Collections.unmodifiableMap(this.branchFlags);
		if(map == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return map;
		}
	}

	/**
	 * The flag is a boxed Boolean, so a branch can be mapped to null as well as to true or false.
	 */
	public void setBranchFlag(final @NotNull Branch branch, Boolean flag) {
		if(branch == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.branchFlags.put(branch, flag);
		}
	}

	public void setFileFlag(final @NotNull MergeStatus status, boolean visible) {
		if(status == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.fileFlags.put(status, Boolean.valueOf(visible));
		}
	}
}
