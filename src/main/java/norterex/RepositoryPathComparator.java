/*
 * Orders repositories by passing each one's absolute location path to LabelComparator as its
 * label. Only RepositoryEntry2 values can be compared.
 */
package norterex;

class RepositoryPathComparator extends LabelComparator {
  final RepositoryPool pool ;

  RepositoryPathComparator( final RepositoryPool pool ) {
    this.pool = pool;
  }

  protected String pathOf( final RepositoryEntry2 o ) {
    return o.getLocation().getAbsolutePath();
  }

  @Override
  protected String getLabel( final Object o ) {
    return this.pathOf( ( RepositoryEntry2 )o );
  }
}
