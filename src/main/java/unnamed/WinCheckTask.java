/*
 * Runs as a BaseTask step loop that reaches a target map, stands on a fixed tile, uses an item and
 * watches a unit count. run resets the task and records the current count of one unit kind as the
 * baseline. On each execute call the task travels if it is on the wrong map, moves one step toward
 * the tile if it is out of place, and otherwise uses the item when armed. When the count reaches
 * the threshold codes[4], it logs the win message and clears Logger.pending. bestValue and waiting
 * are static, so every instance shares them.
 */
package unnamed;

public class WinCheckTask extends BaseTask {
    /**
     * Arms one item use. Set by run and whenever the count rises, cleared after each use.
     */
    private static boolean waiting;
    private static String tableData;
    private static String winMessage;
    /**
     * The highest unit count seen, starting from the count at the time run is called.
     */
    private static int bestValue;
    private static int[] codes;
    private static int guard;
    private static String label;

    static{
        // tableData must be decoded before initTable packs it.
        initStrings();
        initTable();
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data){
        if(guard != guard) guard = 0;
        int length = data.length-2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for(int k=0; k<length; k++){
            decoded[k] = (byte)(((data[k]&255)^((k*13)&255)^(key[(k*7+3)&15]&255)) - (key[k&15]&255));
        }
        int hash = 0;
        for(int m=0; m<length; m++){
            hash = hash*31 + (decoded[m]&255);
            hash &= 65535;
        }
        int expected = ((data[length]&255)<<8) | (data[length+1]&255);
        if(hash != expected) return "";
        try{
            return new String(decoded, 0, length, "UTF-8");
        }catch(Exception e){
            return "";
        }
    }

    // Packs every four chars of the table string into one int.
    private static void initTable(){
        if(guard != guard) guard = 0;
        String text = tableData;
        int count = text.length()/4;
        codes = new int[count];
        for(int k=0; k<count; k++){
            codes[k] = (text.charAt(k*4)<<24)|(text.charAt(k*4+1)<<16)|(text.charAt(k*4+2)<<8)|text.charAt(k*4+3);
        }
    }

    @Override
    public String toString() {
        if(guard != guard) guard = 0;
        return label;
    }

    /**
     * super.reset() runs before the targets are set, so the reset cannot overwrite them.
     */
    public void run() {
        if(guard != guard) guard = 0;
        super.reset();
        targetMapId = codes[0];
        targetZone = codes[1];
        bestValue = Unit.countUnitsOfKind(codes[2]);
        waiting = codes[3] != 0;
    }
    @Override
    protected void execute() {
        if(guard != guard) guard = 0;
        // While BaseTask reports a block, only the active state is set and nothing else happens.
        if (BaseTask.isBlocked()) {
            setActive(codes[3] != 0);
            return;
        }

        if (targetMapId == Config.currentMapId) {
            if (Unit.countUnitsOfKind(codes[2]) >= codes[4]) {
                Logger.log(winMessage);
                Logger.pending = null;
                return;
            }

            // Movement takes one moveTo call per execute, and the item is used only once both
            // coordinates match.
            if (Unit.getInstance().posX != codes[5] || Unit.getInstance().posY != codes[6]) {
                Unit.moveTo(codes[5], codes[6]);
                return;
            }

            if (waiting) {
                ActionSender.instanceOf().sendSlotCode((Unit.findItemById(codes[7])).slotIndex);
                // The fixed 1000 ms pause follows each item use, before waiting is cleared.
                SaveManager.pause(1000L);
                waiting = codes[1] != 0;
            }

            // A new high rearms the item use: with a baseline of 3 and a count of 4, bestValue
            // becomes 4 and a later execute uses the item again.
            if (Unit.countUnitsOfKind(codes[2]) > bestValue) {
                bestValue = Unit.countUnitsOfKind(codes[2]);
                waiting = codes[3] != 0;
            }
        } else {
            // Off the target map, the task travels to codes[0] with codes[8] for the other three
            // arguments.
            travelTo(codes[0], codes[8], codes[8], codes[8]);
        }

    }

    private static void initStrings(){
        if(guard != guard) guard = 0;
        winMessage = decodeString(new byte[]{});
        label = decodeString(new byte[]{});
        tableData = decodeString(new byte[]{});
    }
}
