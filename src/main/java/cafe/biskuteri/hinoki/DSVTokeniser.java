/*
 * Reads one delimiter-separated record from a Reader, up to the stopper character or end of
 * stream, and turns it into a Tree of strings in which block open and close characters nest fields
 * into child nodes. check scans the same grammar without building anything and reports the first
 * structural problem, while tokenise builds the tree and returns null on similar problems. Both
 * consume characters from the reader, so running check before tokenise needs a fresh reader. In
 * both, a backslash makes the next character literal.
 */
package cafe.biskuteri.hinoki;

import java.io.IOException;
import java.io.Reader;
import java.util.Deque;
import java.util.LinkedList;

public class DSVTokeniser {

    /**
     * Result of check: description stays null when no problem was found, position counts
     * characters read up to and including the last or offending one, and character is that
     * character, or -1 at end of stream.
     */
    public static class Check {
        public int position;
        public int character;
        public String description;
    }

    /**
     * With the defaults, colons separate fields, square brackets nest blocks and a newline ends
     * the record.
     */
    public static class Options {
        public char delimiter = ':';
        public char blockOpen = '[';
        public char blockClose = ']';
        public char stopper = '\n';
        public boolean skipBlankFields = false;
        /**
         * Leaf value that tokenise produces when the stream ends before any field or text was
         * read.
         */
        public String endOfStreamValue = Character.toString((char) 0x19);
    }

    public static Check check(Reader reader, Options options) throws IOException {
        var check = new Check();
        check.position = 0;
        check.character = 0;
        check.description = null;
        int c = 0;
        // Depth starts at 1 for the top level, so a closer that would take it below 1 has no
        // matching opener.
        int depth = 1;
        boolean escaped = false, fieldHadNoCharacters = true, fieldHadBlock = false, end = false;

        while (!end) {
            c = reader.read();
            check.position++;
            check.character = c;

            // The escaped character counts as field content whatever it is, even a delimiter,
            // bracket or stopper.
            if (escaped) {
                fieldHadNoCharacters = false;
                escaped = false;
                continue;
            }

            end = c == options.stopper || c == -1;

            if (c == '\\') {
                escaped = true;
                continue;
            }

            // A block may only start a field; for example "a[b]" fails here at position 2.
            if (c == options.blockOpen) { // [
                if (fieldHadNoCharacters) {
                    depth++;
                } else {
                    check.description = "Blocks shouldn't be opened in the middle of a non-empty field. There's no obvious place in the tree to put that preceeding value.";
                    return check;
                }
            } else if (c == options.blockClose) { // ]
                // After a closer the field counts as empty but holding a block, so "[a]b" is
                // rejected at 'b' while "[a]:b" passes.
                depth--;
                if (depth < 1) {
                    check.description = "There's too many block closers. Double-check your block levels!";
                    return check;
                }
                fieldHadNoCharacters = true;
                fieldHadBlock = true;
            } else if (c == options.delimiter || end) { // :
                fieldHadNoCharacters = true;
                fieldHadBlock = false;
            } else {
                fieldHadNoCharacters = false;
                if (fieldHadBlock) {
                    check.description = "A field shouldn't have characters once it has a block. There's no obvious place in the tree to put that succeeding value.";
                    return check;
                }
            }
        }

        return check;
    }

    public static Tree<String> tokenise(Reader reader, Options options) throws IOException {
        // The top of the stack receives fields, and the bottom is the root returned at the end.
        Deque<Tree<String>> stack = new LinkedList<>();
        stack.push(new Tree<>());
        var value = new StringBuilder();
        int c;
        boolean escaped = false, depthLastClosed = false, end = false;

        while (!end) {
            c = reader.read();
            if (escaped) {
                value.append((char)c);
                escaped = false;
                continue;
            }
            // With no pending text and an empty current node, a single endOfStreamValue leaf is
            // added and reading stops; otherwise end of stream acts as the stopper so the last
            // field is flushed.
            if (c == -1) {
                if (stack.peek().size() == 0 && value.length() == 0) {
                    value.append(options.endOfStreamValue);
                    addValueLeaf(stack.peek(), value, false);
                    break;
                } else {
                    c = options.stopper;
                }
            }
            end = c == options.stopper;

            if (c == '\\') {
                escaped = true;
            } else if (c == options.blockClose) { // ]
                // A closer at root level returns null; after a block has just closed, leftover
                // text means characters followed the block, which also returns null.
                if (stack.size() > 1) {
                    if (!depthLastClosed) {
                        addValueLeaf(stack.peek(), value, options.skipBlankFields);
                    } else if (value.length() != 0) {
                        return null;
                    }
                    depthLastClosed = true;
                    stack.pop();
                } else {
                    return null;
                }
            } else if (c == options.blockOpen) { // [
                // A block opens only when no text is pending, so "a[" returns null.
                if (value.length() == 0) {
                    Tree<String> newNode = new Tree<>();
                    stack.peek().add(newNode);
                    stack.push(newNode);
                } else {
                    return null;
                }
            } else if (c == options.delimiter || end) { // :
                // After a block closes, the next delimiter adds nothing, so "a:[b:c]:d" gives the
                // root children "a", a node holding "b" and "c", then "d".
                if (!depthLastClosed) {
                    addValueLeaf(stack.peek(), value, options.skipBlankFields);
                } else if (value.length() != 0) {
                    return null;
                }
                depthLastClosed = false;
            } else {
                value.append((char)c);
            }
        }

        return stack.peekLast();
    }

    /**
     * Adds the pending text as a keyless leaf and clears the buffer; blank text is dropped only
     * when skipBlankFields is set.
     */
    private static void addValueLeaf(Tree<String> tree, StringBuilder value, boolean skipBlankFields) {
        if (value.length() != 0 || !skipBlankFields) {
            var newLeaf = new Tree<String>();
            newLeaf.value = value.toString();
            tree.add(newLeaf);
            value.delete(0, value.length());
        }
    }

}
