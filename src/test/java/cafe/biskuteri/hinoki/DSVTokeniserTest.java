/*
 * Tests DSVTokeniser's check, which reports a record's first problem with its description,
 * position and character, and tokenise, which builds a tree of fields and nested blocks or returns
 * null when blocks are misplaced; helpers flatten result trees to text for comparison.
 */
package cafe.biskuteri.hinoki;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class DSVTokeniserTest {

    private static DSVTokeniser.Check check(String record) throws IOException {
        return DSVTokeniser.check(new StringReader(record), new DSVTokeniser.Options());
    }

    /**
     * Only the start of the description is compared; position counts from 1, so in "a[b]" the '['
     * is at 2.
     */
    private static void assertProblem(String record, String description, int position, char character) throws IOException {
        var check = check(record);
        assertTrue(check.description.startsWith(description));
        assertEquals(position, check.position);
        assertEquals(character, check.character);
    }

    private static Tree<String> tokenise(String record, DSVTokeniser.Options options) throws IOException {
        return DSVTokeniser.tokenise(new StringReader(record), options);
    }

    /**
     * Leaf values are joined by spaces and a value-less child is a block, bracketed recursively,
     * so an empty block shows as "[]" and an empty field leaves a double space.
     */
    private static String leaves(Tree<String> tree) {
        var text = new StringBuilder();
        for (var child : tree) {
            text.append(child.value != null ? child.value : "[" + leaves(child) + "]").append(' ');
        }
        return text.toString().trim();
    }

    @Test
    void checkFindsNoProblemInWellFormedRecord() throws IOException {
        assertNull(check("a:[b:c]:d\n").description);
        // The escaped closer is text, not an extra block closer.
        assertNull(check("a\\]:b").description);
    }

    @Test
    void checkAllowsBlockOnlyInEmptyField() throws IOException {
        assertNull(check("[b:c]:d").description);
        assertProblem("a[b]", "Blocks shouldn't be opened", 2, '[');
    }

    @Test
    void checkReportsClosersAndTextAfterBlock() throws IOException {
        assertProblem("a:b]", "There's too many block closers", 4, ']');
        assertProblem("[b]c:d", "A field shouldn't have characters", 4, 'c');
    }

    @Test
    void tokeniseBuildsFieldsAndBlocks() throws IOException {
        assertEquals("a [b c] d", leaves(tokenise("a:[b:c]:d\n", new DSVTokeniser.Options())));
    }

    @Test
    void tokeniseReturnsNullOnMisplacedBlocks() throws IOException {
        var options = new DSVTokeniser.Options();
        assertNull(tokenise("a]", options));
        assertNull(tokenise("a[b]", options));
        assertNull(tokenise("[b]c", options));
    }

    @Test
    void tokeniseHonoursEscapeAndSkipBlankFields() throws IOException {
        var options = new DSVTokeniser.Options();
        // The escaped ':' stays in the field without its backslash, and the empty field from "::"
        // keeps a blank value.
        assertEquals("a:b  [] c", leaves(tokenise("a\\:b::[]:c", options)));
        options.skipBlankFields = true;
        // With skipBlankFields the blank field is dropped but the empty block stays.
        assertEquals("a:b [] c", leaves(tokenise("a\\:b::[]:c", options)));
    }

    @Test
    void tokeniseReadsSuccessiveRecordsWithOtherCharacters() throws IOException {
        var options = new DSVTokeniser.Options();
        options.delimiter = ',';
        options.blockOpen = '(';
        options.blockClose = ')';
        options.stopper = ';';
        // ';' ends each record, so successive calls on one reader give "a,(b,c)" then "d:e", where
        // ':' is plain text.
        var reader = new StringReader("a,(b,c);d:e");
        assertEquals("a [b c]", leaves(DSVTokeniser.tokenise(reader, options)));
        assertEquals("d:e", leaves(DSVTokeniser.tokenise(reader, options)));
        // At end of input tokenise returns a one-child tree holding endOfStreamValue, not null.
        var end = DSVTokeniser.tokenise(reader, options);
        assertEquals(1, end.size());
        assertEquals(options.endOfStreamValue, end.get(0).value);
    }

}
