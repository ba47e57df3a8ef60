/*
 * Creates the fingerprint dialog for a FingerprintTrustManager: the manager's host becomes the
 * server shown, its prompter becomes the owner, and the new and previous fingerprints pass through
 * unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FingerprintPageFactory extends DialogFactory {

	final FingerprintTrustManager source;
	final String fingerprint;
	final String previousFingerprint;

	FingerprintPageFactory(FingerprintTrustManager source, String fingerprint, String previousFingerprint) {
		this.source = source;
		this.fingerprint = fingerprint;
		this.previousFingerprint = previousFingerprint;
	}

	@Override
	@NotNull
	protected FingerprintDialog createDialog() {
		FingerprintDialog result = new FingerprintDialog(fingerprint, previousFingerprint, source.host, source.prompter);
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

}
