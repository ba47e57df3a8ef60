/*
 * Builds an UpdateDialog2 for the given preview flag and session, taking the shared action context
 * when the dialog is created rather than when the factory is.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

final class UpdateDialogFactory extends DialogFactory {UpdateDialogFactory(boolean preview, Session2 session) {
		super();
		this.preview = preview;
		this.session = session;}

	@Override
	protected Dialog createDialog() {
		final ActionContext context = SwtThreads.getSharedData().getContext();
		final UpdateDialog2 $ = new UpdateDialog2(preview, session, context, null);
		if ($ == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return $;
	}

	final boolean preview;
	final Session2 session;
}
