/*
 * Starts tree loads for the files panel and hides stale content. load resets the shared loading
 * flag, schedules DelayedClearTask and submits a LogTreeLoadTask to a SingleTaskRunner. If the
 * result arrives before the delay ends, the panel is updated directly; otherwise the deferred task
 * empties it first.
 */
package norterex;

import java.util.Collections;

import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.DeferredAction;

final class TreeLoader {

	private final FilesPanel model;
	private final RepoFactory filter;
	private final ParentWindow listener;

	private final SingleTaskRunner loader;
	final NodeHolder loading;
	private final DeferredAction timer;

	public TreeLoader(FilesPanel model, RepoFactory filterRegister, ParentWindow listener, Config2 cfg, Control ctrl) {
		if (model == null) {
			throw new IllegalArgumentException("model");
		}
		if (filterRegister == null) {
			throw new IllegalArgumentException("filterRegister");
		}
		if(listener == null) {
			throw new IllegalArgumentException("listener");
		}
		if (cfg == null) {
			throw new IllegalArgumentException("cfg");
		}
		if (ctrl == null) {
			throw new IllegalArgumentException("ctrl");
		}

		this.model = model;
		this.filter = filterRegister;
		this.listener = listener;
		
		loader = new SingleTaskRunner(cfg);
		loading = new NodeHolder(Boolean.FALSE);
		timer = new DelayedClearTask(this, 300, false, ctrl, model);
	}

	public void load(FileRoot repository, ComparisonPair comparison, FilePath fileName, boolean includeRootFolder) {
		if (repository == null) {
			throw new IllegalArgumentException("repository");
		}
		
		// A null comparison leaves nothing to load: the runner is cancelled and the panel emptied
		// at once.
		if (comparison == null) {
			loader.cancel();
			model.setEntries(null, Collections.emptyList(), null);
			return;
		}
		
		timer.scheduleForced();
		// Reset under the lock before submitting, so a TRUE left by an earlier load cannot stop
		// the clear for this one.
		synchronized (loading) {
			loading.set(Boolean.FALSE);
		}
		
		loader.submit(new LogTreeLoadTask(comparison, repository, filter, model, loading, fileName, includeRootFolder, listener));
	}

	public void cancel() {
		loader.cancel();
	}
}
