/*
 * Converts Subversion line-ending metadata into per-path text, eol and svneol entries, and derives
 * that metadata back from those entries. setProperty and removeProperties record pending
 * svn:eol-style and svn:mime-type values, and markAdded records new paths. A later
 * updateEolProperties call walks the pending paths under one directory, decides each file's
 * entries through EolPolicy and the file's content, and drops the pending values.
 * computeProperties goes the other way: it derives the two properties from collected entries and
 * caches them per path, while getProperties and getPropertyProvider gate it by the text patterns.
 * buildStatusReport renders one status line per distinct rule path.
 */
package norterex;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNPropertyValue;

public class EolPropertyHandler extends AbstractPropertyHandler implements PropertyHandler {
    /**
     * The same three entry key names that EolKeyFilter accepts.
     */
    public static Collection eolNames;
    
    private final EolConverter eolConverter;
    /**
     * Pending svn:eol-style values by path, filled by storeProperty; a key mapped to null records
     * a removal and still counts as pending.
     */
    private final Map eolStyles;
    /**
     * Pending svn:mime-type values by path, kept under the same rules as eolStyles.
     */
    private final Map mimeTypes;
    /**
     * Results of computeProperties by path; a path is served from the cache only when both this
     * map and cachedMimeTypes hold it.
     */
    private final Map cachedEolStyles;
    private final Map cachedMimeTypes;
    /**
     * Memoised answers of isTextualFile by path, dropped when a path is added or its entries are
     * rewritten.
     */
    private final Map needsConversionCache;
    /**
     * Paths passed to markAdded, visited by updateEolProperties even when no property of theirs
     * changed.
     */
    private final Set addedPaths;
    /**
     * Path patterns that gate getProperties and getPropertyProvider; null turns the gate off.
     */
    private Collection textPatterns;

    static {
        eolNames = Arrays.asList( "text", "eol", "svneol" );
    }
    
    public EolPropertyHandler( EolConverter eolConverter, RepoConfig configSource ) {
        super( eolConverter, configSource );
        // Argument positions are reported as "0" and "1".
        if ( eolConverter == null )
            throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
        if ( configSource == null )
            throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
        this.eolConverter = eolConverter;
        eolStyles = new HashMap();
        mimeTypes = new HashMap();
        cachedEolStyles = new HashMap();
        cachedMimeTypes = new HashMap();
        needsConversionCache = new HashMap();
        addedPaths = new HashSet();
    }

    @Override
    public boolean usesNativeEol() {
        return false;
    }

    @Override
    public boolean isEolProperty( String propertyName ) {
        return SVNProperty.EOL_STYLE.equals( propertyName ) || SVNProperty.MIME_TYPE.equals( propertyName );
    }

