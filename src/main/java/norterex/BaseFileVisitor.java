/*
 * Adapts the JDK FileVisitor callbacks to four overridable hooks that each return CONTINUE by
 * default, so subclasses override only what they need. preVisitDirectory, visitFile,
 * visitFileFailed and postVisitDirectory forward to visitDirectory, visitEntry, visitFailed and
 * postVisit. Because visitFailed returns CONTINUE, an entry whose attributes cannot be read is
 * skipped and does not abort the walk.
 */
package norterex;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

class BaseFileVisitor implements FileVisitor<Path> {

  public FileVisitResult visitDirectory(Path path, BasicFileAttributes basicFileAttributes) {
    return FileVisitResult.CONTINUE;
  }

  public FileVisitResult visitEntry(Path path, BasicFileAttributes basicFileAttributes) {
    return FileVisitResult.CONTINUE;
  }

  public FileVisitResult visitFailed(Path path, IOException e) {
    return FileVisitResult.CONTINUE;
  }

  public FileVisitResult postVisit(Path path, IOException e) {
    return FileVisitResult.CONTINUE;
  }

  @Override
  public FileVisitResult postVisitDirectory(Path path, IOException e) {
    return postVisit(path, e);
  }

  @Override
  public FileVisitResult visitFileFailed(Path path, IOException e) {
    return visitFailed(path, e);
  }

  @Override
  public FileVisitResult visitFile(Path path, BasicFileAttributes basicFileAttributes) {
    return visitEntry(path, basicFileAttributes);
  }

  @Override
  public FileVisitResult preVisitDirectory(Path path, BasicFileAttributes basicFileAttributes) {
    return visitDirectory(path, basicFileAttributes);
  }
}
