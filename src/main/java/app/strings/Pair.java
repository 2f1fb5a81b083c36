/*
 * Bundles two ElementList references in one object, keeping the exact lists the caller passes.
 */
package app.strings;

/**
 * Bundles two element lists.
 */
public final class Pair {

    public ElementList first = new ElementList();
    public ElementList second = new ElementList();

    public Pair(ElementList first, ElementList second) {
        // Replaces the initializer lists, so a null argument leaves that field null.
        this.first = first;
        this.second = second;
    }
}
