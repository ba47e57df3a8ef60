/*
 * Node of an attributes tree that reads attribute files from the working directory on disk. When
 * the tree is pushed into a directory, createChild looks for attributes under dir joined with that
 * path. If any are found, it hangs a new node with the same dir and settings below the given
 * parent.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FileAttributesNode extends GitAttributes {

    private final File dir;

    private FileAttributesNode(final FilePath argPath, final Attributes argAttributesNode, @NotNull final File argDir, @Nullable final AttributeMatcher argAttributesMatcher, final GitAttributes argParent, final boolean argKeepQuotedRE) {
        super(argPath, argAttributesNode, argAttributesMatcher, argParent, argKeepQuotedRE, null);
        dir = argDir;
    }

    FileAttributesNode(final FilePath argPath, final Attributes argAttributesNode, @NotNull final File argDir, @Nullable final AttributeMatcher argAttributesMatcher, final GitAttributes argParent, final boolean argKeepQuotedRE, final AccessMarker marker) {
        this(argPath, argAttributesNode, argDir, argAttributesMatcher, argParent, argKeepQuotedRE);
    }

    @Nullable
    protected GitAttributes createChild(@NotNull final FilePath argPath, @NotNull final GitAttributes argParent) throws IOException {
        // Parsing is relative to the parent's attributesNode; a null result means the directory
        // adds nothing, so null is returned and ExcludeNode.push keeps the parent as the current
        // node.
        final Attributes readDirAttributes = GitAttributes.readDirAttributes(argParent.attributesNode, new File(dir, argPath.getPath()), argPath, checkEol);
        if (readDirAttributes != null) {
            return new FileAttributesNode(argPath, readDirAttributes, dir, parentNode, argParent, checkEol);
        }
        return null;
    }

    @Override
    @Nullable
    protected ExcludeNode createChild(final FilePath argPath, final ExcludeNode argParent) throws IOException {
        return createChild(argPath, (GitAttributes) argParent);
    }

}
