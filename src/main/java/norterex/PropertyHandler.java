/*
 * Nearly every method takes the tree-edit directory and a path, so one handler serves all paths of
 * an edit. setProperty and removeProperties change properties of a path, and updateEolProperties
 * applies the pending edits of one path. Reading goes through getProperties for a map at once, or
 * getPropertyProvider for properties computed when asked.
 */
package norterex;

import java.util.List;
import java.util.Map;

import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Maps a kind of Subversion properties of a working copy's nodes (such as svn:eol-style and
 * svn:mime-type) to and from the attributes the repository keeps, and keeps their pending edits.
 */
public interface PropertyHandler {
    boolean usesNativeEol();

    boolean isEolProperty(String propertyName);

    /** Applies the pending property edits of the path. */
    void updateEolProperties(TreeEditDirectory context, String path) throws NorteRexException;

    Map getProperties(TreeEditDirectory context, String path);

    /** The properties of the path, computed when asked for; null where the handler gives none. */
    PropertySource getPropertyProvider(TreeEditDirectory context, String path);

    /**
     * The change stays pending until updateEolProperties applies the edits of this path.
     */
    void setProperty(TreeEditDirectory context, String path, String name, SVNPropertyValue value);

    void removeProperties(TreeEditDirectory context, String path);

    void resetPathCache(TreeEditDirectory context, String path);

    void markAdded(TreeEditDirectory context, String path);

    NodeContentStream getEffectiveProperties(TreeEditDirectory context, String basePath, NodeContentStream base);

    /** The lines of the status report for the given property records. */
    List buildStatusReport(StatusEntries statusEntries);
}
