/*
 * Stand-in for the XML APIs of Assembla, Beanstalk, Codebase and Unfuddle, which can't be had here and whose
 * addresses the code fixes: a small HTTP server on 127.0.0.1 that stubs/TlsProxy.java hands their hosts to
 * (assembla.com, beanstalkapp.com, codebasehq.com, unfuddle.com). It tells them apart by the Host header and
 * serves the bare git repositories of a folder, DIR/OWNER/NAME.git, to one user (Basic auth; a wrong password
 * is answered 401):
 *   www.assembla.com/spaces/my_spaces          the spaces (each OWNER), with a GitTool for each repository;
 *   DOMAIN.beanstalkapp.com/api/repositories.xml  the repositories of DIR/DOMAIN;
 *   api3.codebasehq.com/projects               the projects (each OWNER; the login is DOMAIN/USER), and
 *   api3.codebasehq.com/OWNER/repositories     a project's repositories;
 *   DOMAIN.unfuddle.com/api/v1/repositories    the repositories of DIR/DOMAIN;
 *   HOST/OWNER/NAME.git/...                    the repositories' files for git's dumb HTTP protocol (clone,
 *                                              fetch): the first three give http://HOST/OWNER/NAME.git, reached
 *                                              through the proxy; Unfuddle's address is the program's own.
 * Each request is printed to standard output.
 *
 * Usage: java stubs/XmlHostingStub.java PORT DIR USER:PASSWORD
 * (PORT 0 picks a free one; the port is printed as "port=N" once the server listens)
 */

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Paths shaped /OWNER/NAME.git/... are served as files from the folder before any login check, so
 * git fetches them without credentials. Every other request must carry Basic credentials that
 * match the USER:PASSWORD argument. It is then matched on host and path to build an XML list from
 * the folders under the root, sorted by name, with a 404 when nothing matches. Before info/refs is
 * read, git update-server-info runs in the repository so that the file lists its current refs.
 */
public final class XmlHostingStub {
  private static File root;

  public static void main(String[] args) throws IOException {
    root = new File(args[1]);
    final String user = args[2].substring(0, args[2].indexOf(':')), password = args[2].substring(args[2].indexOf(':') + 1);
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {
      final String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
      final String path = exchange.getRequestURI().getPath();
      if (path.matches("/[^/]+/[^/]+\\.git/.*")) {
        serveFile(exchange, new File(root, path));
        return;
      }
      System.out.println(exchange.getRequestMethod() + " " + host + path);
      final String[] login = new String(Base64.getDecoder().decode(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"))
          .replaceFirst("^Basic ", "")), StandardCharsets.UTF_8).split(":", 2);
      final String domain = host.replaceFirst("\\..*", "");
      // Codebase's login names the account's domain before the user: DOMAIN/USER
      final boolean codebase = host.equals("api3.codebasehq.com");
      if (login.length < 2 || !password.equals(login[1]) || !(codebase ? login[0].matches(".+/" + user) : login[0].equals(user))) {
        send(exchange, 401, "<error>Unauthorized</error>");
      }
      else if (host.equals("www.assembla.com") && path.equals("/spaces/my_spaces")) {
        final StringBuilder spaces = new StringBuilder("<spaces>");
        for (File owner : list(root)) {
          spaces.append("<space><name>").append(owner.getName()).append("</name><spaces-tools>");
          for (File repository : list(owner)) {
            spaces.append("<spaces-tool><url type=\"GitTool\">").append(address(host, repository)).append("</url></spaces-tool>");
          }
          spaces.append("</spaces-tools></space>");
        }
        send(exchange, 200, spaces.append("</spaces>").toString());
      }
      else if (host.endsWith(".beanstalkapp.com") && path.equals("/api/repositories.xml") && new File(root, domain).isDirectory()) {
        final StringBuilder repositories = new StringBuilder("<repositories>");
        for (File repository : list(new File(root, domain))) {
          repositories.append("<repository><name>").append(name(repository)).append("</name><vcs>git</vcs><repository-url>")
              .append(address(host, repository)).append("</repository-url></repository>");
        }
        send(exchange, 200, repositories.append("</repositories>").toString());
      }
      else if (codebase && path.equals("/projects")) {
        final StringBuilder projects = new StringBuilder("<projects>");
        for (File owner : list(root)) {
          projects.append("<project><name>").append(owner.getName()).append("</name><permalink>").append(owner.getName())
              .append("</permalink></project>");
        }
        send(exchange, 200, projects.append("</projects>").toString());
      }
      else if (codebase && path.matches("/[^/.]+/repositories") && new File(root, path.split("/")[1]).isDirectory()) {
        final StringBuilder repositories = new StringBuilder("<repositories>");
        for (File repository : list(new File(root, path.split("/")[1]))) {
          repositories.append("<repository><name>").append(name(repository)).append("</name><scm>git</scm><clone-url>")
              .append(address(host, repository)).append("</clone-url></repository>");
        }
        send(exchange, 200, repositories.append("</repositories>").toString());
      }
      else if (host.endsWith(".unfuddle.com") && path.equals("/api/v1/repositories") && new File(root, domain).isDirectory()) {
        final StringBuilder repositories = new StringBuilder("<repositories>");
        for (File repository : list(new File(root, domain))) {
          repositories.append("<repository><title>").append(name(repository)).append("</title><system>git</system></repository>");
        }
        send(exchange, 200, repositories.append("</repositories>").toString());
      }
      else {
        send(exchange, 404, "<error>Not Found</error>");
      }
    });
    server.start();
    System.out.println("port=" + server.getAddress().getPort());
  }

  /** The folders in a folder, by name. */
  private static File[] list(File folder) {
    final File[] files = folder.listFiles(File::isDirectory);
    Arrays.sort(files);
    return files;
  }

  private static String name(File repository) {
    return repository.getName().replaceAll("\\.git$", "");
  }

  /** A repository's clone address on the host that was asked. */
  private static String address(String host, File repository) {
    return "http://" + host + "/" + repository.getParentFile().getName() + "/" + repository.getName();
  }

  /** A file of a bare repository, as git's dumb HTTP protocol reads it; info/refs is brought up to date first. */
  private static void serveFile(HttpExchange exchange, File file) throws IOException {
    System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
    if (file.getPath().endsWith("/info/refs")) {
      try {
        new ProcessBuilder("git", "update-server-info").directory(file.getParentFile().getParentFile()).inheritIO().start().waitFor();
      }
      catch (InterruptedException e) {
        throw new IOException(e);
      }
    }
    if (!file.isFile() || file.getPath().contains("..")) {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    final byte[] bytes = Files.readAllBytes(file.toPath());
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream body = exchange.getResponseBody()) {
      body.write(bytes);
    }
  }

  private static void send(HttpExchange exchange, int status, String answer) throws IOException {
    final byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + answer).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream body = exchange.getResponseBody()) {
      body.write(bytes);
    }
  }
}