    @Override
    public void updateEolProperties( TreeEditDirectory context, String path ) throws NorteRexException {
        boolean hasEol;
        boolean hasMime;
        final Set set;
        (set = new HashSet()).addAll(this.eolStyles.keySet());
        set.addAll(this.mimeTypes.keySet());
        set.addAll(this.addedPaths);
        for (final String nextPath : (Set<String>) set) {
            // Paths that SvnPathUtils.matches rejects against this directory keep their pending
            // values for a later call.
            if (!SvnPathUtils.matches(nextPath, path, true)) {
                continue;
            }
            hasEol = this.eolStyles.containsKey(nextPath);
            hasMime = this.mimeTypes.containsKey(nextPath);
            final String relativeNextPath = SvnPathUtils.relativize(path, nextPath);
            // only direct children of path are recomputed
            if (relativeNextPath.contains("/")) {
                // Deeper paths lose their pending values without getting entries written.
                this.eolStyles.remove(nextPath);
                this.mimeTypes.remove(nextPath);
                continue;
            }
            // An empty relative path is the directory itself, whose pending values are dropped the
            // same way.
            if (relativeNextPath.length() == 0) {
                this.eolStyles.remove(nextPath);
                this.mimeTypes.remove(nextPath);
                continue;
            }
            // Untracked children get no entries, and their pending values are discarded.
            context.select(relativeNextPath);
            if (!context.getSnapshot().isTracked()) {
                this.eolStyles.remove(nextPath);
                this.mimeTypes.remove(nextPath);
                continue;
            }
            SVNPropertyValue eolProperty;
            if (hasEol) {
                // A pending value wins over the current one, and a pending null from
                // removeProperties yields a null property instead of a lookup.
                eolProperty = (SVNPropertyValue) this.eolStyles.get(nextPath);
            }
            else {
                // The fallback goes through getProperties, so paths outside the text patterns get
                // no value here.
                eolProperty = (SVNPropertyValue) this.getProperties(context, nextPath).get("svn:eol-style");
            }
            SVNPropertyValue mimeProperty;
            if (hasMime) {
                mimeProperty = (SVNPropertyValue) this.mimeTypes.get(nextPath);
            }
            else {
                mimeProperty = (SVNPropertyValue) this.getProperties(context, nextPath).get("svn:mime-type");
            }
            EolStyle eolStyle = EolStyle.fromString(SVNPropertyValue.getPropertyAsString(eolProperty));
            MimeType mimeType = MimeType.fromString(SVNPropertyValue.getPropertyAsString(mimeProperty));
            EolPolicy policy = EolPolicy.getDefault();
            // The policy picks both a setting and a line ending from the style and mime pair.
            EolDecision decision = policy.decide(eolStyle, mimeType);
            EolSetting eolSetting = decision.getSetting();
            LineEnding lineEnding = decision.getLineEnding();
            context.select(relativeNextPath);
            // Reads the content: SET can drop to UNSET on mixed or mismatched line endings;
            // otherwise the snapshot is given normalised content.
            eolSetting = this.resolveEolSetting(context.getSnapshot(), eolSetting, eolStyle);
            if (eolSetting == EolSetting.UNSET) {
                // An unset text entry carries no line ending, so eol is written as UNDEF.
                lineEnding = LineEnding.UNDEF;
            }
            Boolean needsConversion = null;
            EolDecision effectiveDecision = policy.decide(decision.getSetting(), decision.getLineEnding());
            if (eolSetting == EolSetting.SET && needsConversion == null) {
                // A SET file whose content the converter says needs no conversion is downgraded to
                // AUTO.
                needsConversion = this.eolConverter.requiresConversion(context.getSnapshot().getObjectId());
                if (!needsConversion) {
                    eolSetting = EolSetting.AUTO;
                }
            }
            EolValue eolSettingValue = EolSetting.toValue(eolSetting);
            EolValue eolLineEndingValue = LineEnding.toValue(lineEnding);
            this.setEntry(nextPath, "text", eolSettingValue);
            this.setEntry(nextPath, "eol", eolLineEndingValue);
            Boolean requiresContentCheck;
            // The textual-content check runs only when no conversion answer exists yet and the
            // re-decided policy asks for one, and it goes through the memo.
            if (needsConversion == null && effectiveDecision.needsContentCheck()) {
                requiresContentCheck = this.needsEolConversion(nextPath, context.getSnapshot());
            }
            else {
                requiresContentCheck = false;
            }
            // Safe requires a valid style string, a textual mime string and policy approval;
            // toStringValue gives null for missing or non-string values, which feeds both checks.
            boolean isSafe = EolStyle.isValidStyle(this.toStringValue(eolProperty)) && MimeType.isTextMime(this.toStringValue(mimeProperty)) && policy.isSafe(eolStyle, mimeType, eolSetting, lineEnding, requiresContentCheck);
            EolValue eolProp = EolPropertyUtils.computeEolProperty(this.toStringValue(eolProperty), this.toStringValue(mimeProperty), isSafe);
            this.setEntry(nextPath, "svneol", eolProp);
            SvnLog.getLogger().debug("For " + nextPath + " \"text\" and \"eol\" are set to \"" + eolSetting + "\" and \"" + lineEnding + "\" because " + (hasEol ? ("svn:eol-style was changed to " + eolProperty + ((eolProperty == null) ? " or the file was added" : "")) : "") + ((hasEol && hasMime) ? "; and " : "") + (hasMime ? ("svn:mime-type was changed to " + mimeProperty + ((mimeProperty == null) ? " or the file was added" : "")) : ""));
            this.addEntry(nextPath, new EolPropertyEntry("text", eolSettingValue));
            this.addEntry(nextPath, new EolPropertyEntry("eol", eolLineEndingValue));
            this.addEntry(nextPath, new EolPropertyEntry("svneol", eolProp));
            // Clears the path's pending values and conversion memo, since resolveEolSetting may
            // have replaced the snapshot's content.
            this.eolStyles.remove(nextPath);
            this.mimeTypes.remove(nextPath);
            this.needsConversionCache.remove(nextPath);
        }
    }
    
