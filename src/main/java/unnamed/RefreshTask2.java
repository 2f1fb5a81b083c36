/*
 * Runnable that picks a target and an index, may move toward the target, waits a delay, then sends
 * its action id and the index through ActionSender. The target is looked up in GameState by a
 * fixed id. If it is missing or in one particular state, the run goes on only in certain Config
 * modes and takes its index from Logger instead. Otherwise the Unit.getInstance() unit moves to
 * the target when either axis gap exceeds a threshold. Every id and threshold comes from constants
 * decoded in the static initializer.
 */
package unnamed;

final class RefreshTask2
    implements Runnable
{

    public final void run()
    {
        int i = guard;
        Unit target = GameState.findUnitById(constants[0]);
        int index = constants[1];
        // A null or matching-state target takes the fallback path, which is the only place the
        // default index is replaced.
        if(target == null || target.state == constants[2])
        {
            // Any mode outside these six ends the run without sending anything.
            if(Config.mode != constants[4] && Config.mode != constants[5] && Config.mode != constants[6] && Config.mode != constants[7] && Config.mode != constants[8] && Config.mode != constants[9])
                return;
            // Tries the first Logger key, then the second; the assignment keeps whichever index is
            // found, and two misses abort.
            if((index = Logger.indexOf(constants[10])) < 0 && (index = Logger.indexOf(constants[11])) < 0)
                return;
        } else
        if(Math.abs(target.posX - Unit.getInstance().posX) > constants[3] || Math.abs(target.posY - Unit.getInstance().posY) > constants[3])
        {
            // Within constants[3] on both axes, the action is sent without moving.
            Unit.moveTo(target.posX, target.posY);
        }
        long delay = BaseTask.getDelay();
        // A zero or negative delay skips the pause.
        if(delay > 0L)
            SaveManager.pause(delay);
        ActionSender.instanceOf().sendBytePair(actionId, index);
        try
        {
            // Fixed 100 ms pause after sending; an interrupt is printed and the run then ends
            // normally.
            Thread.sleep(100L);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    private final int actionId;
    private static int guard;
    private static String packedConstants;
    private static int constants[];
    static 
    {
        // Order matters: unpackConstants reads packedConstants, which initPackedConstants sets.
        initPackedConstants();
        unpackConstants();
    }
    RefreshTask2(int actionId)
    {
        this.actionId = actionId;
    }

    // Every four chars of the packed string form one int constant.
    private static void unpackConstants()
    {
        int k = guard;
        String packed = packedConstants;
        // Chars past the last full group of four are dropped.
        int count = packed.length() / 4;
        constants = new int[count];
        for(int n = 0; n < count; n++)
            constants[n] = packed.charAt(n * 4) << 24 | packed.charAt(n * 4 + 1) << 16 | packed.charAt(n * 4 + 2) << 8 | packed.charAt(n * 4 + 3);

    }

    private static void initPackedConstants()
    {
        int i = guard;
        final byte encoded[] = {
            
        };
        packedConstants = decode(encoded);
    }

    // The last two bytes hold a checksum of the decoded bytes; a mismatch yields "".
    private static String decode(byte encoded[])
    {
        int length = encoded.length - 2;
        byte decoded[] = new byte[length];
label0:
        {
            int k = guard;
            byte key[] = {
                
            };
            int checksum = 0;
            {
                for(int n = 0; n < length; n++)
                {
                    // XOR with a position term and one key byte, then subtract another key byte,
                    // modulo 256.
                    decoded[n] = (byte)(((encoded[n] & 0xff) ^ ((n * 13) & 0xff) ^ (key[(n * 7 + 3) & 15] & 0xff)) - (key[n & 15] & 0xff) & 0xff);
                    checksum = checksum * 31 + (decoded[n] & 0xff);
                }

                checksum &= 0xffff;
                // Compares against the trailing two bytes read high byte first.
                if(checksum == ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff))
                    break label0;
            }
            return "";
        }
        try
        {
            // An encoding failure also yields an empty string.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch(Exception exception)
        {
            return "";
        }
    }
}
