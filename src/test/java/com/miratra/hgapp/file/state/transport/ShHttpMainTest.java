/*
 * Runs ShHttpMain in a separate JVM through HelperMainHarness. Each test checks the exit code, the
 * printed output and the request lines the helper sent to the harness port.
 */
package com.miratra.hgapp.file.state.transport;

import static org.junit.Assert.assertEquals;

import java.util.List;

import norterex.HelperMainHarness;
import org.junit.Test;

public class ShHttpMainTest {
  private final HelperMainHarness helper = new HelperMainHarness();

  @Test
  public void getPrintsUserAndPasswordForTheUrlWithoutQuery() throws Exception {
    // The query is dropped from the URL in the request, the user and password from the answer are
    // printed on two lines, and 42 is the harness's norterex.httpId.
    helper.run(ShHttpMain.class, List.of("ok", "alice", "s3cret"), "get", "https://example.org/repo?service=git-upload-pack");
    assertEquals(0, helper.exitCode);
    assertEquals("alice\ns3cret", helper.output);
    assertEquals(List.of("get-http-credentials", "42", "https://example.org/repo"), helper.request);
  }

  @Test
  public void failInvalidatesAndUnknownOrRefusedRequestsFail() throws Exception {
    helper.run(ShHttpMain.class, List.of("ok"), "fail", "https://example.org/repo");
    assertEquals(0, helper.exitCode);
    assertEquals(List.of("invalidate-http-credentials", "https://example.org/repo"), helper.request);

    // An error answer ends with exit 1, and the store operation with an empty answer ends with 2.
    assertEquals(1, helper.run(ShHttpMain.class, List.of("error"), "get", "https://example.org/repo").exitCode);
    assertEquals(2, helper.run(ShHttpMain.class, List.of(), "store", "https://example.org/repo").exitCode);
  }
}
