/*
 * Reads the enabled flag from the SwtThreads shared data afresh on every get call.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

class IsEnabledSource implements Supplier<Boolean> {IsEnabledSource(MemoryWatchdog frame) { this.frame = frame; }

	final MemoryWatchdog frame;
	@Override
	public Boolean get() {
		return SwtThreads.getSharedData().isEnabled();
	}
}
