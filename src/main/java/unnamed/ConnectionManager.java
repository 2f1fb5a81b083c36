/*
 * Holds one socket connection and sends packets over it, applying a rolling XOR cipher once
 * encryption is on. Callers add packets with enqueue. The QueueProcessor built in the constructor
 * drains that queue on its own thread and passes each packet to the synchronized sendPacket, so
 * the send key position advances in a single order. connect builds a ConnectTask thread and starts
 * it through Messenger. disconnect and reset close the socket and streams, empty the queue and
 * interrupt every thread field. The static block must fill constants before the shared instance
 * exists, since most methods read them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import nso.GameMidlet;

public final class ConnectionManager {
    protected static ConnectionManager instance;
    public DataInputStream input;
    public SocketConnection socket;
    private DataOutputStream output;
    public ImageDecoder handler;
    /**
     * Assigned by the QueueProcessor constructor through setQueue, so it is non-null from
     * construction on; QueueProcessor drains it and reset empties it.
     */
    private ObjectList queue;
    private final QueueProcessor queueProcessor;
    public boolean connectPending;
    /**
     * While false, sendPacket writes plain bytes and QueueProcessor leaves the queue alone, so
     * packets enqueued before it turns true wait.
     */
    boolean encrypting;
    private int bytesSent;
    public int bytesReceived;
    /**
     * Separate receive and send positions into key let each direction advance on its own; each
     * must stay in step with the peer byte for byte, and reset puts both back to the same start
     * value.
     */
    private byte decKeyPos;
    private byte encKeyPos;
    public boolean open;
    public byte[] key;
    public Thread senderThread;
    public Thread pollThread;
    public Thread connectThread;
    public Thread timerThread;
    public static boolean debugFlag;
    long connectTime;

    public final void setListener(ImageDecoder decoder) {
        opaqueGuard = opaqueGuard;
        this.handler = decoder;
    }

    // XORs a byte with the key byte at the receive position, then advances it
    static byte decrypt(ConnectionManager conn, byte b) {
        opaqueGuard = opaqueGuard;
        byte pos = conn.decKeyPos;
        // The position is advanced before any wrap, so it can briefly pass key.length; with a key
        // of length 8 and a new position of 9, the modulo below brings it back to 1.
        conn.decKeyPos = (byte)(pos + constants[4]);
        byte k = conn.key[pos];
        // Both operands are masked with constants[5] before the XOR, so only the bits that mask
        // keeps take part.
        k &= constants[5];
        b &= constants[5];
        k = (byte)(k ^ b);
        if (conn.decKeyPos >= conn.key.length) {
            conn.decKeyPos %= conn.key.length;
        }
        return k;
    }

    // XORs a byte with the key byte at the send position, then advances it
    private byte encryptByte(byte b) {
        // Same stepping as decrypt but on encKeyPos, so the send stream stays aligned only when
        // every outgoing byte passes through here exactly once, in wire order.
        opaqueGuard = opaqueGuard;
        byte pos = encKeyPos;
        encKeyPos = (byte)(pos + constants[4]);
        byte k = key[pos];
        k &= constants[5];
        b &= constants[5];
        k = (byte)(k ^ b);
        if (encKeyPos >= key.length) {
            encKeyPos %= key.length;
        }
        return k;
    }

    /**
     * Returns the manager to its unconnected state, with the key dropped, both key positions
     * reset, all three flags cleared and pending packets discarded, so a later connect starts from
     * a fresh cipher state.
     */
    private void reset() {
        opaqueGuard = opaqueGuard;
        key = null;
        decKeyPos = (byte)constants[0];
        encKeyPos = (byte)constants[0];
        encrypting = false ^ constants[0] != 0;
        open = false ^ constants[0] != 0;
        connectPending = false ^ constants[0] != 0;
        queue.removeAllElements();
        // One try covers every close and interrupt, so an exception from an early close skips the
        // remaining closes and thread interrupts; each field is nulled only after its own close
        // succeeds.
        try {
            if (socket != null) {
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
            // Threads are interrupted, not joined; QueueProcessor's loop ends because open is
            // already false here, not because of the interrupt.
            if (timerThread != null) {
                if (timerThread.isAlive()) {
                    timerThread.interrupt();
                }
                timerThread = null;
            }
            if (senderThread != null) {
                if (senderThread.isAlive()) {
                    senderThread.interrupt();
                }
                senderThread = null;
            }
            if (connectThread != null) {
                if (connectThread.isAlive()) {
                    connectThread.interrupt();
                }
                connectThread = null;
            }
            if (pollThread != null) {
                if (pollThread.isAlive()) {
                    pollThread.interrupt();
                }
                pollThread = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Writes type, length and payload; all but some types' length are encrypted once a key is set
    private synchronized void sendPacket(Packet2 packet) {
        opaqueGuard = opaqueGuard;
        byte[] data = packet.getBytes();
        try {
            // The type byte, then the length bytes, then the payload each move encKeyPos, so the
            // peer must decrypt in exactly this order.
            if (encrypting) {
                output.writeByte(encryptByte(packet.type));
            } else {
                output.writeByte(packet.type);
            }
            new StringBuffer(logSeparator).append(packet.type);
            // A null payload still writes a two-byte length field built from constants[0] and no
            // body.
            if (data == null) {
                output.writeShort(constants[0]);
                bytesSent += constants[1];
            } else {
                int length = data.length;
                // Packets whose type equals constants[2] keep their length field in clear even
                // while encrypting, though their type byte and payload are still encrypted.
                if (packet.type != constants[2] && encrypting) {
                    // The encrypted length goes out high byte then low byte, the same order
                    // writeShort uses in the clear case.
                    byte hi = encryptByte((byte)(length >> constants[3]));
                    output.writeByte(hi);
                    byte lo = encryptByte((byte)length);
                    output.writeByte(lo);
                } else {
                    output.writeShort(length);
                }
                if (encrypting) {
                    // Encryption overwrites the elements of the array returned by getBytes before
                    // it is written.
                    for (int i = constants[0]; i < data.length; i++) {
                        data[i] = encryptByte(data[i]);
                    }
                }
                output.write(data);
                // bytesSent counts the header through constants[1] plus the body length.
                bytesSent += constants[1] + data.length;
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * queueProcessor.owner is this object, because the constructor passes this, so the packet
     * lands in this manager's queue and is sent later by the processor thread, not here.
     */
    public final void enqueue(Packet2 packet) {
        opaqueGuard = opaqueGuard;
        queueProcessor.owner.queue.addElement(packet);
    }

    public final void connect(String url) {
        opaqueGuard = opaqueGuard;
        System.out.println(new StringBuilder(logPrefix).append(url).append(":").append(GameMidlet.flag).toString());
        // Does nothing while a connection is open or pending, so repeated calls cannot start
        // several connect threads.
        if (!open && !connectPending) {
            encrypting = false ^ constants[0] != 0;
            socket = null;
            connectThread = new Thread(new ConnectTask(this, url));
            // Messenger starts the connectThread field of the static instance, so the thread built
            // above is the one started only when this object is that instance.
            Messenger.startConnectThread();
        }
    }

    public final void disconnect() {
        opaqueGuard = opaqueGuard;
        Logger.gate.setIdle();
        reset();
    }

    public final boolean isConnected() {
        opaqueGuard = opaqueGuard;
        return open;
    }

    public static ConnectionManager getInstance() {
        opaqueGuard = opaqueGuard;
        return instance;
    }

    /**
     * QueueProcessor's constructor assigns queue, so it must run here before enqueue or reset
     * touch the queue.
     */
    public ConnectionManager() {
        key = null;
        queueProcessor = new QueueProcessor(this);
    }

    private static int[] constants;
    private static int opaqueGuard;
    private static String keyString;

    static {
        initStrings();
        initConstants();
        instance = new ConnectionManager();
    }

    // Packs every four characters of the decoded string into one int
    private static void initConstants() {
        opaqueGuard = opaqueGuard;
        int[] array;
        int length;
        String s = keyString;
        // The count is floored to whole groups of four, so a 10-character string gives 2 ints and
        // its last 2 characters are ignored.
        array = new int[length = s.length() / 4];
        for (int i = 0; i < length; i++) {
            // Characters are packed high to low; chars 0x00, 0x01, 0x02, 0x03 give 0x00010203.
            array[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
        constants = array;
    }

    private static String logPrefix;
    private static String logSeparator;

    private static void initStrings() {
        opaqueGuard = opaqueGuard;
        logPrefix = decodeString(new byte[0]);
        logSeparator = decodeString(new byte[0]);
        keyString = decodeString(new byte[0]);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result
    private static String decodeString(byte[] encoded) {
        opaqueGuard = opaqueGuard;
        int n = encoded.length - 2;
        byte[] decoded = new byte[n];
        byte[] key = new byte[0x10];
        key[0x00] = (byte)0x83;
        key[0x01] = (byte)0x98;
        key[0x02] = (byte)0x9A;
        key[0x03] = 0x54;
        key[0x04] = (byte)0x8F;
        key[0x05] = (byte)0xC7;
        key[0x06] = (byte)0x8D;
        key[0x07] = (byte)0x87;
        key[0x09] = 0x1A;
        key[0x0A] = 0x49;
        key[0x0B] = 0x32;
        key[0x0C] = 0x0B;
        key[0x0D] = (byte)0xE5;
        key[0x0E] = (byte)0x94;
        key[0x0F] = (byte)0xDC;
        // Each output byte is the input XORed with the low byte of i*13 and with key[(i*7+3) mod
        // 16], then reduced by key[i mod 16] modulo 256, so key indices repeat every 16 positions.
        for (int i = 0; i < n; i++) {
            int step1 = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            int step2 = (key[(i * 7 + 3) & 0x0F] & 0xFF);
            int step3 = (key[i & 0x0F] & 0xFF);
            decoded[i] = (byte)((step1 ^ step2) - step3 & 0xFF);
        }
        int computedChecksum = 0;
        // The check is a 16-bit rolling hash with multiplier 31; decoded bytes 0x41, 0x42 give 65,
        // then 65*31+66 = 2081.
        for (int i = 0; i < n; i++) {
            computedChecksum = (computedChecksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expectedChecksum = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        // A checksum mismatch or a failed UTF-8 conversion yields an empty string instead of an
        // exception.
        if (computedChecksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0x00, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * These static accessors let QueueProcessor read and set this manager's private queue and
     * output and call its private reset and send methods.
     */
    static void setQueue(ConnectionManager conn, ObjectList q) {
        opaqueGuard = opaqueGuard;
        conn.queue = q;
    }

    static QueueProcessor getReader(ConnectionManager conn) {
        opaqueGuard = opaqueGuard;
        return conn.queueProcessor;
    }

    static void setOutput(ConnectionManager conn, DataOutputStream out) {
        opaqueGuard = opaqueGuard;
        conn.output = out;
    }

    static void resetConnection(ConnectionManager conn) {
        opaqueGuard = opaqueGuard;
        conn.reset();
    }

    static ObjectList getQueue(ConnectionManager conn) {
        opaqueGuard = opaqueGuard;
        return conn.queue;
    }

    /**
     * Goes through the synchronized sendPacket, so writes from the processor thread and from other
     * callers cannot interleave their key steps.
     */
    static void writePacket(ConnectionManager conn, Packet2 packet) {
        opaqueGuard = opaqueGuard;
        conn.sendPacket(packet);
    }

    static void clearDebugFlag() {
        opaqueGuard = opaqueGuard;
        // debugFlag is set from constants[0], not to a literal.
        debugFlag = false ^ constants[0] != 0;
    }

}
