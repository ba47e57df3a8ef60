package norterex;

/**
 * Filter that accepts every entry.
 */
final class AcceptAllFilter3 implements ItemFilter2 {

  AcceptAllFilter3() {
  }
  
  @Override
  public boolean accepts(FileEntry4 item) {
    return true;
  }

}
