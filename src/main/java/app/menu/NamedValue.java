package app.menu;

public final class NamedValue {
    public int value;
    public String name;
    public int id;
}
