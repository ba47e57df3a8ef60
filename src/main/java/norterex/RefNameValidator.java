/*
 * Validates a branch name with JGit's isValidRefName on "refs/heads/" + name. For invalid names it
 * only picks a message: the rules are tried in order, and the first that matches gives the reason.
 */
package norterex;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks a branch name, as it follows "refs/heads/", against Git's ref name rules and tells what
 * is wrong with it.
 */
final class RefNameValidator
{
    private RefNameValidator()
    {
    }

    /**
     * @return null if {@code name} is a valid branch name, else the reason why it is not
     */
    @Nullable
    public static String check( @NotNull String name )
    {
        if( Repository.isValidRefName( "refs/heads/" + name ) )
        {
            return null;
        }
        // An empty name is caught here before the slash and dot rules.
        if( name.isEmpty() )
        {
            return "the name is empty";
        }
        if( name.startsWith( "/" ) || name.endsWith( "/" ) || name.contains( "//" ) )
        {
            return "a name must not start or end with '/' or contain '//'";
        }
        // "feature/.x" fails here because of "/.".
        if( name.startsWith( "." ) || name.contains( "/." ) || name.contains( ".." ) )
        {
            return "a name or one of its parts must not start with '.' or contain '..'";
        }
        if( name.endsWith( "." ) || name.endsWith( ".lock" ) )
        {
            return "a name must not end with '.' or '.lock'";
        }
        if( name.contains( "@{" ) )
        {
            return "a name must not contain '@{'";
        }
        for( int i = 0; i < name.length(); i++ )
        {
            final char c = name.charAt( i );
            // Rejects space and control characters below it, DEL (127) and the listed specials; "a
            // b" gets this message.
            if( c <= ' ' || c == 127 || "~^:?*[\\".indexOf( c ) >= 0 )
            {
                return "a name must not contain spaces, control characters or any of ~ ^ : ? * [ \\";
            }
        }
        // Used when JGit rejects the name but none of the listed rules matches.
        return "the name is not a valid Git ref name";
    }
}
