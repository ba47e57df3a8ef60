/*
 * Holds a realm together with the MD5 and SHA fingerprints of a certificate. An instance is either
 * built from an X509 certificate or created empty and then filled by read. write and read use the
 * same keys (realm, md5 and sha), so a stored identity reads back unchanged. sameFingerprints
 * compares only the fingerprints and ignores the realm.
 */
package norterex;

import java.security.cert.X509Certificate;

import org.jetbrains.annotations.NotNull;
import java.security.cert.CertificateException;

public final class CertificateIdentity implements Persistable, RealmAware {
	private String realm;
	private String md5Fingerprint;
	private String shaFingerprint;

	/**
	 * Both fingerprints must be equal; if a's fingerprint is null, as for an unread empty()
	 * instance, equals is called on null and throws NullPointerException.
	 */
	public static boolean sameFingerprints(CertificateIdentity a, CertificateIdentity b) {
		boolean md5Same = a.getMd5Fingerprint().equals(b.getMd5Fingerprint());
		boolean shaSame = a.getShaFingerprint().equals(b.getShaFingerprint());

		return md5Same && shaSame;
	}

	/**
	 * All three fields start null, so isComplete is false until read supplies them.
	 */
	public static Persistable empty() {
		return new CertificateIdentity(null, null, null);
	}

	/**
	 * Any CertificateException raised while computing a fingerprint propagates to the caller and
	 * no identity is built.
	 */
	public static CertificateIdentity fromCertificate(String realm, X509Certificate certificate) throws CertificateException {
		String md5 = FingerprintTrustManager.fingerprint(certificate, "MD5");
		String sha = FingerprintTrustManager.fingerprint(certificate, "SHA");

		return new CertificateIdentity(realm, md5, sha);
	}

	private CertificateIdentity(String realm, String md5Fingerprint, String shaFingerprint) {
		this.realm = realm;
		this.md5Fingerprint = md5Fingerprint;
		this.shaFingerprint = shaFingerprint;
	}

	public String toString() {
		return realm + " (md5=" + md5Fingerprint + ";sha=" + shaFingerprint + ")";
	}

	public String getRealm() {
		return realm;
	}

	public String getMd5Fingerprint() {
		return md5Fingerprint;
	}

	public String getShaFingerprint() {
		return shaFingerprint;
	}

	public boolean isComplete() {
		return realm != null && md5Fingerprint != null && shaFingerprint != null;
	}

	public void write(@NotNull PreferenceWriter writer) {
		writer.writeString("realm", realm);
		writer.writeString("md5", md5Fingerprint);
		writer.writeString("sha", shaFingerprint);
	}

	public void read(@NotNull PreferenceReader reader) throws PreferenceException {
		// The nested call makes the stored url value the fallback for realm, and the current realm
		// the fallback for that.
		realm = reader.readString("realm", reader.readString("url", realm));
		md5Fingerprint = reader.readString("md5", md5Fingerprint);
		shaFingerprint = reader.readString("sha", shaFingerprint);
	}
}
