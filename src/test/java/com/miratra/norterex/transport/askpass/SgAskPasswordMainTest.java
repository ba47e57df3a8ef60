/*
 * Runs SgAskPasswordMain as git would with a prompt argument. It checks that the URL's user and
 * the harness ids reach the request and that the password or user is printed.
 */
package com.miratra.norterex.transport.askpass;

import static org.junit.Assert.assertEquals;

import java.util.List;

import norterex.HelperMainHarness;
import org.junit.Test;

public class SgAskPasswordMainTest {
  private final HelperMainHarness helper = new HelperMainHarness();

  @Test
  public void passwordPromptIsAnsweredWithThePasswordOfTheUrlUser() throws Exception {
    helper.run(SgAskPasswordMain.class, List.of("ok", "alice", "s3cret"), "Password for 'https://alice@example.org/repo.git': ");
    assertEquals(0, helper.exitCode);
    assertEquals("s3cret", helper.output);
    // The user named in the prompt's URL is sent as the last request line; without one, as in the
    // next test, the request ends at the remote id.
    assertEquals(List.of("get-http-credentials", "42", "origin-1", "alice"), helper.request);
  }

  @Test
  public void userPromptGetsTheUserAndARefusalGivesNoAnswer() throws Exception {
    helper.run(SgAskPasswordMain.class, List.of("ok", "alice", "s3cret"), "Username for 'https://example.org': ");
    assertEquals("alice", helper.output);
    assertEquals(List.of("get-http-credentials", "42", "origin-1"), helper.request);

    // A cancelled answer gives exit 1 and no output at all.
    helper.run(SgAskPasswordMain.class, List.of("cancelled"), "Password for 'https://example.org': ");
    assertEquals(1, helper.exitCode);
    assertEquals("", helper.output);
  }
}
