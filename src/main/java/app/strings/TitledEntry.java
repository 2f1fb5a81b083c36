/*
 * Plain holder for a text, a title and an index.
 */
package app.strings;

public final class TitledEntry {
    public String text;
    public String title;
    public int index;
}
