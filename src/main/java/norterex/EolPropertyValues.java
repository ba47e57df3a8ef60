/*
 * Lazily supplies a path's svn:eol-style and svn:mime-type: each getProperties call asks the
 * owning handler's computeProperties for the stored snapshot and path, and a null result is
 * rejected.
 */
package norterex;

import java.util.Map;

class EolPropertyValues implements PropertySource {
    final Snapshot context;
    final String path;
    final EolPropertyHandler owner;
    EolPropertyValues( EolPropertyHandler owner, Snapshot context, String path ) {
    	this.owner = owner;
    	this.context = context;
    	this.path = path;
    }
    @Override
    public Map getProperties() {
        Map properties = owner.computeProperties( context, path );
        if ( properties == null )
            throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
        return properties;
    }
}
