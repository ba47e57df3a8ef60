/*
 * A dialog built around a PreviewPanel, showing the crash-reporting title and consent text, with a
 * cancel button labelled Exit. The preview flag chooses what OK stores: preview builds mark the
 * preview as seen, and other builds give the session to the panel. For preview builds, a
 * PreviewCheckListener keeps the dialog message in step with the panel's checkbox. The number
 * passed to the base constructor is taken as given.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class UpdateDialog2 extends AbstractDialog {

	/**
	 * Returns true without building a dialog when no preview is pending, or, for non-preview
	 * builds, when the crash-reporting question was not skipped. Otherwise the factory's result decides.
	 */
	public static boolean shouldShow(Session2 session) {
		final BuildInfo2 buildInfo = BuildInfo2.getInstance();
		boolean preview = buildInfo.isEvaluation();
		if (preview) {
			if (!session.isPreviewPending())
				return true;
		} else {
			if (!session.isSkipCredentials())
				return true;
		}
		return new UpdateDialogFactory(preview, session).execute();
	}

	@Override
	protected void onOk() {
		if (preview) {
			session.setPreviewSeen(true);
		} else {
			panel.setSession(session);
		}
		// The session is updated before the base class handles OK.
		super.onOk();
	}

	@Override
	protected Control createControl(Composite parent) {
		if ( parent == null ) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final Control $=panel.create(parent);
		// The panel is created first, then given its listener, an all-accounts filter and, for
		// previews, the checkbox listener.
		panel.setListener(new UpdateDialogListener(this));
		panel.setFilter(AccountFilter.all());
		if ( preview ) {
			final CheckBox checkBox=panel.getCheckBox();
			checkBox.addListener(new PreviewCheckListener(this, checkBox));}
		if ( $ == null ) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return $;
	}

	private final PreviewPanel panel;

	private UpdateDialog2(boolean preview, Session2 session, ActionContext context) {
		super(2144, MenuLabels.crashReportingTitle(),
				MenuLabels.crashReportingConsent(), context);
		this.preview = preview;
		this.session = session;
		this.panel = new PreviewPanel("", MenuLabels.crashFootprintHelp(), false);
		this.setTitle(AppInfo.getTitle());
		this.getCancelButton().setText("Exit");
	}

	// used by UpdateDialogFactory; the factory argument only selects this constructor
	UpdateDialog2(boolean preview, Session2 session, ActionContext context, UpdateDialogFactory factory) {
		this(preview, session, context);
	}

	private final boolean preview;
	final Session2 session;
}