    @Override
    public Map getProperties( TreeEditDirectory context, String path ) {
        // Paths outside the configured text patterns report no properties, without touching the
        // caches.
        if ( this.matchesNoPattern( path, this.textPatterns ) )
            return Snapshot.EMPTY_MAP;
        return this.computeProperties( context.getSnapshot(), path );
    }
    
    @Override
    public PropertySource getPropertyProvider( TreeEditDirectory context, String path ) {
        // Paths outside the text patterns get null. Every other path gets a lazy provider.
        if ( this.matchesNoPattern( path, this.textPatterns ) )
            return null;
        // Nothing is computed here; each later getProperties call on the provider runs
        // computeProperties.
        return new EolPropertyValues( this, context.getSnapshot(), path );
    }

    public Map computeProperties( Snapshot file, String path ) {
        // Untracked snapshots have no line-ending properties.
        if ( !file.isTracked() )
            return Snapshot.EMPTY_MAP;
        SVNPropertyValue eolValue;
        SVNPropertyValue mimeValue;
        // Both caches must hold the path; cached values may themselves be null.
        if ( this.cachedEolStyles.containsKey( path ) && this.cachedMimeTypes.containsKey( path ) ) {
            eolValue = (SVNPropertyValue) this.cachedEolStyles.get( path );
            mimeValue = (SVNPropertyValue) this.cachedMimeTypes.get( path );
        } else {
            PropertyCollector collector = new PropertyCollector();
            // Gathers the text, eol and svneol entries that apply to this path.
            this.collectProperties( path, collector );
            EolValue eolSvnValue = collector.getEolValue();
            // A DECIDED svneol entry defers to the text and eol entries, which the policy turns
            // into a decision; content is inspected only when an object id exists and the decision
            // calls for it.
            if ( eolSvnValue == EolValue.DECIDED ) {
                EolValue settingValue = collector.getSettingValue();
                EolValue lineEndingValue = collector.getLineEndingValue();
                EolPolicy policy = EolPolicy.getDefault();
                EolDecision decision = policy.decide( EolSetting.fromValue( settingValue ), LineEnding.fromValue( lineEndingValue ) );
                boolean needsConversion = false;
                if ( file.getObjectId() != null && decision.needsContentCheck() )
                    needsConversion = this.needsEolConversion( path, file );
                // The decision yields the property pair for the measured conversion need, false
                // when the content was not checked.
                PropertyPair decided = decision.resolve( needsConversion );
                eolValue = SVNPropertyValue.create( decided.getEolProperty().getValue() );
                mimeValue = SVNPropertyValue.create( decided.getMimeProperty().getValue() );
                this.cachedEolStyles.put( path, eolValue );
                this.cachedMimeTypes.put( path, mimeValue );
            } else {
                // Any other svneol value maps straight to a style and a mime type.
                eolValue = SVNPropertyValue.create( EolPropertyUtils.eolStyleOf( eolSvnValue ) );
                mimeValue = SVNPropertyValue.create( EolPropertyUtils.mimeTypeOf( eolSvnValue ) );
                this.cachedEolStyles.put( path, eolValue );
                this.cachedMimeTypes.put( path, mimeValue );
            }
        } 
        Map map = new HashMap();
        // Null values are left out, so the map can be empty for a tracked file.
        if ( eolValue != null )
            map.put( SVNProperty.EOL_STYLE, eolValue );
        if ( mimeValue != null )
            map.put( SVNProperty.MIME_TYPE, mimeValue );
        return map;
    }
    
