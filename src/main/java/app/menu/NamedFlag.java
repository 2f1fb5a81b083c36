/*
 * Mutable pair of a name and a byte flag, both set at construction.
 */
package app.menu;

public final class NamedFlag {

    public NamedFlag(String name, byte flag) {
        this.name = name;
        this.flag = flag;
    }

    public String name;
    public byte flag;
}
