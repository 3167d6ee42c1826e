/*
 * Checks that TargetManager.parseTargets reads a mixed string of board, member and free-address
 * targets, and that getTargetsAsString writes them back so that parsing the result gives equal
 * targets.
 */
package com.talriro.nfm.targeteditor;

import static org.junit.Assert.assertEquals;

import com.talriro.nfm.util.EventTarget;

import java.util.List;

import org.junit.Test;

public class TargetManagerTest {

  /**
   * Both board and member notations and free addresses are read, bad ids dropped, and the
   * targets are written back in one notation.
   */
  @Test
  public void readsAndWritesTargetStrings() {
    // Commas, semicolons and blanks all separate entries. "<B>12" is read as board 12, and "<Bx>"
    // is dropped because its id is not a number.
    List<EventTarget> targets = TargetManager.parseTargets("<B>12, <M5>;a@b.com <Bx>");
    assertEquals(3, targets.size());
    assertEquals("B", targets.get(0).getType());
    assertEquals(12, targets.get(0).getId());
    assertEquals("M", targets.get(1).getType());
    assertEquals(5, targets.get(1).getId());
    assertEquals("a@b.com", targets.get(2).getValue());
    // The written form puts each id inside the brackets and joins the entries with commas.
    assertEquals("<B12>,<M5>,a@b.com", TargetManager.getTargetsAsString(targets));
    assertEquals(targets, TargetManager.parseTargets(TargetManager.getTargetsAsString(targets)));
  }
}
