/*
 * Tests that JsonConverter.convert turns a JSON document into a Tree keyed by member name or array
 * index, with scalar values as strings, and raises IOException on malformed input.
 */
package cafe.biskuteri.hinoki;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class JsonConverterTest {

    @Test
    void convertKeysObjectMembersByName() throws IOException {
        var tree = JsonConverter.convert(new StringReader("{\"name\": \"hinoki\", \"size\": 3}"));
        assertEquals(2, tree.size());
        assertEquals("hinoki", tree.get("name").value);
        // Numbers come back in floating-point form, so 3 reads as "3.0".
        assertEquals("3.0", tree.get("size").value);
        assertNull(tree.get("missing"));
    }

    @Test
    void convertKeysArrayElementsByIndexWithLiterals() throws IOException {
        var tree = JsonConverter.convert(new StringReader("[true, false, null, [\"x\"]]"));
        assertEquals("true", tree.get("0").value);
        assertEquals("false", tree.get("1").value);
        // JSON null yields a child whose value is null, while a missing key yields no child at
        // all.
        assertNull(tree.get("2").value);
        assertEquals("x", tree.get("3").get("0").value);
    }

    @Test
    void convertRaisesIOExceptionOnMalformedDocument() {
        assertThrows(IOException.class, () -> JsonConverter.convert(new StringReader("{\"a\": ")));
    }

}
