/*
 * Lists the projects of a GitLab server through its REST API. listProjects builds a private-token
 * request, fills in a default domain when the settings have none, and records the host for
 * getName. It then fetches the project array and turns each entry into a RemoteRepository with the
 * SSH or HTTP clone URL, as the settings choose. ConnectionSettings reads the value holder and
 * action context when it builds its trust manager.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

@SuppressWarnings("rawtypes")
final class GitLabProjectLister implements HostingProviderService<GitLabConfig> {

	private final ConnectionFactory connectionFactory;
	private final HttpSettings httpSettings;
	final ValueHolder valueHolder;
	final ActionContext actionContext;

	/**
	 * Set by listProjects; getName returns null until a listing has resolved a host.
	 */
	private String resolvedDomain;

	GitLabProjectLister(@NotNull ConnectionFactory connectionFactory, @NotNull HttpSettings httpSettings, ValueHolder valueHolder, @NotNull ActionContext actionContext) {
		this.connectionFactory = connectionFactory;
		this.httpSettings = httpSettings;
		this.valueHolder = valueHolder;
		this.actionContext = actionContext;
	}

	@Override
	public String getName() {
		return resolvedDomain;
	}

	@Override
	@SneakyThrows
	public List listProjects(@NotNull GitLabConfig settings, @NotNull String token) {
		// The connection settings get an empty domain and the given token, which
		// PrivateTokenRequest sends as its header value.
		PrivateTokenRequest request = new PrivateTokenRequest(this, createConnectionSettings("", token), ContentLoader.DEFAULT,
				connectionFactory, httpSettings);

		String domain = settings.getDomain();
		if (domain == null) {
			// The default domain is written back into the settings, so later calls and saves see
			// it.
			domain = "https://gitlab.com";
			settings.setDomain(domain);
		}
		String requestUrl = domain + "/api/v3/projects";
		RemoteUrl remoteUrl = RemoteUrl.parse(requestUrl);
		resolvedDomain = remoteUrl.getHost();
		if (resolvedDomain == null) 
			throw new IOException("Invalid domain configured.");

		JSONArray projects = (JSONArray) request.get(requestUrl, JSONArray.class);

		List repositories = new ArrayList();
		for (Object project : projects) {
			addProject((JSONObject) project, settings.isSshUrl(), repositories);
		}
		return repositories;
	}

	@NotNull
	private SslContextProvider createConnectionSettings(String domain, String token) {
		return new ConnectionSettings(this, domain, token);
	}

	
	private static void addProject(JSONObject project, boolean isSsh, List repositories) throws IOException {
		String name = RestApiClient.getRequiredValue(project, "name", String.class);

		JSONObject owner = RestApiClient.getValue(project, "owner", JSONObject.class);
		// The owner object is optional; when it is present its name is required, otherwise the
		// user is null.
		String user = owner != null ? RestApiClient.getRequiredValue(owner, "name", String.class) : null;

		// Both clone URLs are read as required values even though only one is kept, chosen by
		// isSsh.
		String ssh = RestApiClient.getRequiredValue(project, "ssh_url_to_repo", String.class);
		String https = RestApiClient.getRequiredValue(project, "http_url_to_repo", String.class);

		repositories.add(new RemoteRepository(name, user, isSsh ? ssh : https));
	}
}
