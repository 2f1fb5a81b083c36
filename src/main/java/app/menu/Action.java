/*
 * Mutable holder for an action's text, kind, target unit, rate and count.
 */
package app.menu;

public final class Action {
    public String text;
    public int kind;

    public Unit target;
    public int rate;
    public int count;

    public Action()
    {
        text = "";
    }
}
