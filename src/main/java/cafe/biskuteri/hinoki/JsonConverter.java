/*
 * Parses one JSON structure from a Reader with the javax.json API and mirrors it as a Tree of
 * strings. convert creates the root and hands it to fillValues, which recurses through the value.
 * Array elements become children keyed by their index, object members become children keyed by
 * their name, and scalars become the node's value as text. Parse errors are rethrown as
 * IOException.
 */
package cafe.biskuteri.hinoki;

import java.io.IOException;
import java.io.Reader;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonStructure;
import javax.json.JsonValue;
import javax.json.stream.JsonParsingException;

public class JsonConverter {

    public static Tree<String> convert(Reader reader) throws IOException {
        try {
            var hinoki = new Tree<String>();
            JsonStructure json = Json.createReader(reader).read();
            fillValues(hinoki, json);
            return hinoki;
        } catch (JsonParsingException e) {
            throw new IOException(e);
        }
    }

    /**
     * Numbers go through double, so 3 becomes "3.0"; an empty array or object leaves a node with
     * no children and a null value, the same as JSON null.
     */
    public static void fillValues(Tree<String> tree, JsonValue json) throws IOException {
        // Collapse arrays and objects into hierarchies

        if (json instanceof JsonString string)
            tree.value = string.getString();
        if (json instanceof JsonNumber number)
            tree.value = Double.toString(number.doubleValue());
        // Element i gets the key "0", "1" and so on, in array order.
        if (json instanceof JsonArray jsonArray) {
            for (int i = 0; i < jsonArray.size(); i++) {
                var arrayElement = new Tree<String>();
                arrayElement.key = Integer.toString(i);
                fillValues(arrayElement, jsonArray.get(i));
                tree.add(arrayElement);
            }
        }
        if (json instanceof JsonObject object) {
            for (String key : object.keySet()) {
                var objectValue = new Tree<String>();
                objectValue.key = key;
                fillValues(objectValue, object.get(key));
                tree.add(objectValue);
            }
        }

        // JsonValue has static final members to consider: TRUE, FALSE, NULL.

        if (json == JsonValue.TRUE) tree.value = "true";
        if (json == JsonValue.FALSE) tree.value = "false";
        if (json == JsonValue.NULL) tree.value = null;
    }

}
