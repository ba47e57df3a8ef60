/*
 * Recognises the three per-path entry keys, text, eol and svneol, so that cache clearing selects
 * only those entries.
 */
package norterex;

class EolKeyFilter implements KeyFilter {
    final EolPropertyHandler owner;
    
    EolKeyFilter( EolPropertyHandler owner ) {
        this.owner = owner;
    }
    
    @Override
    public boolean isEolKey( String key ) {
        return key.equals( "text" ) || key.equals( "eol" ) || key.equals( "svneol" );
    }
}
