/*
 * Checks Template rendering: `<%name ... name%>` blocks print nothing until dub appends a copy
 * with its own variables, and unset `{$name}` placeholders print as written.
 */
package quarovan.text;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.NoSuchElementException;

import org.junit.Test;

public class TemplateTest {
    @Test
    public void rendersTextVarsAndDubbedBlocks() {
        Template t = new Template("<ul><%row [{$v}]row%></ul>{$title}");
        // Before any dub the block is dropped and the unset title prints raw.
        assertEquals("<ul></ul>{$title}", t.toString());
        t.var("title", "T");
        t.dub("row").var("v", 1);
        // A null value prints as the text null.
        t.dub("row").var("v", null);
        assertEquals("<ul> [1] [null]</ul>T", t.toString());
    }

    @Test
    public void embedReplacesPrototypeAndShowsOnce() {
        Template t = new Template("a<%x oldx%>b");
        // embed replaces the prototype text " oldx" and shows one copy at once; later dubs copy
        // the new prototype.
        t.embed("x", " new{$n}").var("n", 5);
        assertEquals("a new5b", t.toString());
        t.dub("x").var("n", 6);
        assertEquals("a new5 new6b", t.toString());
    }

    @Test
    public void deepSettersReachBlocksPlainOnesDoNot() {
        Template t = new Template("{$a}<%blk ({$a}{$x[0]}{$k})blk%>");
        t.var("a", 0);
        t.dub("blk");
        // Plain var fills only the outer placeholder, so the dubbed copy keeps all three raw.
        assertEquals("0 ({$a}{$x[0]}{$k})", t.toString());
        t.deepVar("a", 1).deepArray("x", new Object[]{"y"}).deepMap(Collections.singletonMap("k", (Object) "z"));
        assertEquals("1 (1yz)", t.toString());
        // A copy dubbed after the deep setters already has their values.
        assertEquals(" (1yz)", t.dub("blk").toString());
    }

    @Test
    public void unknownBlockThrowsAndUnterminatedMarkersStayText() {
        Template t = new Template("a<%x b {$c");
        assertEquals("a<%x b {$c", t.toString());
        try {
            t.dub("x");
            fail();
        } catch (NoSuchElementException expected) {
        }
    }
}
