/*
 * Holds the unit at a captured position. captureOrigin records the current map, zone and unit
 * coordinates as the target. Each execute either travels back there, when autoReset is on and the
 * tile has changed, or finishes the current action at an index computed from the unit's mode flags
 * and schedules the next tick. pickTarget answers with the tile under the unit, after applying a
 * pick when debugging is on and the current map's tile queue is not empty.
 */
package unnamed;

public class HoldState extends BaseTask {
        private static int opaqueGuard=0;
    private static int[] constantTable=null;
    private static String label,encodedConstants;

    static {
        // initConstantTable reads encodedConstants, so initStrings must run before it.
        initStrings();
        initConstantTable();
        }

    @Override
    protected final Creature pickTarget(Unit unit, int index, int flags, Unit target, boolean near) {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        if (Logger.debugEnabled && Logger.tileQueues[Config.currentMapId].size() > 0) {
            applyPick(flags, near);
        }
        return BaseTask.tileAt(unit.posX, unit.posY);
    }

    @Override
    public final void execute() {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        Unit player = Unit.getInstance();
        // When blocked, autoReset deactivates the task; without it, the tick does nothing.
        if (isBlocked(player)) {
            if (Unit.autoReset) {
                setActive(constantTable[0]!=0);
                return;
            }
        } else {
        // возврат к сохранённой позиции, если тайл сменился
        if (Unit.autoReset && (targetMapId != Config.currentMapId || targetZone != Config.currentZone)) {
            travelTo(targetMapId, targetZone, targetX, targetY);
            return;
        }
        finishAction(constantTable[1], computeIndex(
            Unit.interpolate,
            Unit.debugMode,
            Unit.traceMode));
        scheduleNext(constantTable[1]);
        }
    }

    @Override
    public final String toString() {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        return label;
    }

    public final void captureOrigin() {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        super.reset();
        targetMapId = Config.currentMapId;
        targetZone = Config.currentZone;
        targetX = Unit.getInstance().posX;
        targetY = Unit.getInstance().posY;
    }

    /**
     * Packs four chars into one int, high byte first; leftover chars are ignored.
     */
    private static void initConstantTable() {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        String raw=encodedConstants;
        int len=raw.length()/4;
        constantTable=new int[len];
        for (int i=0;i<len;i++) {
            constantTable[i]=((raw.charAt(i*4)<<24)|(raw.charAt(i*4+1)<<16)|(raw.charAt(i*4+2)<<8)|(raw.charAt(i*4+3)));
            }
        }


        /**
         * Strips a trailing two-byte big-endian checksum, reverses the XOR-and-subtract step per
         * byte, and returns an empty string on a checksum mismatch or a UTF-8 failure.
         */
        private static String decodeString(byte[] enc) {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
        int n=enc.length-2;
        final byte[] buf=new byte[n];
        final byte[] key={};
        for (int i=0;i<n;i++) {
            buf[i]=(byte)((enc[i]&0xff^(i*13&0xff)^key[i*7+3&0xf]&0xff)-(key[i&0xf]&0xff)&0xff);
        }
        int sum=0;
        for (int i=0;i<n;i++) sum=sum*31+(buf[i]&0xff)&0xffff;
        int exp=((enc[n]&0xff)<<8)|(enc[n+1]&0xff);
        if (sum!=exp) return "";
        try {
            return new String(buf,0,n,"UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

        private static void initStrings() {
        if (opaqueGuard!=opaqueGuard) opaqueGuard=-1;
                encodedConstants=decodeString(new byte[] {});
        label = decodeString(new byte[] {});
        }

}
