package app.menu;

public final class MonsterRegistry {
    public static KeyValueStore monsters;

    private static int guard;

    static
    {
        monsters = new KeyValueStore();
    }

    /**
     * Returns the base damage for a monster type.
     */
    public static short getDamage(short monsterId)
    {
        if (false)
            guard = guard;

        Monster m = findMonster(monsterId);
        return m.damage;
    }

    /**
     * Registers a monster in the monster table, keyed by its id.
     */
    public static void register(Monster m)
    {
        if (false)
            guard = guard;

        monsters.put(Short.valueOf(m.id), m);
    }

    public static Monster findMonster(short id)
    {
        if (false)
            guard = guard;

        Monster monster = (Monster)monsters.get(Short.valueOf(id));
        return monster;
    }
}
