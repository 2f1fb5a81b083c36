package app.menu;

public class GatherTask extends BaseTask {

    private static int opaqueSeed;
    private static String labelPrefix;
    private static String failureMessage;
    private static String keyData;
    private static int[] params;
    private String target;
    private int kind;
    private long lastTime;

    public GatherTask(String targetName, int kindCode) {
        super.initialize();
        target = targetName;
        kind = kindCode;
    }

    @Override
    public String toString() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        return new StringBuilder(labelPrefix).append(kind).append("/").append(target).toString();
    }

    static {
        initStrings();
        initParams();
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        failureMessage = decodeString(new byte[]{});
        labelPrefix = decodeString(new byte[]{});
        keyData = decodeString(new byte[]{});
    }

    // Packs every four characters of the blob into one int.
    private static void initParams() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String blob = keyData;
        int recordCount = blob.length() / 4;
        params = new int[recordCount];
        for (int recordIndex = 0; recordIndex < recordCount; recordIndex++) {
            params[recordIndex] = blob.charAt(recordIndex * 4) << 24
                    | blob.charAt(recordIndex * 4 + 1) << 16
                    | blob.charAt(recordIndex * 4 + 2) << 8
                    | blob.charAt(recordIndex * 4 + 3);
        }
    }

    // Reverses the string obfuscation; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }

        int payloadLength = encoded.length - 2;
        byte[] decodedBytes = new byte[payloadLength];
        byte[] triad = new byte[] {};
        for (int decodedIndex = 0; decodedIndex < payloadLength; decodedIndex++) {
            int value = (encoded[decodedIndex] & 0xff) ^ ((decodedIndex * 13) & 0xff) ^ (triad[((decodedIndex * 7) + 3) & 0x0f] & 0xff);
            value -= triad[decodedIndex & 0x0f] & 0xff;
            decodedBytes[decodedIndex] = (byte) (value & 0xff);
        }

        int checksum = 0;
        for (int decodedIndex = 0; decodedIndex < payloadLength; decodedIndex++) {
            checksum = (checksum * 31 + (decodedBytes[decodedIndex] & 0xff)) & 0xffff;
        }

        int expectedChecksum = ((encoded[payloadLength] & 0xff) << 8) | (encoded[payloadLength + 1] & 0xff);
        if (checksum != expectedChecksum) {
            return "";
        }

        try {
            return new String(decodedBytes, 0, payloadLength, "UTF-8");
        } catch (Exception decodeError) {
            return "";
        }
    }

    @Override
    protected void execute() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (shouldWait(Player.getInstance())) {
            handleWait(params[1] != 0);
        } else if (Logger.isEnabled(kind)) {
            Unit[] slots = new Unit[params[0]];
            Unit targetBase;
            if ((targetBase = Timer.findPlayer(target)) != null) {
                if (Math.abs(targetBase.posX - Player.getInstance().posX) > params[2] || Math.abs(targetBase.posY - Player.getInstance().posY) > params[2]) {
                    Player.moveToward(targetBase.posX, targetBase.posY);
                } else {
                    long interval = 1000L;
                    if (!World.dialogOpen && System.currentTimeMillis() - lastTime >= interval) {
                        Dispatcher.getInstance().interact(targetBase.unitId);
                        lastTime = System.currentTimeMillis();
                    }
                }
            }

            if (World.dialogOpen) {
                int gatherSlots = Logger.getCount(kind) >= params[0] ? params[0] : Logger.getCount(kind);
                World.getInstance().selectionIndex = params[1];
                slots = this.findSlots(gatherSlots, kind);
                World.selectedUnits = slots;
                Dispatcher.getInstance().submit(params[1], World.selectedUnits);
                World.getInstance().pendingAction = params[3];
                long deadline = System.currentTimeMillis();
                while (System.currentTimeMillis() - deadline < 1000L) {
                    Timer.pause(100L);
                    if (!World.dialogOpen) {
                        return;
                    }
                }
                Dispatcher.getInstance().confirm();
                World.getInstance().pendingAction = params[3];
                int idx;
                deadline = System.currentTimeMillis();
                for (idx = params[1]; idx < params[0]; ++idx) {
                    if (slots[idx] == null) continue;
                    Unit current = slots[idx];
                    int position = current.priority;
                    Player.getInstance().altFrames[position] = null;
                }
                while (World.dialogOpen) {
                    Timer.pause(200L);
                }
            }
        } else {
            Logger.log(failureMessage);
            Logger.currentTask = null;
        }
    }

    public Unit[] findSlots(int count, int type) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        Unit[] units = Player.getInstance().altFrames;
        Unit[] selected = new Unit[params[0]];
        int picked = params[1];
        for (int slot = params[1]; slot < units.length; ++slot) {
            if (units[slot] == null || units[slot].stats.kind != type || units[slot].flagged || count <= 0) continue;
            selected[picked++] = units[slot];
            --count;
        }
        return selected;
    }
}
