/*
 * Tests that a Tree's children can be added by key and value or as subtrees, found by index or
 * key, iterated and removed.
 */
package cafe.biskuteri.hinoki;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TreeTest {

    @Test
    void childrenAreAddedFoundIteratedAndRemoved() {
        var tree = new Tree<String>();
        var block = new Tree<String>();
        tree.add("a", "1");
        tree.add(block);
        assertSame(block, tree.get(1));
        assertEquals("1", tree.get("a").value);
        assertTrue(tree.remove(block));
        // A distinct tree with the same key and value is not removed.
        assertFalse(tree.remove(new Tree<>("a", "1")));
        for (var child : tree) assertEquals("a", child.key);
        assertEquals(1, tree.size());
    }

}
