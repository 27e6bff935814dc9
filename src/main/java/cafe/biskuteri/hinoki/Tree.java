/*
 * Generic ordered tree node that carries an optional string key and a value, and owns a linked
 * list of child nodes exposed directly and through iteration. Children are found by position or by
 * a linear search on key.
 */
package cafe.biskuteri.hinoki;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Tree<E> implements Iterable<Tree<E>> {
    public final List<Tree<E>> children;
    public String key;
    public E value;

    public Tree() {
        children = new LinkedList<>();
    }

    public Tree(String key, E value) {
        children = new LinkedList<>();
        this.key = key;
        this.value = value;
    }

    public boolean add(Tree<E> leaf) {
        return children.add(leaf);
    }

    public boolean add(String key, E value) {
        return children.add(new Tree<>(key, value));
    }

    public Tree<E> get(int i) {
        return children.get(i);
    }

    public Tree<E> get(String key) {
        for (var leaf: children) {
            // Returns the first child with that key; a child with a null key reached in the search
            // throws NullPointerException.
            if (leaf.key.equals(key)) return leaf;
        }
        return null;
    }

    public boolean remove(Tree<E> leaf) {
        return children.remove(leaf);
    }

    public int size() {
        return children.size();
    }

    @Override
    public Iterator<Tree<E>> iterator() {
        return children.iterator();
    }

    @Override
    public String toString() {
        // Reports only the number of children, not their contents.
        return getClass().getName() + "[key=" + key + ",value=" + value + ",children=" + size() + "]";
    }
}
