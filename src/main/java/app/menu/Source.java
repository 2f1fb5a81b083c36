/*
 * Pairs an id with a name. ResourceId uses the id to pick a number format and substitutes into the
 * name.
 */
package app.menu;

public final class Source {
    public int id;
    public String name;
}