    @Override
    public void setProperty( TreeEditDirectory context, String path, String name, SVNPropertyValue value ) {
        // Property changes on untracked nodes are ignored.
        if ( !context.getSnapshot().isTracked() )
            return;
        // Only svn:eol-style and svn:mime-type are kept; storeProperty drops any other name.
        this.storeProperty( path, name, value );
    }

    @Override
    public void removeProperties( TreeEditDirectory context, String path ) {
        // Null values mark both properties as removed, which updateEolProperties then treats as
        // pending.
        this.storeProperty( path, "svn:eol-style", null );
        this.storeProperty( path, "svn:mime-type", null );
    }

    @Override
    public void resetPathCache( TreeEditDirectory context, String path ) {
        // The filter limits removal to the text, eol and svneol keys under this path.
        this.removeMatching( path, new EolKeyFilter( this ), true );
    }
    
    @Override
    public void markAdded( TreeEditDirectory context, String path ) {
        // The added path is visited by the next updateEolProperties, and its old conversion answer
        // is discarded because the content is new.
        this.addedPaths.add( path );
        this.needsConversionCache.remove( path );
    }
    
    @Override
    public NodeContentStream getEffectiveProperties( TreeEditDirectory context, String basePath, NodeContentStream base ) {
        String name = context.getSnapshot().getName();
        // Also fills the caches; only the eol-style value is used from this map.
        Map propertyMap = this.computeProperties( context.getSnapshot(), SvnPathUtils.join( basePath, name ) );
        PropertyCollector collector = new PropertyCollector();
        this.collectProperties( SvnPathUtils.join( basePath, name ), collector );
        // The setting comes from the collected text entry, independently of the computed
        // properties.
        EolSetting setting = EolSetting.fromValue( collector.getSettingValue() );
        // AUTO is resolved from the content: a textual file becomes SET and any other file UNSET.
        if ( setting == EolSetting.AUTO ) {
            if ( this.isTextualFile( context.getSnapshot() ) )
                setting = EolSetting.SET;
            else
                setting = EolSetting.UNSET;
        }
        // The node's content stream is adjusted for the resolved setting and the computed eol
        // style.
        return EolPropertyUtils.applyTo( base, setting, EolStyle.fromString( SVNPropertyValue.getPropertyAsString( (SVNPropertyValue) propertyMap.get( "svn:eol-style" ) ) ) );
    }
    
