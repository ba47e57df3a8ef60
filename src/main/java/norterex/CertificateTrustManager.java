/*
 * Decides whether to trust a server certificate for one repository location by handing the chain
 * to the settings' acceptCertificate callback. A refusal becomes a certificate-not-trusted
 * exception, and client certificates are never checked.
 */
package norterex;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.internal.util.SVNSSLUtil;

class CertificateTrustManager implements X509TrustManager {

	private final DirectoryPath location;
	private final SvnSettings trustDecider;

	public CertificateTrustManager(DirectoryPath location, SvnSettings trustDecider) {
		this.location = location;
		this.trustDecider = trustDecider;
	}

	@Override
	@Nullable
	public X509Certificate[] getAcceptedIssuers() {
		// No fixed list of accepted issuers is offered, since the decision is made per chain by
		// the callback.
		return null;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		// Don't support SSL client authentication.
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// An empty chain is rejected before the callback is asked.
		if (chain.length == 0) {
			throw new SVNSSLUtil.CertificateNotTrustedException("Can't trust empty certificate list.");
		}

		String host = location.getProtocol() + "://" + location.getHost() + ":" + location.getPort();
		String caption = "<" + host + ">";

		boolean accepted = trustDecider.acceptCertificate(location, caption, chain, authType);
		if (!accepted) {
			throw new SVNSSLUtil.CertificateNotTrustedException("Server is not trusted");
		}
	}
}
