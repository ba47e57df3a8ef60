/*
 * Holds the Config2 that StatusCommandFactory.create reads when it builds a factory.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RepositoryHolder2 {

	private final Config2 config;

	public RepositoryHolder2(@NotNull final Config2 config) {
		this.config = config;
	}

	@NotNull
	public Config2 getConfig() {
		return config;
	}
}
