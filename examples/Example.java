import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import cafe.biskuteri.hinoki.DSVTokeniser;
import cafe.biskuteri.hinoki.JsonConverter;
import cafe.biskuteri.hinoki.Tree;

/**
 * Reads standard input. By default each line is one record: it is checked, then tokenised and
 * printed as an indented tree. With the argument "json", the input is one JSON document.
 */
public class Example {

    public static void main(String[] args) throws IOException {
        var in = new BufferedReader(new InputStreamReader(System.in));
        if (args.length > 0 && args[0].equals("json")) {
            print(JsonConverter.convert(in), "");
            return;
        }
        var options = new DSVTokeniser.Options();
        for (String record : in.lines().toList()) {
            var check = DSVTokeniser.check(new StringReader(record), options);
            if (check.description != null) {
                System.out.println(record + ": position " + check.position + ": " + check.description);
                continue;
            }
            System.out.println(record);
            print(DSVTokeniser.tokenise(new StringReader(record), options), "  ");
        }
    }

    private static void print(Tree<String> tree, String indent) {
        if (tree == null) {
            System.out.println(indent + "(not tokenised)");
            return;
        }
        for (var child : tree) {
            String key = child.key == null ? "" : child.key + " = ";
            System.out.println(indent + "- " + key + (child.value == null ? "" : child.value));
            print(child, indent + "  ");
        }
    }

}
