/*
 * Holds the single socket session: connection flags, streams, threads, the outgoing queue and the
 * keystream used to mask bytes. connect creates a ConnectTask reader thread and starts it through
 * Launcher. send appends to the queue that the OutboxPump drains into writeMessage. reset and
 * disconnect close the streams and interrupt the threads. The static block decodes strings, builds
 * keyTable and only then creates the instance, because construction and every later method read
 * keyTable.
 */
package app.strings;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class SocketLink {

    /**
     * Read and write keystream positions advance separately, so the two directions stay
     * independent.
     */
    private byte readKeyPos;
    private int bytesWritten;
    private byte writeKeyPos;
    /**
     * Field initializers run before any constructor body, and OutboxPump's constructor installs
     * the queue, so queue is set once construction finishes.
     */
    private final OutboxPump writer = new OutboxPump(this);

    public Thread pingThread;

    public boolean encrypted;

    public Thread readerThread;

    public Thread readThread;

    public Thread writerThread;

    public boolean closing;

    public HashUtil listener;

    public boolean connected;

    public byte[] key = null;

    public int sentCount;

    public DataInputStream input;

    protected static SocketLink instance;

    private DataOutputStream output;

    private ElementList queue;

    long lastActivity;

    public SocketConnection socket;

    public static boolean enabled;
    private static String connectPrefix;
    private static String packetPrefix;
    private static String packedKeyTable;

    /** XORs a byte with the next byte of the read key stream. */
    static byte nextKeyByte(SocketLink link, byte value) {
        // The position advances by keyTable[4] and wraps modulo the key length only once it
        // reaches or passes the end. With key length 8, position 6 and step 3, the next position
        // is 9 and then 1.
        byte keyByte = link.key[link.readKeyPos];
        link.readKeyPos = (byte) (link.readKeyPos + keyTable[4]);

        // By Java precedence this is (keyByte & mask) ^ (value & mask), with keyTable[5] as the
        // mask.
        byte result = (byte) (keyByte & keyTable[5] ^ value & keyTable[5]);

        if (link.readKeyPos >= link.key.length) link.readKeyPos = (byte) (link.readKeyPos % link.key.length);

        return result;
    }

    public static SocketLink getInstance() {
        return instance;
    }

    private static void initKeyTable() {
        final String input = packedKeyTable;
        final int size = input.length() / 4;
        keyTable = new int[size];

        for (int idx = 0; idx < size; idx++) {
            keyTable[idx] =
                    (input.charAt(idx * 4) << 24)
                            | (input.charAt(idx * 4 + 1) << 16)
                            | (input.charAt(idx * 4 + 2) << 8)
                            | input.charAt(idx * 4 + 3);
        }
    }

    static ElementList getQueue(SocketLink link) {
        return link.queue;
    }

    static OutboxPump getWriter(SocketLink link) {
        return link.writer;
    }

    public final void setListener(HashUtil listener) {
        this.listener = listener;
    }

    static {
        initStrings();
        initKeyTable();
        instance = new SocketLink();
    }

    private static String decodeString(byte[] data) {
        final int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = new byte[16];
        for (int idx = 0; idx < len; idx++) {
            plain[idx] =
                    (byte)
                            (((data[idx] & 0xFF)
                                    ^ ((idx * 13) & 0xFF)
                                    ^ (key[(idx * 7 + 3) & 0xF] & 0xFF))
                                    - (key[idx & 0xF] & 0xFF));
        }
        int checksum = 0;
        for (int idx = 0; idx < len; idx++) {
            checksum = (checksum * 31 + (plain[idx] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void connect(String addr) {
        System.out.println(
                new StringBuilder().append(connectPrefix).append(addr).append(":").append(GameMidlet.flags));

        if (connected || closing) return;

        // encrypted is set from keyTable before the reader thread exists, so packets queued now
        // are gated on that value.
        encrypted = keyTable[0] != 0;

        socket = null;

        // The new reader thread replaces any earlier one without interrupting it; only reset
        // interrupts threads.
        readerThread = new Thread(new ConnectTask(this, addr));

        // Launcher starts getInstance().readerThread, which is this object's thread only when
        // connect is called on the shared instance.
        Launcher.startReader();
    }

    public final void send(Packet2 packet) {
        // writer.owner is this object, so the packet lands in this link's own queue.
        writer.owner.queue.addElement(packet);
    }

    private void reset() {
        key = null;
        // Both keystream positions go back to keyTable[0], so a new key is applied from the same
        // starting point in each direction.
        readKeyPos = (byte) keyTable[0];
        writeKeyPos = (byte) keyTable[0];
        encrypted = keyTable[0] != 0;
        connected = keyTable[0] != 0;
        closing = keyTable[0] != 0;
        // Queued packets are discarded before the socket closes, so nothing left over is sent on a
        // later connection.
        queue.removeAllElements();
        // One try covers every close and interrupt, so an exception from an early close skips the
        // remaining cleanup.
        try {
            if (this.socket != null) {
                socket.close();
                socket = null;
            }
            if (output != null) {
                output.close();
                output = null;
            }
            if (input != null) {
                input.close();
                input = null;
            }

            if (pingThread != null) {
                if (pingThread.isAlive()) {
                    pingThread.interrupt();
                }
                pingThread = null;
            }

            if (this.readThread != null) {
                if (this.readThread.isAlive()) {
                    this.readThread.interrupt();
                }
                this.readThread = null;
            }

            if (this.readerThread != null) {
                if (this.readerThread.isAlive()) {
                    this.readerThread.interrupt();
                }
                this.readerThread = null;
            }

            if (this.writerThread != null) {
                if (this.writerThread.isAlive()) {
                    this.writerThread.interrupt();
                }
                this.writerThread = null;
            }

            System.gc();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public final boolean isConnected() {
        return connected;
    }

    /** XORs a byte with the next byte of the write key stream. */
    private byte encryptByte(byte value) {
        byte keyByte = key[writeKeyPos];
        writeKeyPos = (byte) (writeKeyPos + keyTable[4]);

        byte result = (byte) (keyByte & keyTable[5] ^ value & keyTable[5]);

        if (writeKeyPos >= key.length) writeKeyPos = (byte) (writeKeyPos % key.length);

        return result;
    }

    /**
     * Synchronized so the type, length and payload of one packet go out together and the write
     * keystream advances in a single order.
     */
    private synchronized void writeMessage(Packet2 packet) {
        byte[] bytes = packet.getBytes();

        try {
            if (encrypted) {
                byte typeByte = encryptByte(packet.type);
                output.writeByte(typeByte);
            } else {
                output.writeByte(packet.type);
            }

            new StringBuffer(packetPrefix).append(packet.type);

            // A packet with no bytes gets a plain short length of keyTable[0] and adds keyTable[1]
            // to bytesWritten.
            if (bytes == null) {
                output.writeShort(keyTable[0]);
                bytesWritten = (bytesWritten + keyTable[1]);
            } else {
                int length = bytes.length;

                // The length is masked as two bytes, high then low, unless the type equals
                // keyTable[2]; that type always gets a plain big-endian short.
                if (packet.type != keyTable[2] && encrypted) {
                    byte lengthHigh = encryptByte((byte) (length >> keyTable[3]));
                    output.writeByte(lengthHigh);
                    byte lengthLow = encryptByte((byte) length);
                    output.writeByte(lengthLow);
                } else {
                    output.writeShort(length);
                }

                // Masking overwrites the array returned by getBytes in place, from index
                // keyTable[0] onward.
                if (encrypted) {
                    for (int idx = keyTable[0]; idx < bytes.length; idx++) {
                        bytes[idx] = encryptByte(bytes[idx]);
                    }
                }

                output.write(bytes);

                // The byte count adds keyTable[1] plus the payload length for each packet.
                bytesWritten = (bytesWritten + keyTable[1] + bytes.length);
            }

            output.flush();
        } catch (IOException tx) {
            tx.printStackTrace();
        }
    }

    public final void disconnect() {
        // stopRunning on Logger.workGate runs before reset tears down the streams and threads.
        Logger.workGate.stopRunning();
        reset();
    }

    static void enableFlag() {
        enabled = keyTable[0] != 0;
    }

    static void setOutput(SocketLink link, DataOutputStream output) {
        link.output = output;
    }

    static void resetConnection(SocketLink link) {
        link.reset();
    }

    static void setQueue(SocketLink link, ElementList queue) {
        link.queue = queue;
    }

    static void writeMessageTo(SocketLink link, Packet2 packet) {
        link.writeMessage(packet);
    }

    /**
     * keyTable has no initializer, so its place after the static block does not erase the value
     * initKeyTable stored.
     */
    private static int[] keyTable;
    private static void initStrings() {
        connectPrefix = decodeString(new byte[] {});
        packetPrefix = decodeString(new byte[] {});
        packedKeyTable = decodeString(new byte[] {});
    }
}