    @Override
    public List buildStatusReport( StatusEntries statusEntries ) {
        // Each map is keyed by an absolute path, with "/" prefixed to a relative pattern, for
        // example "src/a.txt" becomes "/src/a.txt".
        Map matchingEol = new HashMap();
        Map matchingMime = new HashMap();

        // extract matching properties
        for ( Iterator i = statusEntries.getRules().iterator(); i.hasNext(); ) {
            PropertyRecord record = (PropertyRecord) i.next();
            NodePath path = record.getPattern();
            String pathString = path.getPath();
            if ( !path.isAbsolute() )
                pathString = "/" + pathString;
            Map propertyMap = null;
            // Rules for other properties are skipped; a later rule for the same path and property
            // overwrites an earlier one.
            if ( record.getPropertyName().equals( "svn:eol-style" ) )
                propertyMap = matchingEol;
            else if ( record.getPropertyName().equals( "svn:mime-type" ) )
                propertyMap = matchingMime;
            else
                continue;
            propertyMap.put( pathString, record.getPropertyValue() );
        } 

        // generate status lines
        List paths = new ArrayList( matchingEol.size() + matchingMime.size() );
        // Collects each distinct pattern path once, in rule order and as written, without the "/"
        // prefix.
        for ( Iterator i = statusEntries.getRules().iterator(); i.hasNext(); ) {
            PropertyRecord record = (PropertyRecord) i.next();
            String path = record.getPattern().getPath();
            if ( !paths.contains( path ) )
                paths.add( path );
        }
        List lines = new ArrayList( paths.size() );
        for ( Iterator i = paths.iterator(); i.hasNext(); ) {
            String path = (String) i.next();
            // The same normalisation as the first loop, so that relative and absolute spellings
            // find one entry.
            String key = path.startsWith( "/" ) ? path : "/" + path;
            SVNPropertyValue eolValue = (SVNPropertyValue) matchingEol.get( key );
            SVNPropertyValue mimeValue = (SVNPropertyValue) matchingMime.get( key );
            String eolString = SVNPropertyValue.getPropertyAsString( eolValue );
            String mimeString = SVNPropertyValue.getPropertyAsString( mimeValue );
            EolPolicy policy = EolPolicy.getDefault();
            EolStyle eolStyle = EolStyle.fromString( eolString );
            MimeType mimeType = MimeType.fromString( mimeString );
            EolDecision decision = policy.decide( eolStyle, mimeType );
            // This safety check has no content check to rely on.
            boolean isSafe = policy.isSafe( eolStyle, mimeType, false );
            EolValue decidedEolValue = EolSetting.toValue( decision.getSetting() );
            EolValue decidedMimeValue = LineEnding.toValue( decision.getLineEnding() );
            EolValue svnEolValue = EolPropertyUtils.computeEolProperty( eolString, mimeString, isSafe );
            if ( svnEolValue == null )
                if ( decision.needsContentCheck() || !ObjectUtil.equal( eolString, decision.resolve( false ).getEolProperty().getValue() ) || !ObjectUtil.equal( mimeString, decision.resolve( false ).getEolProperty().getValue() ) )
                    svnEolValue = EolPropertyUtils.computeEolProperty( eolString, mimeString, isSafe );
            EolPropertyEntry eolEntry = new EolPropertyEntry( "text", decidedEolValue );
            EolPropertyEntry mimeEntry = new EolPropertyEntry( "eol", decidedMimeValue );
            EolPropertyEntry svnEntry = new EolPropertyEntry( "svneol", svnEolValue );
            // The line holds the path, the text entry, the eol entry and the svneol entry; a null
            // svneol value is omitted only for the path "*".
            lines.add( new StatusLine( path + " " + eolEntry + " " + mimeEntry + ( svnEolValue != null ? " " + svnEntry : ( "*".equals( path ) ? "" : " " + svnEntry ) ) ) );
        } 
        return lines;
    }
    
    @Override
    protected Set getIgnoredNames( String basePath ) {
        // No names are ignored by this handler.
        return Collections.emptySet();
    }

    @Override
    protected void onFileChanged( TreeEditDirectory context, String path ) {
    }

