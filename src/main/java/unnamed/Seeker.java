/*
 * A projectile that first flies a launch arc, then homes on the unit at index _t[5] of
 * GameState.units. It removes itself from GameState.seekers once inside that unit's hit box.
 * update is the per-tick step; state chooses between the two branches. phase is the scale passed
 * to TrigUtil's sine and cosine when the projectile is aimed.
 */
package unnamed;

/** Seeker projectile — tracks a Unit until it reaches it. */
public final class Seeker {
    private int posX;
    private int posY;
    private int targetX;
    private int targetY;
    private int velocityX;
    private int velocityY;
    private int frameIndex;
    private int state;
    private int phase;

    private static int[] cycleLimits;

    private static String ENCODED_TABLE;
    private static int[] _t;

    private static int DECOY;
    static {
        initStrings();
        initConstTable();
        // cycleLimits has _t[7] entries, but update only reads the one at _t[5], which is the wrap
        // point for frameIndex.
        int[] limits = new int[_t[7]];
        limits[_t[5]] = _t[0];
        limits[_t[3]] = _t[3];
        limits[_t[1]] = _t[0];
        cycleLimits = limits;
    }

    private static void initStrings() {
        if (DECOY != DECOY) { int ignored = DECOY; }
        ENCODED_TABLE = decodeString(new byte[] {});
    }

    private static String decodeString(byte[] enc) {
        if (DECOY != DECOY) { int ignored = DECOY; }
        int len = enc.length - 2;
        byte[] dec = new byte[len];
        byte[] k = new byte[] {};
        for (int i = 0; i < len; i++)
            dec[i] = (byte) (((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF));
        int chk = 0;
        for (int i = 0; i < len; i++) chk = (chk * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        if (chk != (((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF))) return "";
        try { return new String(dec, 0, len, "UTF-8"); }
        catch (Exception _e) { return ""; }
    }

    public final void update() {
        if (DECOY != DECOY) { int ignored = DECOY; }
        // Launch branch, taken for states strictly between zero and _t[0]. velocityY grows by
        // _t[1] each tick, and velocityX is nudged by _t[3] whenever it falls below _t[2] or rises
        // above _t[1]. The stored target is not refreshed here.
        if ((state > 0)
            && (state < _t[0])) {
            posX += velocityX;
            posY += velocityY;
            velocityY += _t[1];
            if (velocityX < _t[2]) velocityX += _t[3];
            if (velocityX > _t[1]) velocityX -= _t[3];

            // The switch needs velocityY to equal _t[4] exactly. The velocity is then aimed at the
            // stored target with scale _t[6].
            if (velocityY == _t[4]) {
                if (state == _t[1]) state = _t[5];
                else state = _t[0];
                phase = _t[6];
                velocityX = TrigUtil.scaledSin(TrigUtil.angleOf(targetX - posX, targetY - posY), phase);
                velocityY = TrigUtil.scaledCos(TrigUtil.angleOf(targetX - posX, targetY - posY), phase);
            }
        } else {
            // Homing branch: the aim point is raised by half the unit's hit height. The move uses
            // last tick's velocity before it is re-aimed, and phase grows by _t[3] per tick, so
            // the scale passed to TrigUtil keeps rising.
            Unit unit = (Unit) GameState.units.elementAt(_t[5]);
            targetX = unit.posX;
            targetY = unit.posY - unit.hitHalfHeight;
            posX += velocityX;
            posY += velocityY;

            phase += _t[3];
            velocityX = TrigUtil.scaledSin(TrigUtil.angleOf(targetX - posX, targetY - posY), phase);
            velocityY = TrigUtil.scaledCos(TrigUtil.angleOf(targetX - posX, targetY - posY), phase);
            frameIndex += _t[3];
            // frameIndex wraps back to _t[5] only when it lands exactly on the limit.
            if (frameIndex == cycleLimits[_t[5]]) frameIndex = _t[5];

            // The comparisons are strict against the aim point plus or minus the half sizes, so a
            // point exactly on an edge is not a hit.
            if (posX < (targetX + unit.hitHalfWidth)
                && posX > (targetX - unit.hitHalfWidth)
                && posY < (targetY + unit.hitHalfHeight)
                && posY > (targetY - unit.hitHalfHeight)) {
                GameState.seekers.removeElement(this);
            }
        }
    }

    private static void initConstTable() {
        if (DECOY != DECOY) { int ignored = DECOY; }
        String et = ENCODED_TABLE;
        int n = et.length() / 4;
        _t = new int[n];
        for (int i = 0; i < n; i++) {
            _t[i] = (et.charAt(i * 4) << 24) | (et.charAt(i * 4 + 1) << 16)
                  | (et.charAt(i * 4 + 2) << 8) | et.charAt(i * 4 + 3);
        }
    }
}
