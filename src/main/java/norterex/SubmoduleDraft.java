/*
 * Mutable fields that SubmoduleList.load fills per path before building a SubmoduleInfo.
 */
package norterex;

class SubmoduleDraft {

    String url;
    String configUrl;
    String ignore;
    Boolean modified;
}
