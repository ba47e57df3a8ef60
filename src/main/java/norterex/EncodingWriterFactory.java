/*
 * Creates writers in the repository encoding, resolving that encoding on first use and caching it
 * in slot 0 of an array shared with the caller.
 */
package norterex;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import org.jetbrains.annotations.NotNull;

final class EncodingWriterFactory implements WriterFactory {

	final String[] encodings;
	final RepositoryFile repository;
	final ChangeNodeFactory encodingSource;

	EncodingWriterFactory(String[] encodings, RepositoryFile repository, ChangeNodeFactory encodingSource) {
		this.encodings = encodings;
		this.repository = repository;
		this.encodingSource = encodingSource;
	}

	@NotNull
	@Override
	public Writer createWriter(@NotNull OutputStream outputStream) throws UnsupportedEncodingException {
		// the encoding is resolved once and then cached in the shared array
		if (encodings[0] == null) {
			// A null encoding stays uncached and makes the OutputStreamWriter constructor throw
			// NullPointerException.
			encodings[0] = EncodedFileAccess.getEncoding(repository, encodingSource.createNode(null));
		}

		// An unknown encoding name surfaces as the declared UnsupportedEncodingException.
		Writer result = new OutputStreamWriter(outputStream, encodings[0]);
		//noinspection ConstantConditions
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}
}
