package norterex;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.ValueListener;

/**
 * Moves repository change notifications onto the SWT UI thread before the table is redrawn.
 */
class RepositoryRefreshListener implements ValueListener {
	final FilesTab tab;

	RepositoryRefreshListener(FilesTab filesTab) {
		tab = filesTab;
	}

	public void onRepositoryChanged(CommentController repository) {
		SwtThreads.runAsync(new RefreshTask(this));
	}

	@Override
	public void valueChanged(Object value) {
		onRepositoryChanged((CommentController) value);
	}
}
