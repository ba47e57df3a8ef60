/*
 * REST client that authenticates with a GitLab private token instead of basic auth. addBasicAuth
 * ignores the login, checks the password with TokenValidator and sends it in the PRIVATE-TOKEN
 * request header. A token with invalid characters throws an IOException, which SneakyThrows lets
 * escape without a throws clause.
 */
package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;

import lombok.SneakyThrows;

class PrivateTokenRequest extends RestApiClient {

	final GitLabProjectLister lister;
	
	PrivateTokenRequest(GitLabProjectLister gitLabProjectLister, SslContextProvider connectionParameters, ContentLoader contentLoader, ConnectionFactory connectionFactory, HttpSettings httpSettings, String... acceptHeaders) {
		super(connectionParameters, contentLoader, connectionFactory, httpSettings, acceptHeaders);
		this.lister = gitLabProjectLister;
	}

	@Override
	@SneakyThrows
	protected void addBasicAuth(HttpURLConnection con, final String login, final String password) {
		if (!TokenValidator.isValid(password)) {
			throw new IOException("The token contains invalid characters. Are you sure to have specified the correct one?");
		}
		con.setRequestProperty("PRIVATE-TOKEN", password);
	}
	
}
