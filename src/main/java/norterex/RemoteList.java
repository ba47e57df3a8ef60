/*
 * Wraps a raw list of RemoteEntry2 objects and supplies static helpers for looking up remotes and
 * comparing remote URLs. collectRemotes and findRemote walk the items in order; isSameLocation
 * uses stripPort to compare hosts, and protocolOf and transportFor map a URL or a flag to a
 * TransportProtocol.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteList {
	/**
	 * Raw list; every element is cast to RemoteEntry2 when read, so other element types fail with
	 * ClassCastException.
	 */
	private final List items;

	public static List collectRemotes(@NotNull RemoteList list) {
		List remotes = new ArrayList();
		Iterator k = list.getItems().iterator();

		while (k.hasNext()) {
			RemoteEntry2 entry = (RemoteEntry2) k.next();
			remotes.add(entry.getRemote());
		}

		List result = remotes;
		if (remotes == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Nullable
	public static RemoteIdentity findRemote(@NotNull RemoteList list, @NotNull RemoteIdentity2 name) {
		Iterator k = list.getItems().iterator();

		RemoteEntry2 entry;
		// Returns the identity of the first entry whose config isSameRef accepts for the name; an
		// empty list or no match gives null.
		do {
			if (!k.hasNext()) {
				return null;
			}

			entry = (RemoteEntry2) k.next();
		} while (!RemoteName.isSameRef(entry.getConfig(), name));

		return entry.getRemote();
	}

	public static boolean isSameLocation(@NotNull RemoteUrl first, @NotNull RemoteUrl second) {
		// Ports only count when schemes match: with different schemes the host strings host:7999
		// and host both reduce to host and match, while with equal schemes they are compared whole
		// and differ.
		boolean considerProtocol = !ObjectUtil.equal(first.getScheme(), second.getScheme());
		return ObjectUtil.equal(stripPort(first.getHost(), considerProtocol), stripPort(second.getHost(), considerProtocol));
	}

	@Nullable
	protected static String stripPort(@Nullable String hostName, boolean ignorePort) {
		if (hostName == null) {
			return null;
		} else if (!ignorePort) {
			return hostName;
		} else {
			int colonIndex = hostName.indexOf(":");
			return colonIndex >= 0 ? hostName.substring(0, colonIndex) : hostName;
		}
	}

	public static TransportProtocol transportFor(boolean ssh) {
		return ssh ? TransportProtocol.SSH : TransportProtocol.HTTPS;
	}

	@NotNull
	public static TransportProtocol protocolOf(RemoteUrl url) {
		// A null or unrecognised scheme falls through to SSH; only http, https and git map
		// elsewhere.
		String scheme = url.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			TransportProtocol https = TransportProtocol.HTTPS;
			if (https == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return https;
			}
		} else if ("git".equals(scheme)) {
			TransportProtocol git = TransportProtocol.GIT;
			if (git == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return git;
			}
		} else {
			TransportProtocol ssh = TransportProtocol.SSH;
			if (ssh == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return ssh;
			}
		}
	}

	protected RemoteList(@NotNull List list) {
		this.items = list;
	}

	public List getItems() {
		return Collections.unmodifiableList(this.items);
	}
}
