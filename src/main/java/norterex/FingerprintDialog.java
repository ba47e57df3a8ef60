/*
 * Asks the user whether a server's SHA fingerprint should be trusted, showing the server and the
 * fingerprint in a grid under a header. Whether previousFingerprint is null picks the version
 * shown: a changed fingerprint gets a warning icon and warning text and makes Reject the default
 * button, while one with no predecessor gets a question icon and makes Accept the default.
 * populate builds the fingerprint panel and the button row and hands both to DialogLayouts.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import com.miratra.core.gui.HintLabel;

public final class FingerprintDialog extends DialogBase {

	private final String fingerprint;
	private final String previousFingerprint;
	private final String server;

	/**
	 * The fingerprint, server and owner must be non-null; previousFingerprint may be null, which
	 * selects the question version of the header.
	 */
	public FingerprintDialog(String fingerprint, String previousFingerprint, String server, ActionContext owner) {
		super(2160, owner);

		if (fingerprint == null) {
			$Utils.throwArgumentNull(0);
		}
		if (server == null) {
			$Utils.throwArgumentNull(2);
		}
		if (owner == null) {
			$Utils.throwArgumentNull(3);
		}

		this.fingerprint = fingerprint;
		this.previousFingerprint = previousFingerprint;
		this.server = server;
		setTitle("Server Fingerprint");
	}

	@Override
	protected void populate(Shell shell) {
		if (shell == null) {
			$Utils.throwArgumentNull(0);
		}

		Composite content = WindowSupport.createComposite(shell);
		DialogLayouts.layout(createFingerprintPanel(content), createButtons(content), content);
	}

	private Control createButtons(Composite parent) {
		LayoutBuilder layoutBuilder = new LayoutBuilder(parent);
		// Accept and Reject are each wired through a DialogButtonAction carrying its own result
		// code.
		Button positiveButton = layoutBuilder.addButton(new DialogButtonAction(this, "Accept", 2), Icons.ACCEPT);
		Button negativeButton = layoutBuilder.addButton(new DialogButtonAction(this, "Reject", -1), Icons.REJECT);

		AccountFilter filter = AccountFilter.create();
		filter.add(positiveButton);
		filter.add(negativeButton);
		filter.apply();
		// When the fingerprint has changed, Reject is the default, so pressing Enter does not
		// accept the new one.
		setDefaultButton(previousFingerprint != null ? negativeButton : positiveButton);
		return layoutBuilder.build();
	}

	private Composite createFingerprintPanel(Composite parent) {
		Composite content = WindowSupport.createComposite(parent);
		FieldRow serverField = FieldRow.create("Server", content);
		serverField.setValue(server);
		FieldRow fingerprintField = FieldRow.create("SHA fingerprint", content);
		fingerprintField.setValue(fingerprint);

		GridLayoutHelper layout = GridLayoutHelper.create(content);
		layout.startGrid();
		layout.setMargins();
		layout.setSpacing();

		// The header gets its own row above the two field rows; each field row puts the label in
		// column 0 and the value in column 1 of the row returned by nextRow.
		layout.add(createHeaderPanel(content), layout.nextRow(), 0, 1, 3);
		layout.endRow();
		int row = layout.nextRow();
		layout.add(serverField.getLabel(), row, 0);
		layout.add(serverField, row, 1);
		layout.endRow();
		row = layout.nextRow();
		layout.add(fingerprintField.getLabel(), row, 0);
		layout.add(fingerprintField, row, 1);

		return content;
	}

	private Composite createHeaderPanel(Composite parent) {
		Composite content = WindowSupport.createComposite(parent);

		DialogKind iconImage;
		String introText;
		String infoText;
		if (previousFingerprint != null) {
			iconImage = DialogKind.WARNING;
			introText = "The server fingerprint has changed! Is the change correct?";
			infoText = "This might indicate a security problem! When in doubt, contact your server administrator.";
		}
		else {
			iconImage = DialogKind.QUESTION;
			introText = "Is the following server fingerprint correct?";
			infoText = "When in doubt, contact your server administrator.";
		}
		// Both labels wrap at this same width, so the intro and the notes line up.
		int INTRO_WRAP = 500;
		Control intro = HintLabel.create(introText, SwtThreads.getResources().getDefaultFont(), INTRO_WRAP, content);
		Control notes = HintLabel.create(infoText, SwtThreads.getResources().getSmallFont(), INTRO_WRAP, content);
		GridLayoutHelper layout = GridLayoutHelper.create(content);
		layout.startGrid();
		layout.setNoMargins();
		layout.setSpacing();
		layout.nextRow();
		layout.endRow();
		layout.fillWidth();
		// The icon sits at row 0, column 0, while the intro and the notes go in column 2 at rows 0
		// and 2.
		layout.add(iconImage.create(content), 0, 0, 3, 1, true, true, false, true);
		layout.add(intro, 0, 2);
		layout.add(notes, 2, 2);

		return content;
	}

}