    public EolSetting resolveEolSetting( Snapshot file, EolSetting setting, EolStyle eolStyle ) throws NorteRexException {
        // UNDEF and UNSET pass through unchanged, without opening the content.
        if ( setting == EolSetting.UNDEF || setting == EolSetting.UNSET )
            return setting;

        Commit objectId = (Commit) SvnLog.requireValue( file.getObjectId() );
        InputStream stream = this.eolConverter.openStream( objectId );
        // EolInputFilter watches the line endings, LineEndingFilter rewrites them to LF, and the
        // result is buffered in the spill-over stream.
        EolInputFilter filter = new EolInputFilter( stream );
        LineEndingFilter lineFilter = new LineEndingFilter( filter, LineEnding.LF );
        SpillOverOutputStream out = new SpillOverOutputStream();
        try {
            this.copyStream( lineFilter, out );
            // For example, with style CRLF and a file using only LF, the observed ending differs
            // from the expected CRLF, so the setting becomes UNSET; otherwise the LF-normalised
            // copy replaces the snapshot's object id.
            if ( filter.isMixedEol() || filter.hasEol() && filter.getEolStyle() != this.toLineEnding( eolStyle ) )
                setting = EolSetting.UNSET;
            else
                file.setObjectId( this.readContent( out ) );
            return setting;
        } finally {
            // The buffer is finished whether the copy succeeds or throws.
            out.finish();
        } 
    }

    public void setTextPatterns( Collection textPatterns ) {
        this.textPatterns = textPatterns;
    }

    private String toStringValue( SVNPropertyValue value ) {
        if ( value == null || !value.isString() )
            return null;
        else
            return SVNPropertyValue.getPropertyAsString( value );
    }

    /**
     * Both streams are closed even if the copy fails, so the buffer is complete before readContent
     * reopens it.
     */
    private void copyStream( InputStream in, OutputStream out ) {
        try {
            SvnFileUtils.copyStream( in, out );
        } finally {
            SvnFileUtils.closeQuietly( in );
            SvnFileUtils.closeQuietly( out );
        } 
    }

    private Commit readContent( SpillOverOutputStream out ) throws NorteRexException {
        // Stores the buffered bytes with their length through the converter and returns the new
        // object id.
        InputStream stream = out.openStream( false );
        try {
            return this.eolConverter.storeStream( stream, out.getLength() );
        } finally {
            SvnFileUtils.closeQuietly( stream );
        } 
    }

    private LineEnding toLineEnding( EolStyle eolStyle ) {
        switch( eolStyle ) {
            // NATIVE is compared as LF and CR as UNSET, and any other style is rejected.
            case NATIVE:
            case LF: 
                return LineEnding.LF;
            case CRLF: 
                return LineEnding.CRLF;
            case CR: 
                return LineEnding.UNSET;
            default: 
                throw new IllegalArgumentException( "Unsupported svn:eol-style value \"" + eolStyle + "\"" );
        } 
    }
    
    private boolean needsEolConversion( String path, Snapshot file ) {
        // The memo returns an earlier answer for the path without reading the content again.
        Boolean needsConversion = (Boolean) this.needsConversionCache.get( path );
        if ( needsConversion != null )
            return needsConversion;
        needsConversion = this.isTextualFile( file );
        this.needsConversionCache.put( path, needsConversion );
        return needsConversion;
    }

    private boolean isTextualFile( Snapshot file ) {
        Commit objectId = file.getObjectId();
        // A file without an object id never counts as textual, and the converter is not called.
        return objectId != null && this.eolConverter.requiresConversion( objectId );
    }
    
    private void storeProperty( String path, String name, SVNPropertyValue value ) {
        if ( SVNProperty.EOL_STYLE.equals( name ) )
            this.eolStyles.put( path, value );
        else if ( SVNProperty.MIME_TYPE.equals( name ) )
            this.mimeTypes.put( path, value );
    }

    // true if patterns are set and the path matches none of them
    private boolean matchesNoPattern( String path, Collection patterns ) {
        // Argument position "0" refers to the path.
        if ( path == null )
            throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
        if ( patterns == null )
            return false;
        boolean found = false;
        for ( Iterator i = patterns.iterator(); i.hasNext(); ) {
            String pattern = (String) i.next();
            if ( SvnPathUtils.matches( path, pattern, false ) ) {
                found = true;
                break;
            } 
        } 
        // An empty, non-null collection matches nothing, so every path counts as unmatched.
        return !found;
    }
}
