/*
 * Detects a heap that is still at least 90 percent full while no operation runs, and publishes one
 * warning that gives the heap's maximum size. A timer samples the heap. A full sample starts a
 * delayed check and a deadline task, which gets the current collection count and that check. The
 * delayed check either starts the timer again or, on the first full result only, stops it, logs
 * and notifies. The warned flag is the only state these paths share, and the instance lock guards
 * it.
 */
package norterex;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.MarkdownWriter;

/**
 * Watches the heap while the program runs and warns once, through the notifications, when it stays
 * nearly full. The memory timer samples the heap every minute while no operation runs; a full heap
 * may only hold garbage, so a sample above the limit waits for the next garbage collection: when
 * one runs within the deadline the timer pauses and the heap is checked again shortly after it,
 * which warns or resumes the timer; without a collection the check is dropped and the timer goes
 * on. The timer stops for good once the display is gone.
 */
public final class MemoryWatchdog {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.memory");
	private static final long SAMPLE_INTERVAL = 60000L;
	/** How long a full heap waits for a garbage collection; the deadline task gives up after 10 s. */
	private static final long COLLECTION_WAIT = 3000L;
	/** When the heap is checked again after the sample, the collection having run in between. */
	private static final long CHECK_DELAY = 5000L;
	/** The share of the maximum heap, in percent, from which the heap counts as nearly full. */
	private static final int FULL_PERCENT = 90;

	/**
	 * Calls sample on each tick; the delayed check starts it again, and cancels it once it warns.
	 */
	final PeriodicTask memoryTimer = new PeriodicTask(SAMPLE_INTERVAL, true) {
		@Override
		protected void tick() {
			sample();
		}
	};
	@NotNull
	private final OperationTracker tracker;
	@NotNull
	private final NotificationRegistry messages;
	/**
	 * Set by the first warning, so later full checks return without notifying; read and written
	 * only under the instance lock.
	 */
	private boolean warned;

	private MemoryWatchdog(@NotNull OperationTracker tracker, @NotNull NotificationRegistry messages) {
		this.tracker = tracker;
		this.messages = messages;
	}

	/**
	 * Starts the watchdog; the startup hands it the same background services as the others, of which
	 * it needs the operation tracker and the notifications.
	 */
	public static void install(@NotNull RepositoryRootLocks clock, @NotNull RepositoryManager repositories, @NotNull OperationTracker tracker,
			@NotNull NotificationRegistry messages, @NotNull WindowList scheduler, @NotNull Config2 config) {
		new MemoryWatchdog(tracker, messages).memoryTimer.start();
	}

	/**
	 * The number of garbage collections that all collectors of this VM have run so far.
	 */
	static long totalCollectionCount() {
		// Summed over every collector, so a collection by any of them raises the total.
		long total = 0;
		for (GarbageCollectorMXBean collector : ManagementFactory.getGarbageCollectorMXBeans()) {
			// A collector that does not count gives -1.
			total += Math.max(0L, collector.getCollectionCount());
		}
		return total;
	}

	private static long usedPercent() {
		final Runtime runtime = Runtime.getRuntime();
		// Used heap as a whole, truncated percentage of the maximum: 950 MB used of 1024 MB gives
		// 95000 / 1024 = 92, while 921 MB gives 89, which is below the limit.
		return (runtime.totalMemory() - runtime.freeMemory()) * 100 / runtime.maxMemory();
	}

	private void sample() {
		// Once the enabled source reports false, the timer is cancelled and sample never starts it
		// again.
		if (!new IsEnabledSource(this).get()) {
			memoryTimer.cancel();
			return;
		}
		// Operations hold much memory while they run; what counts is the heap they leave behind.
		if (tracker.isBusy() || usedPercent() < FULL_PERCENT) {
			return;
		}
		// The check is held in a one-element array so that the deadline task, which receives the
		// array, works with this same task object.
		final PeriodicTask[] check = {new PeriodicTask(CHECK_DELAY, false) {
			@Override
			protected void tick() {
				checkAfterCollection();
			}
		}};
		check[0].start();
		// The collection count is read now, before any waiting, and passed to the deadline task
		// together with the check.
		new DeadlineTask(this, COLLECTION_WAIT, false, totalCollectionCount(), check).start();
	}

	private void checkAfterCollection() {
		final long percent = usedPercent();
		// Below the limit, the collection freed enough memory and sampling resumes; at or above
		// it, the heap really is full.
		if (percent < FULL_PERCENT) {
			memoryTimer.start();
			return;
		}
		// Testing and setting the flag in one locked step means two checks that finish together
		// still publish only one warning.
		synchronized (this) {
			if (warned) {
				return;
			}
			warned = true;
		}
		memoryTimer.cancel();
		// Shifting by 20 turns bytes into whole megabytes: 2147483648 >> 20 is 2048.
		LOG.warn("Heap stays nearly full after garbage collection: " + percent + "% of " + (Runtime.getRuntime().maxMemory() >> 20) + " MB");
		messages.publish(new LowMemoryNotification(Runtime.getRuntime().maxMemory() >> 20));
	}

	/**
	 * Tells that the heap stays nearly full, with the maximum it may grow to.
	 */
	private static final class LowMemoryNotification extends Notification {
		/**
		 * Captured when the notification is created, so the text shows the maximum as it was at
		 * warning time.
		 */
		private final long maxMegabytes;

		LowMemoryNotification(long maxMegabytes) {
			super("memory", null, "The program is running short of memory.", NotificationKind.WARNING, null, false);
			this.maxMegabytes = maxMegabytes;
		}

		@Override
		public void createView(MarkdownWriter writer) {
			writer.write("The program uses nearly all of the " + maxMegabytes + " MB of memory it may take, which slows it down and may make operations fail.");
			// Two line breaks set the advice apart as its own paragraph.
			writer.newLines(2);
			writer.write("Close the repositories and windows you don't need, or restart the program with a larger maximum heap.");
		}
	}
}
