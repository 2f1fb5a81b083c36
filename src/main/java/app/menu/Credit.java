/*
 * Plain data holder pairing an id with a name and a text string.
 */
package app.menu;

public final class Credit {

    public int id;
    public String name;
    public String text;
}
