/*
 * Label that resolves the repository encoding lazily and stores it in slot 0 of a caller-shared
 * array, so later calls and other holders of that array reuse it; a null result is looked up again
 * on the next call.
 */
package norterex;

final class EncodingLookup extends EncodedFileAccess {

	final String[] encodingCache;
	final RepositoryFile repository;
	final ChangeNodeFactory encodingSource;

	EncodingLookup(EncodingStreams owner, String[] encodingCache, RepositoryFile repository, ChangeNodeFactory encodingSource) {
		super(owner, null);
		this.encodingCache = encodingCache;
		this.repository = repository;
		this.encodingSource = encodingSource;
	}

	@Override
	public String getLabel() {
		if (encodingCache[0] == null) {
			encodingCache[0] = getEncoding(repository, encodingSource.createNode(null));
		}
		return encodingCache[0];
	}
}
