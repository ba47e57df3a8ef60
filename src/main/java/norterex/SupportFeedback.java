/*
 * Feedback action for contacting support. The static helpers give the action's title and
 * description, and the overrides supply the recipient, subject and body for FeedbackBase to use.
 * The body has one "key: value" line per item, taken from the build information and from
 * configuration properties.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class SupportFeedback extends FeedbackBase {
	public static String getSupportTitle() {
		return Messages.get("Contact Support");
	}

	public static String getSupportText() {
		return "Send an e-mail to support@vendor.example.";
	}

	public static ActionItem create(final Config2 config) {
		final ActionItem supportFeedback = new SupportFeedback(config);
		supportFeedback.setText(getSupportTitle());
		supportFeedback.setDescription(getSupportText());
		return supportFeedback;
	}

	public SupportFeedback(final @NotNull Config2 config) {
		super(config);
	}

	@Override
	protected String getRecipient() {
		return BugReporter.SUPPORT_EMAIL;
	}

	@Override
	protected String getSubject() {
		// Joins the fixed prefix, the app title and the displayed version with single spaces.
		return "Feedback to " + AppInfo.getTitle() + " " + BuildInfo2.getInstance().getDisplayedVersion();
	}

	@Override
	protected String getBody() {
		// Lines follow a fixed order: version and build number, then OS, Java runtime, settings
		// and license properties. Build number 42 gives the line "build: 42".
		final BuildInfo2 buildInfo = BuildInfo2.getInstance();
		final StringBuilder text = new StringBuilder();
		text.append("System Details\n");
		appendLine("version", buildInfo.getDisplayedVersion(), text);
		appendLine("build", String.valueOf(buildInfo.getBuildNumber()), text);
		appendProperty("os.name", text);
		appendProperty("os.version", text);
		appendProperty("java.runtime.name", text);
		appendProperty("java.runtime.version", text);
		appendProperty("norterex.settings", text);
		appendProperty("license.LicenseCount", text);
		appendProperty("license.SupportUntil", text);
		appendProperty("license.Email", text);
		appendProperty("license.Id", text);
		return text.toString();
	}

	private void appendProperty(final String key, final StringBuilder text) {
		// A property with no value still gets a line; StringBuilder writes a null value as "null".
		final String value = ConfigReader.getProperty(key);
		appendLine(key, value, text);
	}

	private void appendLine(final String key, final String value, final StringBuilder text) {
		text.append(key);
		text.append(": ");
		text.append(value);
		text.append("\n");
	}
}
