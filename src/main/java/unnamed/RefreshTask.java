/*
 * Repeatedly triggers one item slot on a timer while the game screen is active, as a Runnable. The
 * class's static setup decodes a short key string and packs it into an int table, and run takes
 * its starting count from that table. Each send goes through ActionSender with the target's slot
 * index, followed by a sleep of Config2.sendInterval. The loop ends when the screen leaves
 * GameState, when the send count reaches target.valueR, or when Logger.getCount() is zero or less.
 */
package unnamed;

public class RefreshTask implements Runnable {
    private static int[] codes;
    private static int guard;
    private long lastTime;
    private static String key;
    private TrackedItem target;

    static{
        // initKey must run first because initTable packs the key string it sets.
        initKey();
        initTable();
    }

    /**
     * lastTime starts at zero, so the first pass of run can send at once.
     */
    RefreshTask(TrackedItem target) {
        this.target = target;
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

    @Override
    public final void run() {
        if(guard != guard) guard = 0;
        try {
            // The count starts from the table value, not from zero, so valueR is compared against
            // that offset.
            int sent = codes[0];
            while(true){
                if (!(GameScreen.currentScreen instanceof GameState)) {
                    return;
                }

                // lastTime is stamped after the sleep, so with a 500 ms interval a send, 500 ms of
                // sleep and 500 ms of waiting come before the next send, about 1000 ms apart.
                if (System.currentTimeMillis() - this.lastTime >= Config2.sendInterval) {
                    ActionSender.instanceOf().sendSlotCode(this.target.slotIndex);
                    Thread.sleep(Config2.sendInterval);
                    this.lastTime = System.currentTimeMillis();
                    ++sent;
                    if (sent >= this.target.valueR) {
                        return;
                    }
                }

                if (Logger.getCount() <= 0) {
                    return;
                }
            }
        } catch (InterruptedException ignored) {
        }

    }

    private static void initKey(){
        if(guard != guard) guard = 0;
        // The last two of the six bytes act as the checksum, so key decodes to at most four chars
        // and yields at most one packed int.
        byte[] data = new byte[6];
        data[0] = (byte)179; data[1] = (byte)241; data[2] = (byte)219; data[3] = (byte)101;
        key = decodeString(data);
    }

    // Packs every four chars of the table string into one int.
    private static void initTable(){
        if(guard != guard) guard = 0;
        String text = key;
        // Chars beyond a multiple of four are dropped: 10 chars give 2 ints.
        int count = text.length()/4;
        codes = new int[count];
        for(int k=0; k<count; k++){
            codes[k] = (text.charAt(k*4)<<24)|(text.charAt(k*4+1)<<16)|(text.charAt(k*4+2)<<8)|text.charAt(k*4+3);
        }
    }
}
