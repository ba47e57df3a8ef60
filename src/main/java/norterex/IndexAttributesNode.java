/*
 * Node of an attributes tree that takes .gitattributes files from the index rather than the disk.
 * When the tree is pushed into a directory, createChild looks up that directory's .gitattributes
 * entry in dirCacheSource and reads its blob through objectDb's repository. It hangs a new node
 * below the given parent when the content parses to attributes.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class IndexAttributesNode extends GitAttributes {

    private final GitIndex dirCacheSource;

    private final LocalRepository2 objectDb;

    private IndexAttributesNode(final FilePath argPath, final Attributes argAttributesNode, @Nullable final GitIndex argDirCacheSource, @Nullable final LocalRepository2 argObjectReader, @Nullable final AttributeMatcher argAttributesMatcher, final GitAttributes argParent, final boolean argKeepQuotedRE) {
        super(argPath, argAttributesNode, argAttributesMatcher, argParent, argKeepQuotedRE, null);
        dirCacheSource = argDirCacheSource;
        objectDb = argObjectReader;
    }

    IndexAttributesNode(final FilePath argPath, final Attributes argAttributesNode, @Nullable final GitIndex argDirCacheSource, @Nullable final LocalRepository2 argObjectReader, @Nullable final AttributeMatcher argAttributesMatcher, final GitAttributes argParent, final boolean argKeepQuotedRE, final AccessMarker marker) {
        this(argPath, argAttributesNode, argDirCacheSource, argObjectReader, argAttributesMatcher, argParent, argKeepQuotedRE);
    }

    @Nullable
    protected GitAttributes createChild(@NotNull final FilePath argPath, @NotNull final GitAttributes argParent) throws IOException, ProcessException {
        // Both sources may be null at construction, but creating a child requires them; a missing
        // entry returns null so push keeps the parent.
        final DirCacheEntry findEntry = Preconditions.checkNotNull(dirCacheSource).getEntry(FilePath.resolve(argPath, ".gitattributes"), null);
        if (findEntry == null) {
            return null;
        }

        // The stream is opened by the entry's object id and closed even when parsing throws;
        // IOException and ProcessException reach push, which wraps only IOException.
        try (final InputStream stream = LocalRepository2.openObjectStream(Preconditions.checkNotNull(objectDb).getRepository(), findEntry.getObjectId())) {
            final Attributes readNodeAttribute = GitAttributes.parseNode(argPath, stream, argParent.attributesNode, checkEol);
            if (readNodeAttribute != null) {
                return new IndexAttributesNode(argPath, readNodeAttribute, dirCacheSource, objectDb, parentNode, argParent, checkEol);
            }
        }
        return null;
    }

    @Override
    @Nullable
    protected ExcludeNode createChild(final FilePath argPath, final ExcludeNode argParent) throws IOException, ProcessException {
        return createChild(argPath, (GitAttributes) argParent);
    }

}
