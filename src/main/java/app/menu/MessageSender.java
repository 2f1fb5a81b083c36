/*
 * Builds the binary messages a game client sends and hands each one to the shared SocketLink
 * connection. Each public send method creates a Packet tagged with an opcode byte from the decoded
 * opcodes table, writes its fields in a fixed order through the packet's output stream, enqueues
 * it, and usually closes it in a finally block. Three private helpers start two-level packets: an
 * outer opcode (opcodes[0], opcodes[1] or opcodes[2]) followed by a sub-code byte, so one outer
 * opcode can carry many message kinds. The static initializer decodes the strings and the opcode
 * table before any method can run, and getInstance hands out one shared object. Most failures are
 * printed and swallowed, while some methods first check game state (ActionType, Actor, GameState2)
 * to block a send or fill in fields.
 */
package app.menu;

import java.io.IOException;

/**
 * Each send builds a fresh Packet, so apart from the connection the class keeps no per-call state;
 * getInstance supplies the one shared object that callers use.
 */
public final class MessageSender {

    /**
     * Filled by getInstance on its first call and returned unchanged by every later call.
     */
    private static MessageSender instance;
    /**
     * Taken once, when the object is constructed; every send method enqueues into this link, so
     * SocketLink.getInstance must be usable by the time getInstance first creates the sender.
     */
    private SocketLink connection = SocketLink.getInstance();
    /**
     * Message that sendPairS shows in place of sending when the action-state check fails.
     */
    private static String deniedMessage;
    private static int debugCounter;
    /**
     * Message codes that initOpcodeTable decodes; methods pick codes by fixed index up to
     * opcodes[138], so the table must hold at least 139 entries or a call throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] opcodes;
    /**
     * Put in front of the short value in the trace line that sendShortC writes.
     */
    private static String shortLogPrefix;
    /**
     * Put in front of the value in the trace line that sendDebugShort writes.
     */
    private static String debugLogPrefix;
    /**
     * Name of the system property whose value sendLoginInfo writes as a UTF string.
     */
    private static String propertyName;
    /**
     * Record-store key whose stored string sendLoginStrings writes as its sixth UTF field.
     */
    private static String keyString;
    private static String prefixA;
    private static String prefixB;
    private static String prefixC;
    /**
     * Decoded text from which initOpcodeTable builds opcodes; initStrings assigns it last.
     */
    private static String encodedTable;

    static {
        // initStrings must come first because it sets encodedTable, which initOpcodeTable reads;
        // with the order reversed, encodedTable.length() would throw NullPointerException. Both
        // finish during class initialization, so opcodes is ready before any send method runs.
        initStrings();
        initOpcodeTable();
    }

    /**
     * Starts a packet whose outer opcode is opcodes[1] and whose first payload byte is code, so
     * many senders share one outer opcode and are told apart by this sub-code. Callers append
     * their own fields after it. If writing the sub-code throws, the trace is printed and the
     * packet is still returned.
     */
    private static Packet buildPacketB(byte code) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        // The (byte) cast keeps only the low eight bits of the table value: an entry of 200 would
        // become -56 on the wire.
        Packet packet = new Packet((byte) opcodes[1]);
        prefixB.concat(String.valueOf(code));
        try {
            packet.getOutput().writeByte(code);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return packet;
    }
    /**
     * Layout: opcode opcodes[41], then the int as four big-endian bytes, so 258 goes out as 00 00
     * 01 02. Errors are printed and swallowed, so the caller cannot tell whether the packet was
     * queued.
     */
    public final void sendInt(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying one int at opcode opcodes[41].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[41]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            // The finally block closes the packet after enqueue, both on the normal path and after
            // a caught exception; the return in the catch does not skip it. The same pattern
            // recurs in most senders below.
            packet.close();
        }
    }
    /**
     * Layout after opcode opcodes[38]: the flag as one byte (1 for true, 0 for false), the
     * priority of unit, then the priority of each non-null entry of unitArray from index
     * opcodes[4] onward, in array order. No count is written, so the receiver must treat the
     * remaining bytes as the list. Null slots are skipped, not padded.
     */
    public final void sendSelectedCards(Unit unit, Unit[] unitArray, boolean bl) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        GameScreen.menuStack.id();
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[38]);
            packet.getOutput().writeBoolean(bl);
            // A null unit throws NullPointerException here; the catch prints it and nothing is
            // queued.
            packet.getOutput().writeByte(unit.priority);
            for (int i = opcodes[4]; i < unitArray.length; ++i) {
                if (unitArray[i] == null) continue;
                packet.getOutput().writeByte(unitArray[i].priority);
            }
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Sub-code opcodes[12] in the buildPacketB group; sendShortByte uses the same index under
     * buildRawPacket, which gives a different message because the outer opcode differs.
     */
    public final void sendShortValue(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[12] (via buildPacketB) carrying one short.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[12]);
            // writeShort keeps the low 16 bits, big-endian: 70000 (0x11170) goes out as 4464
            // (0x1170).
            packet.getOutput().writeShort(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Same construction as buildPacketB but under outer opcode opcodes[2]. A sub-code index used
     * here gives a message distinct from the same index under buildPacketB, because the outer
     * opcode differs. Write failures are printed, and the packet is returned regardless.
     */
    private static Packet buildRawPacket(byte code) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = new Packet((byte) opcodes[2]);
        prefixC.concat(String.valueOf(code));
        try {
            packet.getOutput().writeByte(code);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return packet;
    }
    /**
     * The packet body holds only the sub-code byte that buildRawPacket wrote; nothing is appended.
     */
    public final void sendActionC() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[33].
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[33]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The string follows buildPacketB's sub-code opcodes[62]; every method that calls writeUTF has
     * the same length and failure rules.
     */
    public final void sendStringL(String text) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[62] (via buildPacketB) carrying one UTF string.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[62]);
            // writeUTF writes a two-byte length and then the modified UTF-8 bytes. A string that
            // needs more than 65535 bytes throws UTFDataFormatException, and a null text throws
            // NullPointerException; the catch prints both and nothing is queued.
            packet.getOutput().writeUTF(text);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Raw-group sub-code opcodes[73] followed by a big-endian int. sendActionDD2 uses opcodes[73]
     * too, but under buildPacketB's outer opcode, so the two messages stay distinct.
     */
    public final void sendIntY(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = buildRawPacket((byte) opcodes[73]);
            packet.getOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildPacketB's sub-code byte opcodes[101].
     */
    public final void sendActionV() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[101].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[101]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Three bytes after sub-code opcodes[79] in the buildPacketB group. Each int keeps only its
     * low eight bits, so 256 arrives as 0 and -1 as 255 when read unsigned.
     */
    public final void sendThreeBytes(int first, int second, int third) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = buildPacketB((byte) opcodes[79]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            packet.getOutput().writeByte(third);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    public final void sendActionF() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Empty action packet with opcode opcodes[47].
        Packet packet = null;
        try {
            // Built directly rather than through a helper, so the packet has the opcode alone,
            // with no sub-code byte.
            packet = new Packet((byte) opcodes[47]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * One UTF string under the direct opcode opcodes[89]. sendStringS, sendStringT, sendStringM,
     * sendStringQ, sendStringN, sendStringK and sendStringP write the same layout and differ only
     * in opcode.
     */
    public final void sendStringR(String string) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[89]);
            packet.getOutput().writeUTF(string);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * Single-int sender under direct opcode opcodes[119]; the four big-endian bytes are the whole
     * payload.
     */
    public final void sendIntAq(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying one int at opcode opcodes[119].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[119]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * opcodes[32] also appears in sendByteJ, but there it follows buildRawPacket's outer opcode
     * and carries one byte instead of an int.
     */
    public final void sendIntAo(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[32] (via buildPacketB) carrying one int.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[32]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[71], then a big-endian int; unlike the helper-built senders, no
     * sub-code byte comes before the value.
     */
    public final void sendIntW(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[71]);
            packet.getOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * Raw group, sub-code opcodes[95]; the string's two-byte length prefix lets the receiver find
     * where it ends.
     */
    public final void sendStringU(String text) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[95] (via buildRawPacket) with one UTF string.
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[95]);
            packet.getOutput().writeUTF(text);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Queues the device and session description under buildPacketA's outer opcode opcodes[0] with
     * sub-code opcodes[3]. Only IOException is caught, so an unchecked exception from any of the
     * reads or writes reaches the caller, and close runs only when every step succeeded.
     * sendLoginStrings calls this first, ahead of its own packet.
     */
    public final void sendLoginInfo() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send the device/session metadata packet (opcode opcodes[3]).
        try {
            Packet packet = MessageSender.buildPacketA((byte) opcodes[3]);
            // The order below is the wire format: save version and scale as bytes, the audio flag,
            // width and height as ints, the help and touch flags, then the property string and the
            // trailing fields.
            packet.getOutput().writeByte(GameMidlet.saveVersion);
            packet.getOutput().writeByte(ScaledGraphics.scale);
            packet.getOutput().writeBoolean(GameScreen.audioEnabled);
            packet.getOutput().writeInt(GameScreen.screenWidth);
            packet.getOutput().writeInt(GameScreen.screenHeight);
            packet.getOutput().writeBoolean(InputField.helpShown);
            packet.getOutput().writeBoolean(GameScreen.touchMode);
            // System.getProperty returns null for an unset property; writeUTF then throws
            // NullPointerException, which the IOException handler here does not catch.
            packet.getOutput().writeUTF(System.getProperty(propertyName));
            // The table value opcodes[4] fills three slots: as a byte here, as an int next, and as
            // an int again after loginCode.
            packet.getOutput().writeByte(opcodes[4]);
            packet.getOutput().writeInt(opcodes[4]);
            packet.getOutput().writeByte(StringConstants.loginCode);
            packet.getOutput().writeInt(opcodes[4]);
            // A fixed one-character string ends the packet.
            packet.getOutput().writeUTF("0");
            this.connection.enqueue(packet);
            packet.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * With third at or below opcodes[10] the packet holds two bytes after the opcode, and with
     * third above it, four; the receiver can only tell the forms apart by length.
     */
    public final void sendTripleIndexed(int first, int second, int third) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Queue a packet (opcode opcodes[23]) with two bytes, plus a short
        // when third > opcodes[10].
        GameScreen.menuStack.id();
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[23]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            if (third > opcodes[10]) {
                // writeShort sends the low 16 bits of third, big-endian.
                packet.getOutput().writeShort(third);
            }
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Same opcode as sendShortC; the sub-byte written next is what tells the two apart.
     */
    public final void sendDebugShort(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send a packet (opcode opcodes[137], subtype opcodes[51]) carrying one
        // short; logs first if tracing is on.
        Packet packet = null;
        // The trace is written before the packet is built, so it appears even if building or
        // queuing fails afterwards.
        if (TraceLog.debugFlag) {
            TraceLog.logDebug(debugLogPrefix + value);
        }
        try {
            packet = new Packet((byte) opcodes[137]);
            // Sub-code written by hand rather than through a helper; sendShortC writes opcodes[10]
            // in this position.
            packet.getOutput().writeByte(opcodes[51]);
            packet.getOutput().writeShort(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Every element must be an Actor; the loop reads unitId from each one, as a four-byte int.
     */
    public final void sendIntList(ObjectList objectList) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send a list of actor unitIds prefixed by its byte size (opcode opcodes[84]).
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[84]);
            // The count is written as one byte, so a list must stay under 256 entries for it to
            // match the number of ints that follow.
            packet.getOutput().writeByte(objectList.size());
            for (int i = opcodes[4]; i < objectList.size(); ++i) {
                // An element of another type throws ClassCastException; the catch prints it and
                // the partly written packet is not queued.
                Actor actor = (Actor)objectList.elementAt(i);
                packet.getOutput().writeInt(actor.unitId);
            }
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Single-int sender under direct opcode opcodes[118], next to sendIntAq's opcodes[119].
     */
    public final void sendIntAp(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying one int at opcode opcodes[118].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[118]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * One UTF string under direct opcode opcodes[68].
     */
    public final void sendStringM(String string) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[68]);
            packet.getOutput().writeUTF(string);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * GameState2.token is read at call time, so the byte carries whatever value it holds then;
     * writeByte keeps its low eight bits.
     */
    public final void sendActionDF() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Token packet carrying GameState2.token (opcode opcodes[106]).
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[106]);
            packet.getOutput().writeByte(GameState2.token);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Raw-group sub-code opcodes[12]: a short, then a byte. sendShortValue uses the same index
     * under buildPacketB and carries only a short.
     */
    public final void sendShortByte(int value1, int value2) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = buildRawPacket((byte) opcodes[12]);
            packet.getOutput().writeShort(value1);
            packet.getOutput().writeByte(value2);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * opcodes[104] here follows buildRawPacket; sendStringZ uses the same index under
     * buildPacketB, with a token byte and a string.
     */
    public final void sendIntAh(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Packet carrying value (opcode opcodes[104]).
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[104]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Same index opcodes[105] as sendIntAi, but under buildPacketB's outer opcode and with nothing
     * after the sub-code.
     */
    public final void sendActionDB() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[105].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[105]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Goes through sendTimed with no state check, whereas sendPairS consults ActionType first and
     * can refuse.
     */
    public final void sendPairForwarded(int first, int second) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        this.sendTimed(first, second);
    }
    public final void sendMixedSelection(ObjectList destObjectList, ObjectList objectList2, int buildMode) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a selection packet whose opcode and payload depend on which
        // lists are non-empty and on buildMode; writes tile directions and
        // actor ids. When flagged, pushes the owner's value before sending.
        Packet packet = null;
        int shouldReport = opcodes[4];
        // buildMode 0 returns before either list is read, so only in that case can null lists be
        // passed.
        if (buildMode == 0) {
            return;
        }
        try {
            // The combined form needs both lists non-empty. Otherwise whichever single list has
            // entries is sent alone, and with both empty packet stays null and nothing is queued.
            if (destObjectList.size() <= 0 || objectList2.size() <= 0) {
                if (destObjectList.size() > 0) {
                    // The single-list forms write no count byte; the receiver learns the number of
                    // entries from the packet length.
                    packet = new Packet((byte) opcodes[54]);
                    shouldReport = opcodes[10];
                    for (int i = opcodes[4]; i < destObjectList.size(); ++i) {
                        Tile tile = (Tile)destObjectList.elementAt(i);
                        packet.getOutput().writeByte(tile.direction);
                    }
                } else if (objectList2.size() > 0) {
                    packet = new Packet((byte) opcodes[55]);
                    shouldReport = opcodes[10];
                    for (int i = opcodes[4]; i < objectList2.size(); ++i) {
                        Actor actor = (Actor)objectList2.elementAt(i);
                        packet.getOutput().writeInt(actor.unitId);
                    }
                }
            } else {
                // Only a buildMode equal to opcodes[10] or opcodes[51] picks an opcode. With any
                // other non-zero mode packet stays null, the write below throws
                // NullPointerException, the catch absorbs it, and nothing is sent.
                if (buildMode == opcodes[10]) {
                    packet = new Packet((byte) opcodes[50]);
                    shouldReport = opcodes[10];
                } else if (buildMode == opcodes[51]) {
                    packet = new Packet((byte) opcodes[52]);
                }
                // In the combined form only the direction list is counted, and the actor ids after
                // it run to the end of the packet. Example: two tiles and three actors give the
                // count byte 2, two direction bytes, then three ints.
                packet.getOutput().writeByte(destObjectList.size());
                for (int i = opcodes[4]; i < destObjectList.size(); ++i) {
                    Tile tile = (Tile)destObjectList.elementAt(i);
                    packet.getOutput().writeByte(tile.direction);
                }
                for (int i = opcodes[4]; i < objectList2.size(); ++i) {
                    Actor actor = (Actor)objectList2.elementAt(i);
                    // A null actor is replaced by the int opcodes[53], so the number of ints still
                    // equals objectList2.size().
                    if (actor != null) {
                        packet.getOutput().writeInt(actor.unitId);
                        continue;
                    }
                    packet.getOutput().writeInt(opcodes[53]);
                }
            }
            if (packet != null) {
                Actor actor = Actor.getInstance();
                // shouldReport starts as opcodes[4] and becomes opcodes[10] on the opcodes[54],
                // opcodes[55] and opcodes[50] paths. The owner's pendingValue is pushed only when
                // it is non-zero, a current Actor exists and that Actor has an owner, and always
                // before the packet is queued.
                if (shouldReport != 0 && actor != null && actor.owner != null) {
                    ValueQueue.push(actor.owner.pendingValue);
                }
                this.connection.enqueue(packet);
            }
        } catch (Exception e) {
            // Exceptions are dropped without a stack trace, unlike most senders here.
            return;
        }
    }
    /**
     * Shares opcode opcodes[90] with sendStringByte2, which adds a space-joined second string and
     * a trailing byte.
     */
    public final void sendStringS(String string) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[90]);
            packet.getOutput().writeUTF(string);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * Layout after raw-group sub-code opcodes[94]: a UTF name, the data length as an int, the raw
     * bytes, then flag as one byte. The explicit length lets the receiver find where data ends and
     * flag begins. A null data array throws NullPointerException, which is printed, and nothing is
     * queued.
     */
    public final void sendBlob(String string, byte[] data, byte flag) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = buildRawPacket((byte) opcodes[94]);
            packet.getOutput().writeUTF(string);
            packet.getOutput().writeInt(data.length);
            packet.getOutput().write(data);
            packet.getOutput().write(flag);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * Raw-group sub-code opcodes[32], then the low eight bits of value; sendIntAo uses the same
     * index under buildPacketB with an int.
     */
    public final void sendByteJ(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet and enqueue it on the connection.
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[32]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Creates the shared sender on the first call and returns that same object afterwards;
     * creating it also fetches the SocketLink through the field initializer.
     */
    public static MessageSender getInstance() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }
    /**
     * Actor.getInstance() is read at call time. A null Actor throws NullPointerException inside
     * the try, which is printed, and nothing is queued.
     */
    public final void sendDo() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send the actor's facing value as one byte (opcode opcodes[78]).
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[78]);
            packet.getOutput().writeByte(Actor.getInstance().facing);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildPacketB's sub-code byte opcodes[116].
     */
    public final void sendActionDC() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[116].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[116]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Layout after opcode opcodes[121]: at most one priority from the first pass, then every match
     * from the second, with no counts. When no unit qualifies in the first pass, the packet starts
     * directly with second-pass priorities. A unit whose stats is null throws
     * NullPointerException, which is printed.
     */
    public final void sendCardArray(Unit[] unitArray) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[121]);
            // First pass: the first unit with type == opcodes[122] or type == opcodes[20]
            for (int i = opcodes[4]; i < unitArray.length; ++i) {
                if (unitArray[i] != null &&
                    (unitArray[i].stats.type == opcodes[122] ||
                     unitArray[i].stats.type == opcodes[20])) {
                    packet.getOutput().writeByte(unitArray[i].priority);
                    // break limits the first pass to one unit: when several qualify, only the one
                    // at the lowest index is written.
                    break;
                }
            }
            // Second pass: units with type == opcodes[123] or type == opcodes[124]
            for (int i = opcodes[4]; i < unitArray.length; ++i) {
                if (unitArray[i] != null &&
                    (unitArray[i].stats.type == opcodes[123] ||
                     unitArray[i].stats.type == opcodes[124])) {
                    packet.getOutput().writeByte(unitArray[i].priority);
                }
            }
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * Raw group, sub-code opcodes[103], then one big-endian int.
     */
    public final void sendIntAg(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Packet carrying value (opcode opcodes[103]).
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[103]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[67] with a four-byte int as the only payload.
     */
    public final void sendIntT(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Queue a packet carrying one int at opcode opcodes[67].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[67]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[72], then a big-endian int with no sub-code byte.
     */
    public final void sendIntX(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[72]);
            packet.getOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * One UTF string under direct opcode opcodes[61].
     */
    public final void sendStringK(String string) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[61]);
            packet.getOutput().writeUTF(string);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * The packet is created outside the try, then two bytes are written; close runs only when both
     * writes and enqueue succeed, and any exception is ignored with no output.
     */
    public final void sendPairM(int value1, int value2) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = new Packet((byte) opcodes[9]);
        try {
            packet.getOutput().writeByte(value1);
            packet.getOutput().writeByte(value2);
            connection.enqueue(packet);
            packet.close();
        } catch (Exception e) {}
    }
    /**
     * The packet holds only buildPacketB's sub-code byte opcodes[65].
     */
    public final void sendActionDM() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[65].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[65]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[42] with a four-byte int payload.
     */
    public final void sendIntN(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying one int at opcode opcodes[42].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[42]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * opcodes[35] also serves sendIntK, but under buildRawPacket's outer opcode.
     */
    public final void sendIntAm(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[35] (via buildPacketB) carrying one int.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[35]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[16] with the low eight bits of value: 300 arrives as 44.
     */
    public final void sendByteC(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[16]);
            packet.getOutput().writeByte(value);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * Packs each run of four chars into one int, with the first char in the top byte. Example:
     * chars 0x00, 0x01, 0x02, 0x03 give 0x00010203 = 66051. count is length / 4, so up to three
     * trailing chars are ignored, and a 10-char string yields two entries. Chars are 16 bits and
     * are ORed without masking, so a char above 0xFF would spill into the neighbouring byte
     * position.
     */
    private static void initOpcodeTable() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        // Decode the encoded opcode string into the opcode values.
        String encoded = encodedTable;
        int count = encoded.length() / 4;
        opcodes = new int[count];
        for (int i = 0; i < count; i++) {
            opcodes[i] = (encoded.charAt(i * 4)     << 24) |
                    (encoded.charAt(i * 4 + 1) << 16) |
                    (encoded.charAt(i * 4 + 2) << 8)  |
                    (encoded.charAt(i * 4 + 3));
        }
    }
    /**
     * writeBoolean sends one byte: 1 for true, 0 for false.
     */
    public final void sendBool(boolean flag) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Packet carrying a boolean (opcode opcodes[80]).
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[80]);
            packet.getOutput().writeBoolean(flag);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Same layout as sendCardsA and sendCardsD, which differ only in opcode; the receiver gets no
     * count, just one priority byte per non-null slot.
     */
    public final void sendCardsB(Unit[] unitArray) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send the priority byte of each non-null unit in unitArray (opcode opcodes[39]).
        GameScreen.menuStack.id();
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[39]);
            for (int i = opcodes[4]; i < unitArray.length; ++i) {
                if (unitArray[i] == null) continue;
                packet.getOutput().writeByte(unitArray[i].priority);
            }
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildRawPacket's sub-code byte opcodes[85].
     */
    public final void sendActionDS() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[85].
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[85]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[44] with the low eight bits of value.
     */
    public final void sendByteP(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying one byte at opcode opcodes[44].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[44]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildRawPacket's sub-code byte opcodes[34].
     */
    public final void sendActionDD() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[34].
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[34]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Skipped entirely while Actor.hasActiveEffect() is true. opcodes[10], which sendTripleIndexed
     * and sendTimed use as a comparison bound, is the message opcode here, and two big-endian
     * shorts follow. close is reached only when nothing throws.
     */
    public final void sendShortPair(int first, int second) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        if (Actor.hasActiveEffect()) return;
        try {
            Packet packet = new Packet((byte) opcodes[10]);
            packet.getOutput().writeShort(first);
            packet.getOutput().writeShort(second);
            this.connection.enqueue(packet);
            packet.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
    /**
     * The lock check comes first, so a locked state returns before any packet is built.
     */
    public final void sendShortR(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send a short (opcode opcodes[56]); suppressed when ActionType.locked is set.
        if (ActionType.locked) return;
        Packet packet = null;
        for (int i = opcodes[4]; i < GameState2.itemList.size(); ++i) {
            GameState2.itemList.elementAt(i);
        }
        try {
            packet = new Packet((byte) opcodes[56]);
            // writeShort keeps the low 16 bits of value, big-endian.
            packet.getOutput().writeShort(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * A null unitArray throws NullPointerException in the first pass, which is printed, and
     * nothing is queued.
     */
    public final void sendIndexedCards(int id, Unit[] unitArray) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send an int id plus a byte count and the priority byte of each
        // non-null unit in the array (opcode opcodes[49]).
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[49]);
            packet.getOutput().writeInt(id);
            // Two passes over the same array: the first counts non-null slots so that the count
            // byte can come before the priorities the second pass writes. The count starts from
            // opcodes[4] and grows by one per non-null slot, so for a, null, b the byte is
            // opcodes[4] + 2. It is written as one byte, so larger totals wrap.
            int count = opcodes[4];
            for (int i = opcodes[4]; i < unitArray.length; ++i) {
                if (unitArray[i] == null) continue;
                ++count;
            }
            packet.getOutput().writeByte(count);
            for (int i = opcodes[4]; i < unitArray.length; ++i) {
                if (unitArray[i] == null) continue;
                packet.getOutput().writeByte(unitArray[i].priority);
            }
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Same layout as buildPacketB with sub-code opcodes[11], followed by a string, but written
     * inline. enqueue sits outside the try, so it runs even after a caught write failure and
     * queues whatever was written.
     */
    public final void sendStringJ(String text) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Inline: builds a UTF packet with type opcodes[1]/subtype opcodes[11].
        Packet packet = new Packet((byte) opcodes[1]);
        try {
            packet.getOutput().writeByte(opcodes[11]);
            packet.getOutput().writeUTF(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.connection.enqueue(packet);
    }
    /**
     * Inline opcodes[1] packet with sub-code opcodes[3]. The same index under buildPacketA's outer
     * opcode is the login-info message, which stays distinct because the outer opcode differs. As
     * in sendStringJ, enqueue runs even when a write failed.
     */
    public final void sendStringBytes(String text, int first, int second) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Inline: builds a UTF packet with type opcodes[1]/subtype opcodes[3],
        // appending two bytes.
        Packet packet = new Packet((byte) opcodes[1]);
        try {
            packet.getOutput().writeByte(opcodes[3]);
            packet.getOutput().writeUTF(text);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.connection.enqueue(packet);
    }
    /**
     * Direct opcode opcodes[45] with a four-byte int payload.
     */
    public final void sendIntQ(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying one int at opcode opcodes[45].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[45]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Two UTF strings in argument order under direct opcode opcodes[91]; each has its own length
     * prefix, so the receiver can split them.
     */
    public final void sendTwoStrings(String string1, String string2) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[91]);
            packet.getOutput().writeUTF(string1);
            packet.getOutput().writeUTF(string2);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    public final void sendLoginStrings(String string1, String string2, String string3) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send the device info packet, then the login strings packet (opcode opcodes[5]).
        MessageSender.getInstance().sendLoginInfo();
        try {
            // Sub-code opcodes[5] in buildPacketA's group, the same outer opcode as the info
            // packet's opcodes[3].
            Packet packet = MessageSender.buildPacketA((byte) opcodes[5]);
            packet.getOutput().writeUTF(string1);
            packet.getOutput().writeUTF(string2);
            packet.getOutput().writeUTF(string3);
            // The two literal strings fill fixed positions four and five, between the three
            // arguments and the stored value.
            packet.getOutput().writeUTF("");
            packet.getOutput().writeUTF("");
            // RecordStorage.readString runs during the write. A null result would make writeUTF
            // throw NullPointerException, which the IOException handler does not catch, so it
            // reaches the caller.
            packet.getOutput().writeUTF(RecordStorage.readString(keyString));
            packet.getOutput().writeByte(GameMidlet.debugLevel);
            this.connection.enqueue(packet);
            packet.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * A null defender throws on every branch that writes it; the catch prints the exception and
     * nothing is queued.
     */
    public final void sendByteCards(byte rank, Unit attacker, Unit defender, Unit[] stack) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send a packet (opcode opcodes[134]) whose payload depends on rank
        // (0/opcodes[10]/opcodes[51]/opcodes[135]).
        GameScreen.menuStack.id();
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[134]);
            packet.getOutput().writeByte(rank);
            // rank 0 writes attacker, then defender, then each non-null stack entry. rank
            // opcodes[10] leaves out attacker. rank opcodes[51] or opcodes[135] sends defender
            // only. Any other rank leaves just the rank byte.
            if (rank == 0) {
                packet.getOutput().writeByte(attacker.priority);
                packet.getOutput().writeByte(defender.priority);
                // Each step adds opcodes[10] and narrows the sum to byte before comparing it with
                // stack.length.
                for (int i = opcodes[4]; i < stack.length; i = (byte) (i + opcodes[10])) {
                    if (stack[i] == null) continue;
                    packet.getOutput().writeByte(stack[i].priority);
                }
            } else if (rank == opcodes[10]) {
                packet.getOutput().writeByte(defender.priority);
                for (int i = opcodes[4]; i < stack.length; i = (byte) (i + opcodes[10])) {
                    if (stack[i] == null) continue;
                    packet.getOutput().writeByte(stack[i].priority);
                }
            } else if (rank == opcodes[51] || rank == opcodes[135]) {
                packet.getOutput().writeByte(defender.priority);
            }
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Two big-endian ints after buildPacketB's sub-code opcodes[36]; sendIntL uses the same index
     * in the raw group with a single int.
     */
    public final void sendIntPair(int first, int second) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[36] (via buildPacketB) carrying two ints.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[36]);
            packet.getOutput().writeInt(first);
            packet.getOutput().writeInt(second);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildPacketB's sub-code byte opcodes[63].
     */
    public final void sendActionDK() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[63].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[63]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[87] with one length-prefixed UTF string.
     */
    public final void sendStringP(String text) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[87] with one UTF string and enqueue it.
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[87]);
            packet.getOutput().writeUTF(text);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Counterpart of sendDebugShort: same opcode opcodes[137] but sub-byte opcodes[10], and the
     * trace uses shortLogPrefix. The short goes out whole, as two big-endian bytes.
     */
    public final void sendShortC(short value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        if (TraceLog.debugFlag) {
            TraceLog.logDebug(shortLogPrefix + value);
        }
        try {
            packet = new Packet((byte) opcodes[137]);
            packet.getOutput().writeByte(opcodes[10]);
            packet.getOutput().writeShort(value);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * Both arguments are narrowed: first to eight bits and second to 16, so a second of 65536
     * arrives as 0. buildPacketB's sub-code opcodes[15] is sendByteZ's single-byte message.
     */
    public final void sendBytePair(int first, int second) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send a byte plus a short (opcode opcodes[15]).
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[15]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeShort(second);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * One UTF string under direct opcode opcodes[21].
     */
    public final void sendStringQ(String string) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[21]);
            packet.getOutput().writeUTF(string);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * Same group and sub-code as sendByteShort (opcodes[132]); here the head byte is fixed to
     * opcodes[50], whereas sendByteShort lets the caller choose it.
     */
    public final void sendByteB3(byte value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send a sub-typed token packet (opcode opcodes[132] subtype opcodes[50]).
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[132]);
            packet.getOutput().writeByte(opcodes[50]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Four bytes in argument order under direct opcode opcodes[29]; the int arguments keep only
     * their low eight bits.
     */
    public final void sendFourBytes(byte head, int first, int second, int third) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send a packet carrying a byte followed by three other bytes (opcode opcodes[29]).
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[29]);
            packet.getOutput().writeByte(head);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            packet.getOutput().writeByte(third);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Index opcodes[73] is shared with sendIntY, which uses the raw group and adds an int.
     */
    public final void sendActionDD2() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[73].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[73]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[59] with no payload and no sub-code.
     */
    public final void sendActionDI() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Empty action packet with opcode opcodes[59].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[59]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Raw-group twin of sendIntPair's index opcodes[36], carrying one int instead of two.
     */
    public final void sendIntL(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a raw packet carrying one int at opcode opcodes[36].
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[36]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[58] with no payload.
     */
    public final void sendActionDH() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Empty action packet with opcode opcodes[58].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[58]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Raw group, sub-code opcodes[105], then a big-endian int; sendActionDB uses the same index
     * under buildPacketB with no payload.
     */
    public final void sendIntAi(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Packet carrying value (opcode opcodes[105]).
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[105]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    public final void sendCardsAndSuit(Unit referenceUnit, Unit[] stack) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send the priorities of the stack units whose type is opcodes[128]
        // (opcode opcodes[127]); when fewer than opcodes[39] match, show
        // StringConstants.tooFewCards instead of sending.
        GameScreen.menuStack.id();
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[127]);
            // A null referenceUnit throws NullPointerException before any matching, and the catch
            // prints it.
            packet.getOutput().writeByte(referenceUnit.priority);
            int matched = opcodes[4];
            for (int i = opcodes[4]; i < stack.length; ++i) {
                // Non-null entries of other types are skipped and not counted.
                if (stack[i] == null || stack[i].stats.type != opcodes[128]) continue;
                packet.getOutput().writeByte(stack[i].priority);
                ++matched;
            }
            // The check comes after the bytes are written, so a short selection builds the packet,
            // shows the message and returns; the finally block still closes it, and nothing is
            // queued.
            if (matched < opcodes[39]) {
                GameScreen.showMessage(StringConstants.tooFewCards);
                return;
            }
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildRawPacket's sub-code byte opcodes[25].
     */
    public final void sendActionDA() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[25].
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[25]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * writeByte keeps the low eight bits of the short: 258 arrives as 2, and -1 as 0xFF.
     */
    public final void sendShortB(short value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send the short as a single byte (opcode opcodes[130]); suppressed
        // when ActionType.locked is set.
        if (ActionType.locked) return;
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[130]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildPacketB's sub-code byte opcodes[114].
     */
    public final void sendActionDA2() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[114].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[114]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    public final void sendStringInt(String text, int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[88] with one UTF string + a zero byte; enqueue it.
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[88]);
            packet.getOutput().writeUTF(text);
            packet.getOutput().writeByte(opcodes[4]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildRawPacket's sub-code byte opcodes[82]; sendPairW uses the same
     * index under buildPacketB with a byte and an int.
     */
    public final void sendActionDR() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[82].
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[82]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Only the low eight bits of value follow sub-code opcodes[76]; sendStringX uses opcodes[76]
     * under buildPacketB with a string.
     */
    public final void sendIntAb(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a raw packet carrying one byte.
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[76]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Same layout as sendCardsB and sendCardsD, which use opcodes[39] and opcodes[136] instead of
     * opcodes[37].
     */
    public final void sendCardsA(Unit[] unitArray) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send the priority byte of each non-null unit in unitArray (opcode opcodes[37]).
        GameScreen.menuStack.id();
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[37]);
            for (int i = opcodes[4]; i < unitArray.length; ++i) {
                if (unitArray[i] == null) continue;
                packet.getOutput().writeByte(unitArray[i].priority);
            }
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * No try block: construction, enqueue and close run unguarded, so any exception reaches the
     * caller.
     */
    public final void sendActionCZ() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Empty action packet with opcode opcodes[8].
        Packet packet = new Packet((byte) opcodes[8]);
        this.connection.enqueue(packet);
        packet.close();
    }
    /**
     * One UTF string under direct opcode opcodes[92].
     */
    public final void sendStringT(String string) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[92]);
            packet.getOutput().writeUTF(string);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[81] with no payload.
     */
    public final void sendActionDQ() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Empty action packet with opcode opcodes[81].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[81]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Raw group, sub-code opcodes[86], then one length-prefixed UTF string.
     */
    public final void sendStringO(String text) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[86] with one UTF string and enqueue it.
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[86]);
            packet.getOutput().writeUTF(text);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildPacketB's sub-code byte opcodes[113].
     */
    public final void sendActionDZ() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[113].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[113]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Each string has its own two-byte length prefix, so the receiver can split first from second.
     */
    public final void sendTwoStringsG(String first, String second) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[93] (via buildPacketB) carrying two UTF
        // strings, then enqueue it.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[93]);
            packet.getOutput().writeUTF(first);
            packet.getOutput().writeUTF(second);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * A null head cannot occur because it is a primitive; only value is narrowed, so 300 arrives
     * as 44.
     */
    public final void sendByteShort(byte head, short value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[132] (via buildPacketB) carrying one byte +
        // one byte (truncated short).
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[132]);
            packet.getOutput().writeByte(head);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * opcodes[96] under buildPacketB is sendStringY's string message; here it follows the raw
     * outer opcode.
     */
    public final void sendIntAe(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Byte packet carrying the low byte of value (opcode opcodes[96]).
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[96]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[18] with the low eight bits of value.
     */
    public final void sendByteE(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying one byte at opcode opcodes[18].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[18]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[43] with a four-byte int payload.
     */
    public final void sendIntO(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying one int at opcode opcodes[43].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[43]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Decodes each fixed string with decodeString, then the large table into encodedTable.
     * decodeString reports a checksum mismatch only through its return value, and nothing here
     * checks the results.
     */
    private static void initStrings() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        prefixA = decodeString(new byte[]{});
        prefixB = decodeString(new byte[]{});
        prefixC = decodeString(new byte[]{});
        propertyName = decodeString(new byte[]{});
        keyString = decodeString(new byte[]{});
        MessageSender.deniedMessage = decodeString(new byte[]{});
        shortLogPrefix = decodeString(new byte[]{});
        MessageSender.debugLogPrefix = decodeString(new byte[]{});

        // Decode the packed opcode table string.
        byte[] bytes = new byte[822];
        bytes[0] = (byte)-117;
        bytes[1] = (byte)64;
        bytes[2] = (byte)-40;
        bytes[3] = (byte)-54;
        bytes[4] = (byte)-98;
        bytes[5] = (byte)9;
        bytes[6] = (byte)61;
        bytes[7] = (byte)107;
        bytes[8] = (byte)3;
        bytes[9] = (byte)-98;
        bytes[10] = (byte)-26;
        bytes[11] = (byte)114;
        bytes[12] = (byte)102;
        bytes[13] = (byte)81;
        bytes[14] = (byte)109;
        bytes[15] = (byte)-32;
        bytes[16] = (byte)91;
        bytes[17] = (byte)-112;
        bytes[18] = (byte)40;
        bytes[19] = (byte)26;
        bytes[20] = (byte)-82;
        bytes[21] = (byte)89;
        bytes[22] = (byte)109;
        bytes[23] = (byte)26;
        bytes[24] = (byte)83;
        bytes[25] = (byte)-82;
        bytes[26] = (byte)54;
        bytes[27] = (byte)-94;
        bytes[28] = (byte)-106;
        bytes[29] = (byte)-127;
        bytes[30] = (byte)92;
        bytes[31] = (byte)-109;
        bytes[32] = (byte)22;
        bytes[33] = (byte)-95;
        bytes[34] = (byte)55;
        bytes[35] = (byte)-21;
        bytes[36] = (byte)126;
        bytes[37] = (byte)-87;
        bytes[38] = (byte)-99;
        bytes[39] = (byte)-25;
        bytes[40] = (byte)99;
        bytes[41] = (byte)-2;
        bytes[42] = (byte)69;
        bytes[43] = (byte)-112;
        bytes[44] = (byte)-125;
        bytes[45] = (byte)-16;
        bytes[46] = (byte)-54;
        bytes[47] = (byte)118;
        bytes[48] = (byte)-5;
        bytes[49] = (byte)48;
        bytes[50] = (byte)72;
        bytes[51] = (byte)122;
        bytes[52] = (byte)14;
        bytes[53] = (byte)-7;
        bytes[54] = (byte)-46;
        bytes[55] = (byte)30;
        bytes[56] = (byte)-77;
        bytes[57] = (byte)14;
        bytes[58] = (byte)-106;
        bytes[59] = (byte)2;
        bytes[60] = (byte)-10;
        bytes[61] = (byte)-31;
        bytes[62] = (byte)-3;
        bytes[63] = (byte)-17;
        bytes[64] = (byte)-10;
        bytes[65] = (byte)65;
        bytes[66] = (byte)-41;
        bytes[67] = (byte)103;
        bytes[68] = (byte)27;
        bytes[69] = (byte)-118;
        bytes[70] = (byte)-96;
        bytes[71] = (byte)-59;
        bytes[72] = (byte)-61;
        bytes[73] = (byte)94;
        bytes[74] = (byte)-90;
        bytes[75] = (byte)50;
        bytes[76] = (byte)38;
        bytes[77] = (byte)17;
        bytes[78] = (byte)44;
        bytes[79] = (byte)2;
        bytes[80] = (byte)-101;
        bytes[81] = (byte)80;
        bytes[82] = (byte)-24;
        bytes[83] = (byte)-38;
        bytes[84] = (byte)-18;
        bytes[85] = (byte)25;
        bytes[86] = (byte)50;
        bytes[87] = (byte)-88;
        bytes[88] = (byte)-34;
        bytes[89] = (byte)45;
        bytes[90] = (byte)-69;
        bytes[91] = (byte)-119;
        bytes[92] = (byte)19;
        bytes[94] = (byte)90;
        bytes[95] = (byte)-66;
        bytes[96] = (byte)107;
        bytes[97] = (byte)-96;
        bytes[98] = (byte)56;
        bytes[99] = (byte)-22;
        bytes[100] = (byte)-66;
        bytes[101] = (byte)105;
        bytes[102] = (byte)66;
        bytes[103] = (byte)-5;
        bytes[104] = (byte)-18;
        bytes[105] = (byte)-3;
        bytes[106] = (byte)75;
        bytes[107] = (byte)66;
        bytes[108] = (byte)-61;
        bytes[109] = (byte)48;
        bytes[110] = (byte)10;
        bytes[111] = (byte)-72;
        bytes[112] = (byte)6;
        bytes[113] = (byte)-79;
        bytes[114] = (byte)71;
        bytes[115] = (byte)-21;
        bytes[116] = (byte)-117;
        bytes[117] = (byte)-6;
        bytes[118] = (byte)-48;
        bytes[119] = (byte)69;
        bytes[120] = (byte)-66;
        bytes[121] = (byte)-115;
        bytes[122] = (byte)27;
        bytes[123] = (byte)14;
        bytes[124] = (byte)-13;
        bytes[125] = (byte)-32;
        bytes[126] = (byte)-6;
        bytes[127] = (byte)-60;
        bytes[128] = (byte)54;
        bytes[129] = (byte)-127;
        bytes[130] = (byte)23;
        bytes[131] = (byte)-103;
        bytes[132] = (byte)-37;
        bytes[133] = (byte)-54;
        bytes[134] = (byte)-32;
        bytes[135] = (byte)-111;
        bytes[136] = (byte)78;
        bytes[137] = (byte)93;
        bytes[138] = (byte)43;
        bytes[139] = (byte)24;
        bytes[140] = (byte)-26;
        bytes[141] = (byte)-47;
        bytes[142] = (byte)-19;
        bytes[143] = (byte)-113;
        bytes[144] = (byte)-37;
        bytes[145] = (byte)16;
        bytes[146] = (byte)-87;
        bytes[147] = (byte)-18;
        bytes[148] = (byte)-21;
        bytes[149] = (byte)-102;
        bytes[150] = (byte)-80;
        bytes[151] = (byte)24;
        bytes[152] = (byte)30;
        bytes[153] = (byte)109;
        bytes[154] = (byte)-5;
        bytes[155] = (byte)-17;
        bytes[156] = (byte)83;
        bytes[157] = (byte)64;
        bytes[158] = (byte)-102;
        bytes[159] = (byte)-76;
        bytes[160] = (byte)-106;
        bytes[161] = (byte)33;
        bytes[162] = (byte)-73;
        bytes[163] = (byte)72;
        bytes[164] = (byte)59;
        bytes[165] = (byte)106;
        bytes[166] = (byte)64;
        bytes[167] = (byte)-54;
        bytes[168] = (byte)46;
        bytes[169] = (byte)61;
        bytes[170] = (byte)-117;
        bytes[171] = (byte)-49;
        bytes[172] = (byte)70;
        bytes[173] = (byte)49;
        bytes[174] = (byte)13;
        bytes[175] = (byte)47;
        bytes[176] = (byte)123;
        bytes[177] = (byte)-80;
        bytes[178] = (byte)-55;
        bytes[179] = (byte)-108;
        bytes[180] = (byte)-114;
        bytes[181] = (byte)121;
        bytes[182] = (byte)77;
        bytes[183] = (byte)87;
        bytes[184] = (byte)51;
        bytes[185] = (byte)-114;
        bytes[186] = (byte)21;
        bytes[187] = (byte)-44;
        bytes[188] = (byte)118;
        bytes[189] = (byte)97;
        bytes[190] = (byte)125;
        bytes[191] = (byte)127;
        bytes[192] = (byte)75;
        bytes[193] = (byte)-128;
        bytes[194] = (byte)25;
        bytes[195] = (byte)97;
        bytes[196] = (byte)94;
        bytes[197] = (byte)73;
        bytes[198] = (byte)125;
        bytes[199] = (byte)7;
        bytes[200] = (byte)67;
        bytes[201] = (byte)-34;
        bytes[202] = (byte)37;
        bytes[203] = (byte)-22;
        bytes[204] = (byte)-90;
        bytes[205] = (byte)-111;
        bytes[206] = (byte)-83;
        bytes[207] = (byte)79;
        bytes[208] = (byte)27;
        bytes[209] = (byte)-48;
        bytes[210] = (byte)105;
        bytes[211] = (byte)51;
        bytes[212] = (byte)-85;
        bytes[213] = (byte)-38;
        bytes[214] = (byte)-16;
        bytes[215] = (byte)-85;
        bytes[216] = (byte)94;
        bytes[217] = (byte)-83;
        bytes[218] = (byte)59;
        bytes[219] = (byte)52;
        bytes[220] = (byte)-109;
        bytes[221] = (byte)-128;
        bytes[222] = (byte)-38;
        bytes[223] = (byte)-32;
        bytes[224] = (byte)-42;
        bytes[225] = (byte)97;
        bytes[226] = (byte)-9;
        bytes[227] = (byte)-127;
        bytes[228] = (byte)-5;
        bytes[229] = (byte)-86;
        bytes[230] = (byte)-128;
        bytes[231] = (byte)16;
        bytes[232] = (byte)110;
        bytes[233] = (byte)125;
        bytes[234] = (byte)-53;
        bytes[235] = (byte)-74;
        bytes[236] = (byte)67;
        bytes[237] = (byte)-80;
        bytes[238] = (byte)-118;
        bytes[239] = (byte)58;
        bytes[240] = (byte)-122;
        bytes[241] = (byte)49;
        bytes[242] = (byte)-57;
        bytes[243] = (byte)6;
        bytes[244] = (byte)11;
        bytes[245] = (byte)122;
        bytes[246] = (byte)80;
        bytes[247] = (byte)26;
        bytes[248] = (byte)62;
        bytes[249] = (byte)13;
        bytes[250] = (byte)-101;
        bytes[251] = (byte)-69;
        bytes[252] = (byte)115;
        bytes[253] = (byte)96;
        bytes[254] = (byte)122;
        bytes[255] = (byte)-91;
        bytes[256] = (byte)-74;
        bytes[257] = (byte)1;
        bytes[258] = (byte)-105;
        bytes[259] = (byte)57;
        bytes[260] = (byte)91;
        bytes[261] = (byte)74;
        bytes[262] = (byte)96;
        bytes[263] = (byte)-15;
        bytes[264] = (byte)-50;
        bytes[265] = (byte)-35;
        bytes[266] = (byte)-85;
        bytes[267] = (byte)-73;
        bytes[268] = (byte)35;
        bytes[269] = (byte)16;
        bytes[270] = (byte)42;
        bytes[271] = (byte)66;
        bytes[272] = (byte)102;
        bytes[273] = (byte)-47;
        bytes[274] = (byte)103;
        bytes[275] = (byte)-124;
        bytes[276] = (byte)-82;
        bytes[277] = (byte)89;
        bytes[278] = (byte)109;
        bytes[279] = (byte)55;
        bytes[280] = (byte)83;
        bytes[281] = (byte)-82;
        bytes[282] = (byte)54;
        bytes[283] = (byte)-94;
        bytes[284] = (byte)-45;
        bytes[285] = (byte)-64;
        bytes[286] = (byte)26;
        bytes[287] = (byte)-40;
        bytes[288] = (byte)22;
        bytes[289] = (byte)-95;
        bytes[290] = (byte)55;
        bytes[291] = (byte)-88;
        bytes[292] = (byte)126;
        bytes[293] = (byte)-87;
        bytes[294] = (byte)-99;
        bytes[295] = (byte)-25;
        bytes[296] = (byte)99;
        bytes[297] = (byte)-2;
        bytes[298] = (byte)70;
        bytes[299] = (byte)-95;
        bytes[300] = (byte)-58;
        bytes[301] = (byte)-79;
        bytes[302] = (byte)-115;
        bytes[303] = (byte)-81;
        bytes[304] = (byte)-5;
        bytes[305] = (byte)48;
        bytes[306] = (byte)72;
        bytes[307] = (byte)15;
        bytes[308] = (byte)14;
        bytes[309] = (byte)-7;
        bytes[310] = (byte)-51;
        bytes[311] = (byte)-41;
        bytes[312] = (byte)-77;
        bytes[313] = (byte)14;
        bytes[314] = (byte)-106;
        bytes[315] = (byte)122;
        bytes[316] = (byte)-10;
        bytes[317] = (byte)-31;
        bytes[318] = (byte)-3;
        bytes[319] = (byte)-1;
        bytes[320] = (byte)-53;
        bytes[322] = (byte)-104;
        bytes[323] = (byte)-127;
        bytes[324] = (byte)27;
        bytes[325] = (byte)-118;
        bytes[326] = (byte)-96;
        bytes[327] = (byte)55;
        bytes[328] = (byte)-61;
        bytes[329] = (byte)94;
        bytes[330] = (byte)-90;
        bytes[331] = (byte)50;
        bytes[332] = (byte)38;
        bytes[333] = (byte)17;
        bytes[334] = (byte)45;
        bytes[335] = (byte)37;
        bytes[336] = (byte)-101;
        bytes[337] = (byte)80;
        bytes[338] = (byte)-24;
        bytes[339] = (byte)-38;
        bytes[340] = (byte)-18;
        bytes[341] = (byte)25;
        bytes[342] = (byte)50;
        bytes[343] = (byte)74;
        bytes[344] = (byte)19;
        bytes[345] = (byte)110;
        bytes[346] = (byte)-10;
        bytes[347] = (byte)98;
        bytes[348] = (byte)86;
        bytes[349] = (byte)65;
        bytes[350] = (byte)28;
        bytes[351] = (byte)-41;
        bytes[352] = (byte)107;
        bytes[353] = (byte)-96;
        bytes[354] = (byte)56;
        bytes[355] = (byte)-22;
        bytes[356] = (byte)-66;
        bytes[357] = (byte)105;
        bytes[358] = (byte)66;
        bytes[359] = (byte)-20;
        bytes[360] = (byte)35;
        bytes[361] = (byte)-66;
        bytes[362] = (byte)6;
        bytes[363] = (byte)-110;
        bytes[364] = (byte)-122;
        bytes[365] = (byte)113;
        bytes[366] = (byte)76;
        bytes[367] = (byte)-91;
        bytes[368] = (byte)59;
        bytes[369] = (byte)-16;
        bytes[370] = (byte)8;
        bytes[371] = (byte)58;
        bytes[372] = (byte)78;
        bytes[373] = (byte)-71;
        bytes[374] = (byte)-110;
        bytes[375] = (byte)51;
        bytes[376] = (byte)-66;
        bytes[377] = (byte)-115;
        bytes[378] = (byte)27;
        bytes[379] = (byte)46;
        bytes[380] = (byte)-13;
        bytes[381] = (byte)-32;
        bytes[382] = (byte)-6;
        bytes[383] = (byte)59;
        bytes[384] = (byte)54;
        bytes[385] = (byte)-127;
        bytes[386] = (byte)23;
        bytes[387] = (byte)-37;
        bytes[388] = (byte)-37;
        bytes[389] = (byte)-54;
        bytes[390] = (byte)-32;
        bytes[391] = (byte)85;
        bytes[392] = (byte)78;
        bytes[393] = (byte)93;
        bytes[394] = (byte)43;
        bytes[395] = (byte)112;
        bytes[396] = (byte)-93;
        bytes[397] = (byte)-112;
        bytes[398] = (byte)-86;
        bytes[400] = (byte)-37;
        bytes[401] = (byte)16;
        bytes[402] = (byte)-88;
        bytes[403] = (byte)-102;
        bytes[404] = (byte)46;
        bytes[405] = (byte)-39;
        bytes[406] = (byte)-14;
        bytes[407] = (byte)-123;
        bytes[408] = (byte)30;
        bytes[409] = (byte)109;
        bytes[410] = (byte)-5;
        bytes[411] = (byte)-78;
        bytes[412] = (byte)22;
        bytes[413] = (byte)1;
        bytes[414] = (byte)-35;
        bytes[415] = (byte)-33;
        bytes[416] = (byte)-85;
        bytes[417] = (byte)96;
        bytes[418] = (byte)-7;
        bytes[419] = (byte)-50;
        bytes[420] = (byte)-2;
        bytes[421] = (byte)41;
        bytes[422] = (byte)29;
        bytes[423] = (byte)103;
        bytes[424] = (byte)-29;
        bytes[425] = (byte)126;
        bytes[426] = (byte)-59;
        bytes[427] = (byte)56;
        bytes[428] = (byte)70;
        bytes[429] = (byte)49;
        bytes[430] = (byte)13;
        bytes[431] = (byte)47;
        bytes[432] = (byte)123;
        bytes[433] = (byte)-80;
        bytes[434] = (byte)-55;
        bytes[435] = (byte)-123;
        bytes[436] = (byte)75;
        bytes[437] = (byte)58;
        bytes[438] = (byte)16;
        bytes[439] = (byte)-62;
        bytes[440] = (byte)51;
        bytes[441] = (byte)-114;
        bytes[442] = (byte)22;
        bytes[443] = (byte)-126;
        bytes[444] = (byte)118;
        bytes[445] = (byte)97;
        bytes[446] = (byte)124;
        bytes[447] = (byte)-108;
        bytes[448] = (byte)75;
        bytes[449] = (byte)-128;
        bytes[450] = (byte)24;
        bytes[451] = (byte)10;
        bytes[452] = (byte)94;
        bytes[453] = (byte)73;
        bytes[454] = (byte)98;
        bytes[455] = (byte)56;
        bytes[456] = (byte)-114;
        bytes[457] = (byte)-99;
        bytes[458] = (byte)107;
        bytes[459] = (byte)38;
        bytes[460] = (byte)-90;
        bytes[461] = (byte)-111;
        bytes[462] = (byte)-83;
        bytes[463] = (byte)79;
        bytes[464] = (byte)27;
        bytes[465] = (byte)-48;
        bytes[466] = (byte)105;
        bytes[467] = (byte)38;
        bytes[468] = (byte)-85;
        bytes[469] = (byte)-38;
        bytes[470] = (byte)-16;
        bytes[471] = (byte)24;
        bytes[472] = (byte)94;
        bytes[473] = (byte)-83;
        bytes[474] = (byte)59;
        bytes[475] = (byte)56;
        bytes[476] = (byte)-42;
        bytes[477] = (byte)-63;
        bytes[478] = (byte)-99;
        bytes[479] = (byte)-97;
        bytes[480] = (byte)-21;
        bytes[481] = (byte)32;
        bytes[482] = (byte)-71;
        bytes[483] = (byte)23;
        bytes[484] = (byte)62;
        bytes[485] = (byte)-23;
        bytes[486] = (byte)-35;
        bytes[487] = (byte)-89;
        bytes[488] = (byte)-93;
        bytes[489] = (byte)62;
        bytes[490] = (byte)-123;
        bytes[491] = (byte)124;
        bytes[492] = (byte)67;
        bytes[493] = (byte)-80;
        bytes[494] = (byte)-118;
        bytes[495] = (byte)-105;
        bytes[496] = (byte)-122;
        bytes[497] = (byte)49;
        bytes[498] = (byte)-57;
        bytes[499] = (byte)24;
        bytes[500] = (byte)-50;
        bytes[501] = (byte)57;
        bytes[502] = (byte)13;
        bytes[503] = (byte)-105;
        bytes[504] = (byte)-13;
        bytes[505] = (byte)78;
        bytes[506] = (byte)-42;
        bytes[507] = (byte)47;
        bytes[508] = (byte)54;
        bytes[509] = (byte)33;
        bytes[510] = (byte)61;
        bytes[511] = (byte)63;
        bytes[512] = (byte)-117;
        bytes[513] = (byte)64;
        bytes[514] = (byte)-40;
        bytes[515] = (byte)-74;
        bytes[516] = (byte)-98;
        bytes[517] = (byte)9;
        bytes[518] = (byte)61;
        bytes[519] = (byte)71;
        bytes[520] = (byte)3;
        bytes[521] = (byte)-98;
        bytes[522] = (byte)-26;
        bytes[523] = (byte)25;
        bytes[524] = (byte)102;
        bytes[525] = (byte)81;
        bytes[526] = (byte)109;
        bytes[527] = (byte)15;
        bytes[528] = (byte)91;
        bytes[529] = (byte)-112;
        bytes[530] = (byte)40;
        bytes[531] = (byte)104;
        bytes[532] = (byte)-82;
        bytes[533] = (byte)89;
        bytes[534] = (byte)109;
        bytes[535] = (byte)55;
        bytes[536] = (byte)83;
        bytes[537] = (byte)-82;
        bytes[538] = (byte)53;
        bytes[539] = (byte)-4;
        bytes[540] = (byte)-106;
        bytes[541] = (byte)-127;
        bytes[542] = (byte)93;
        bytes[543] = (byte)95;
        bytes[544] = (byte)43;
        bytes[545] = (byte)-32;
        bytes[546] = (byte)121;
        bytes[547] = (byte)40;
        bytes[548] = (byte)126;
        bytes[549] = (byte)-87;
        bytes[550] = (byte)-99;
        bytes[551] = (byte)-25;
        bytes[552] = (byte)99;
        bytes[553] = (byte)-2;
        bytes[554] = (byte)69;
        bytes[555] = (byte)-46;
        bytes[556] = (byte)-58;
        bytes[557] = (byte)-79;
        bytes[558] = (byte)-115;
        bytes[559] = (byte)-81;
        bytes[560] = (byte)-5;
        bytes[561] = (byte)48;
        bytes[562] = (byte)73;
        bytes[563] = (byte)117;
        bytes[564] = (byte)14;
        bytes[565] = (byte)-7;
        bytes[566] = (byte)-51;
        bytes[567] = (byte)-41;
        bytes[568] = (byte)-77;
        bytes[569] = (byte)14;
        bytes[570] = (byte)-107;
        bytes[571] = (byte)98;
        bytes[572] = (byte)-10;
        bytes[573] = (byte)-31;
        bytes[574] = (byte)-3;
        bytes[575] = (byte)-1;
        bytes[576] = (byte)-53;
        bytes[578] = (byte)-103;
        bytes[579] = (byte)-40;
        bytes[580] = (byte)-34;
        bytes[581] = (byte)-55;
        bytes[582] = (byte)-3;
        bytes[583] = (byte)-121;
        bytes[584] = (byte)-61;
        bytes[585] = (byte)94;
        bytes[586] = (byte)-91;
        bytes[587] = (byte)98;
        bytes[588] = (byte)38;
        bytes[589] = (byte)17;
        bytes[590] = (byte)45;
        bytes[591] = (byte)-49;
        bytes[592] = (byte)-101;
        bytes[593] = (byte)80;
        bytes[594] = (byte)-23;
        bytes[595] = (byte)-117;
        bytes[596] = (byte)-18;
        bytes[597] = (byte)25;
        bytes[598] = (byte)45;
        bytes[599] = (byte)119;
        bytes[600] = (byte)19;
        bytes[601] = (byte)110;
        bytes[602] = (byte)-11;
        bytes[603] = (byte)48;
        bytes[604] = (byte)86;
        bytes[605] = (byte)65;
        bytes[606] = (byte)29;
        bytes[607] = (byte)31;
        bytes[608] = (byte)107;
        bytes[609] = (byte)-96;
        bytes[610] = (byte)57;
        bytes[611] = (byte)-71;
        bytes[612] = (byte)-66;
        bytes[613] = (byte)105;
        bytes[614] = (byte)93;
        bytes[615] = (byte)39;
        bytes[616] = (byte)35;
        bytes[617] = (byte)-66;
        bytes[618] = (byte)6;
        bytes[619] = (byte)-48;
        bytes[620] = (byte)-122;
        bytes[621] = (byte)113;
        bytes[622] = (byte)77;
        bytes[623] = (byte)111;
        bytes[624] = (byte)59;
        bytes[625] = (byte)-16;
        bytes[626] = (byte)8;
        bytes[627] = (byte)126;
        bytes[628] = (byte)78;
        bytes[629] = (byte)-71;
        bytes[630] = (byte)-115;
        bytes[631] = (byte)23;
        bytes[632] = (byte)115;
        bytes[633] = (byte)-50;
        bytes[634] = (byte)86;
        bytes[635] = (byte)-127;
        bytes[636] = (byte)-74;
        bytes[637] = (byte)-95;
        bytes[638] = (byte)-67;
        bytes[639] = (byte)-65;
        bytes[640] = (byte)11;
        bytes[641] = (byte)-64;
        bytes[642] = (byte)88;
        bytes[643] = (byte)15;
        bytes[644] = (byte)30;
        bytes[645] = (byte)-119;
        bytes[646] = (byte)-67;
        bytes[647] = (byte)-57;
        bytes[648] = (byte)-125;
        bytes[649] = (byte)30;
        bytes[650] = (byte)101;
        bytes[651] = (byte)-112;
        bytes[652] = (byte)-26;
        bytes[653] = (byte)-47;
        bytes[654] = (byte)-19;
        bytes[655] = (byte)-113;
        bytes[656] = (byte)-37;
        bytes[657] = (byte)16;
        bytes[658] = (byte)-87;
        bytes[659] = (byte)-3;
        bytes[660] = (byte)46;
        bytes[661] = (byte)-39;
        bytes[662] = (byte)-19;
        bytes[663] = (byte)-73;
        bytes[664] = (byte)-45;
        bytes[665] = (byte)46;
        bytes[666] = (byte)-75;
        bytes[667] = (byte)71;
        bytes[668] = (byte)22;
        bytes[669] = (byte)1;
        bytes[670] = (byte)-35;
        bytes[671] = (byte)-33;
        bytes[672] = (byte)-85;
        bytes[673] = (byte)96;
        bytes[674] = (byte)-7;
        bytes[675] = (byte)-47;
        bytes[676] = (byte)-2;
        bytes[677] = (byte)41;
        bytes[678] = (byte)29;
        bytes[679] = (byte)103;
        bytes[680] = (byte)-29;
        bytes[681] = (byte)126;
        bytes[682] = (byte)-59;
        bytes[683] = (byte)58;
        bytes[684] = (byte)70;
        bytes[685] = (byte)49;
        bytes[686] = (byte)13;
        bytes[687] = (byte)47;
        bytes[688] = (byte)123;
        bytes[689] = (byte)-80;
        bytes[690] = (byte)-55;
        bytes[691] = (byte)-128;
        bytes[692] = (byte)-114;
        bytes[693] = (byte)121;
        bytes[694] = (byte)77;
        bytes[695] = (byte)87;
        bytes[696] = (byte)51;
        bytes[697] = (byte)-114;
        bytes[698] = (byte)21;
        bytes[699] = (byte)-1;
        bytes[700] = (byte)118;
        bytes[701] = (byte)97;
        bytes[702] = (byte)125;
        bytes[703] = (byte)127;
        bytes[704] = (byte)75;
        bytes[705] = (byte)-128;
        bytes[706] = (byte)25;
        bytes[707] = (byte)6;
        bytes[708] = (byte)94;
        bytes[709] = (byte)73;
        bytes[710] = (byte)125;
        bytes[711] = (byte)7;
        bytes[712] = (byte)67;
        bytes[713] = (byte)-34;
        bytes[714] = (byte)37;
        bytes[715] = (byte)-23;
        bytes[716] = (byte)-90;
        bytes[717] = (byte)-111;
        bytes[718] = (byte)-83;
        bytes[719] = (byte)79;
        bytes[720] = (byte)27;
        bytes[721] = (byte)-48;
        bytes[722] = (byte)105;
        bytes[723] = (byte)41;
        bytes[724] = (byte)-85;
        bytes[725] = (byte)-38;
        bytes[726] = (byte)-16;
        bytes[727] = (byte)30;
        bytes[728] = (byte)94;
        bytes[729] = (byte)-83;
        bytes[730] = (byte)59;
        bytes[731] = (byte)75;
        bytes[732] = (byte)-109;
        bytes[733] = (byte)-128;
        bytes[734] = (byte)-38;
        bytes[735] = (byte)53;
        bytes[736] = (byte)-21;
        bytes[737] = (byte)32;
        bytes[738] = (byte)-72;
        bytes[739] = (byte)106;
        bytes[740] = (byte)62;
        bytes[741] = (byte)-23;
        bytes[742] = (byte)-62;
        bytes[743] = (byte)-100;
        bytes[744] = (byte)110;
        bytes[745] = (byte)125;
        bytes[746] = (byte)-53;
        bytes[747] = (byte)-67;
        bytes[748] = (byte)67;
        bytes[749] = (byte)-80;
        bytes[750] = (byte)-118;
        bytes[751] = (byte)-102;
        bytes[752] = (byte)-122;
        bytes[753] = (byte)49;
        bytes[754] = (byte)-58;
        bytes[755] = (byte)-66;
        bytes[756] = (byte)-14;
        bytes[757] = (byte)122;
        bytes[758] = (byte)80;
        bytes[759] = (byte)-43;
        bytes[760] = (byte)-13;
        bytes[761] = (byte)-107;
        bytes[762] = (byte)-101;
        bytes[763] = (byte)-125;
        bytes[764] = (byte)115;
        bytes[765] = (byte)-111;
        bytes[766] = (byte)122;
        bytes[767] = (byte)124;
        bytes[768] = (byte)-75;
        bytes[769] = (byte)68;
        bytes[770] = (byte)30;
        bytes[771] = (byte)11;
        bytes[772] = (byte)91;
        bytes[773] = (byte)74;
        bytes[774] = (byte)-48;
        bytes[775] = (byte)4;
        bytes[776] = (byte)-50;
        bytes[777] = (byte)-36;
        bytes[778] = (byte)-26;
        bytes[779] = (byte)53;
        bytes[780] = (byte)35;
        bytes[781] = (byte)16;
        bytes[782] = (byte)42;
        bytes[783] = (byte)-35;
        bytes[784] = (byte)102;
        bytes[785] = (byte)-47;
        bytes[786] = (byte)103;
        bytes[787] = (byte)82;
        bytes[788] = (byte)107;
        bytes[789] = (byte)26;
        bytes[790] = (byte)48;
        bytes[791] = (byte)-51;
        bytes[792] = (byte)-98;
        bytes[793] = (byte)-19;
        bytes[794] = (byte)123;
        bytes[795] = (byte)25;
        bytes[796] = (byte)-45;
        bytes[797] = (byte)-64;
        bytes[798] = (byte)26;
        bytes[799] = (byte)-101;
        bytes[800] = (byte)22;
        bytes[801] = (byte)-95;
        bytes[802] = (byte)55;
        bytes[803] = (byte)103;
        bytes[804] = (byte)-69;
        bytes[805] = (byte)-22;
        bytes[806] = (byte)-64;
        bytes[807] = (byte)-85;
        bytes[808] = (byte)-82;
        bytes[809] = (byte)-67;
        bytes[810] = (byte)11;
        bytes[811] = (byte)109;
        bytes[812] = (byte)-125;
        bytes[813] = (byte)-16;
        bytes[814] = (byte)-54;
        bytes[815] = (byte)105;
        bytes[816] = (byte)-58;
        bytes[817] = (byte)113;
        bytes[818] = (byte)7;
        bytes[819] = (byte)48;
        bytes[820] = (byte)100;
        bytes[821] = (byte)-61;
        // Assigned last; initOpcodeTable, which runs right after initStrings, depends on this
        // field.
        MessageSender.encodedTable = decodeString(bytes);
    }
    /**
     * buildPacketB sub-code opcodes[75] with one UTF string; sendByteAa uses the same index in the
     * raw group with a byte.
     */
    public final void sendStringW(String string) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = buildPacketB((byte) opcodes[75]);
            packet.getOutput().writeUTF(string);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * Layout: direct opcode opcodes[131], the head byte, then the length-prefixed string.
     */
    public final void sendByteString(byte head, String text) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[131] with one byte + one UTF string; enqueue it.
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[131]);
            packet.getOutput().writeByte(head);
            packet.getOutput().writeUTF(text);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Writes referenceUnit's priority, then the priority of each non-null stack entry whose type
     * is opcodes[123], opcodes[124] or opcodes[126], with no count. The console lines print
     * GameState2.entryList's size before and after queuing.
     */
    public final void sendCardsWithCount(Unit referenceUnit, Unit[] stack) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        System.out.println("1");
        GameScreen.menuStack.id();
        Packet packet = null;
        System.out.println(String.valueOf(GameState2.entryList.size()));
        try {
            packet = new Packet((byte) opcodes[125]);
            packet.getOutput().writeByte(referenceUnit.priority);
            for (int i = opcodes[4]; i < stack.length; ++i) {
                if (stack[i] == null ||
                    (stack[i].stats.type != opcodes[123] &&
                     stack[i].stats.type != opcodes[124] &&
                     stack[i].stats.type != opcodes[126])) continue;
                packet.getOutput().writeByte(stack[i].priority);
            }
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
        System.out.println(String.valueOf(GameState2.entryList.size()));
    }
    /**
     * buildPacketB sub-code opcodes[115], then a big-endian int.
     */
    public final void sendIntAn(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[115] (via buildPacketB) carrying one int.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[115]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[26] with no payload.
     */
    public final void sendActionDB2() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Empty action packet with opcode opcodes[26].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[26]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The token byte is read at call time and comes before the string.
     */
    public final void sendStringZ(String text) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[104] (via buildPacketB) carrying
        // GameState2.token and one UTF string, then enqueue it.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[104]);
            packet.getOutput().writeByte(GameState2.token);
            packet.getOutput().writeUTF(text);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Two bytes under direct opcode opcodes[27], each the low eight bits of its argument.
     */
    public final void sendBytePairV(int first, int second) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send two bytes (opcode opcodes[27]).
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[27]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildPacketB's sub-code byte opcodes[109].
     */
    public final void sendActionDX() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[109].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[109]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Shares opcodes[31] with sendShortStringByte, whose packet is this layout plus one trailing
     * byte.
     */
    public final void sendShortString(short value, String text) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[31] with one short + one UTF string; enqueue it.
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[31]);
            packet.getOutput().writeShort(value);
            packet.getOutput().writeUTF(text);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildPacketB's sub-code byte opcodes[100].
     */
    public final void sendActionDU() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[100].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[100]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet is built inside the try with no finally, and it is queued right after its two
     * bytes are written.
     */
    public final void sendByteAt(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send a fixed opcodes[4] index byte plus a value byte (opcode opcodes[138]).
        try {
            Packet packet = new Packet((byte) opcodes[138]);
            packet.getOutput().writeByte(opcodes[4]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
    /**
     * Direct opcode opcodes[48] with no payload.
     */
    public final void sendActionDG() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Empty action packet with opcode opcodes[48].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[48]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Index opcodes[79] in the raw group; sendThreeBytes uses it under buildPacketB with three
     * bytes.
     */
    public final void sendActionDP() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[79].
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[79]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildPacketB's sub-code byte opcodes[66].
     */
    public final void sendActionDN() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[66].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[66]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildPacketB's sub-code byte opcodes[112].
     */
    public final void sendActionDY() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[112].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[112]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[83] with the low eight bits of value.
     */
    public final void sendByteAd(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying one byte at opcode opcodes[83].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[83]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildPacketB's sub-code byte opcodes[99].
     */
    public final void sendActionDT() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[99].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[99]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * buildPacketB sub-code opcodes[15]; sendBytePair uses the same index in the raw group with a
     * byte and a short.
     */
    public final void sendByteZ(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a byte-only packet (via buildPacketB) carrying value.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[15]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * buildPacketB sub-code opcodes[107], then one UTF string.
     */
    public final void sendStringV(String text) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[107] with one UTF string and enqueue it.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[107]);
            packet.getOutput().writeUTF(text);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    public final void sendThreeIndexed(int first, int second, int third) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying two bytes (opcode opcodes[60]), no
        // third field. (third is accepted but unused.)
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[60]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Shares opcode opcodes[6] with sendShortStringB; here close runs only when no exception
     * occurs.
     */
    public final void sendThreeStrings(String first, String second, String third) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[6] with three UTF strings and enqueue it.
        try {
            Packet packet = new Packet((byte) opcodes[6]);
            packet.getOutput().writeUTF(first);
            packet.getOutput().writeUTF(second);
            packet.getOutput().writeUTF(third);
            this.connection.enqueue(packet);
            packet.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
    /**
     * writeShort keeps the low 16 bits, so 65537 arrives as 1.
     */
    public final void sendShortAr(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a short-only packet of opcode opcodes[129] carrying value.
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[129]);
            packet.getOutput().writeShort(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Sends position as one byte under direct opcode opcodes[20], then may refresh game state.
     */
    public final void sendByteG(int position) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[20]);
            packet.getOutput().writeByte(position);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

        // Refresh when the selected slot holds an entry whose effect type is opcodes[21].
        if (Actor.getInstance().altFrames[position] != null &&
            Actor.getInstance().altFrames[position].stats.effectType == opcodes[21]) {
            GameState2 gs = GameState2.getInstance();
            gs.refresh();
            Banner.show("");
        }
    }
    /**
     * A null unit throws while writing its priority; the catch prints it and nothing is queued.
     */
    public final void sendCardSingle(Unit unit) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send a single card priority (opcode opcodes[40]).
        GameScreen.menuStack.id();
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[40]);
            packet.getOutput().writeByte(unit.priority);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[17] with the low eight bits of value.
     */
    public final void sendByteD(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying one byte at opcode opcodes[17].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[17]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Treats the last two bytes as a big-endian 16-bit checksum of the decoded content. Each
     * content byte is XORed with (i * 13) & 0xFF and with key entries, then a key entry is
     * subtracted; the 0xFF masks keep each term between 0 and 255.
     */
    private static String decodeString(byte[] encoded) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};  // No key bytes.
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        // Rolling checksum over decoded bytes (16-bit mask per step).
        int sum = 0;
        // Checksum: sum = sum * 31 + byte, cut to 16 bits at each step. For content bytes 1 and 2
        // it goes 1, then 31 + 2 = 33, so the trailing bytes must be 0x00 0x21.
        for (int i = 0; i < length; i++) {
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // High byte first: trailing bytes 0x01, 0x02 give 258.
        int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        // A mismatch returns the fallback string instead of throwing, so callers get no error.
        if (sum != expected) return "";
        try {
            // The content is read as UTF-8; an exception from the conversion also returns the
            // fallback.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * buildPacketB sub-code opcodes[96]; sendIntAe uses the same index in the raw group with a
     * byte.
     */
    public final void sendStringY(String text) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[96] (via buildPacketB) carrying one UTF string,
        // then enqueue it.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[96]);
            packet.getOutput().writeUTF(text);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * A null card throws before amount is written; the catch prints it and nothing is queued.
     */
    public final void sendCardInt(Unit card, int amount) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send a card priority plus an int parameter (opcode opcodes[117]).
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[117]);
            packet.getOutput().writeByte(card.priority);
            packet.getOutput().writeInt(amount);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Raw-group sub-code opcodes[77], then the low eight bits of value.
     */
    public final void sendByteAc(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a raw packet carrying one byte.
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[77]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildPacketB's sub-code byte opcodes[102].
     */
    public final void sendActionDW() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[102].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[102]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * buildPacketB sub-code opcodes[111], then a big-endian int.
     */
    public final void sendIntAl(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[111] (via buildPacketB) carrying one int.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[111]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[70] with a four-byte int payload.
     */
    public final void sendIntV(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[70]);
            packet.getOutput().writeInt(value);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * Third helper, with outer opcode opcodes[0]; only the login-info, login-strings and
     * sendStringI messages use it. Write failures are printed and the packet is still returned.
     */
    private static Packet buildPacketA(byte code) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = new Packet((byte) opcodes[0]);
        prefixA.concat(String.valueOf(code));
        try {
            packet.getOutput().writeByte(code);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return packet;
    }
    /**
     * An int, then one byte (the low eight bits of bytePair), under direct opcode opcodes[14].
     */
    public final void sendIntBytePair(int value, int bytePair) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[14]);
            packet.getOutput().writeInt(value);
            packet.getOutput().writeByte(bytePair);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * Two bytes under direct opcode opcodes[13].
     */
    public final void sendBytePairO(int first, int second) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying two bytes at opcode opcodes[13].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[13]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * buildPacketB sub-code opcodes[98], then a big-endian int.
     */
    public final void sendIntAf(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[98] (via buildPacketB) carrying one int.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[98]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Raw group, sub-code opcodes[35]; sendIntAm uses the same index under buildPacketB.
     */
    public final void sendIntK(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a raw packet carrying one int at opcode opcodes[35].
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[35]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The int comes before the string on the wire, the reverse of the parameter order.
     */
    public final void sendStringInt2(String text, int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[97] with one int + one UTF string; enqueue it.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[97]);
            packet.getOutput().writeInt(value);
            packet.getOutput().writeUTF(text);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Index opcodes[7] also appears in sendStringI, under buildPacketA, where a string follows.
     */
    public final void sendActionDJ() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Packet of opcode opcodes[7].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[7]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Shared by sendPairForwarded, which calls it with no check, and sendPairS, which calls it
     * only after the action-state check.
     */
    private void sendTimed(int head, int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet (opcode opcodes[22]): writes a byte then an int
        // (opcodes[10] if value <= opcodes[10]).
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[22]);
            packet.getOutput().writeByte(head);
            // Clamps the int from below: any value at or under opcodes[10] is replaced by
            // opcodes[10] itself, so the receiver never gets a smaller number.
            if (value > opcodes[10]) {
                packet.getOutput().writeInt(value);
            } else {
                packet.getOutput().writeInt(opcodes[10]);
            }
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * buildPacketB sub-code opcodes[110], then a big-endian int.
     */
    public final void sendIntAk(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[110] (via buildPacketB) carrying one int.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[110]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * String first, then the low eight bits of value.
     */
    public final void sendStringByte(String text, int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[108] with one UTF string + one byte; enqueue it.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[108]);
            packet.getOutput().writeUTF(text);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Login group (buildPacketA) with sub-code opcodes[7]; only IOException is caught, and close
     * is reached only on success.
     */
    public final void sendStringI(String string) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        try {
            Packet packet = buildPacketA((byte) opcodes[7]);
            packet.getOutput().writeUTF(string);
            connection.enqueue(packet);
            packet.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Direct opcode opcodes[46] with no payload.
     */
    public final void sendActionDE() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Empty packet of opcode opcodes[46].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[46]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * opcodes[82] also marks sendActionDR, in the raw group and with no payload.
     */
    public final void sendPairW(int head, int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send a byte plus an int (opcode opcodes[82]); uses buildPacketB.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[82]);
            packet.getOutput().writeByte(head);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The short goes out whole as two big-endian bytes.
     */
    public final void sendShortA(short value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying one short at opcode opcodes[30].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[30]);
            packet.getOutput().writeShort(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The packet holds only buildPacketB's sub-code byte opcodes[64].
     */
    public final void sendActionDL() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Action packet with opcode opcodes[64].
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[64]);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Raw-group sub-code opcodes[75] with one byte; sendStringW uses the same index under
     * buildPacketB.
     */
    public final void sendByteAa(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a raw packet carrying one byte.
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[75]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * The trailing byte is the only difference from sendShortString's packet at the same opcode.
     */
    public final void sendShortStringByte(short value, String text, byte tail) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[31] with one short + one UTF string + one byte;
        // enqueue it.
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[31]);
            packet.getOutput().writeShort(value);
            packet.getOutput().writeUTF(text);
            packet.getOutput().writeByte(tail);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[24] with the low 16 bits of value.
     */
    public final void sendShortH(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send a single short (opcode opcodes[24]).
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[24]);
            packet.getOutput().writeShort(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    public final void sendPairS(int head, int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Show deniedMessage unless the current action state allows it, then
        // queue the packet.
        if (!(ActionType.isReady(ActionType.state) || ActionType.isActive(ActionType.state))) {
            GameScreen.showMessage(deniedMessage);
            return;
        }
        GameScreen.menuStack.id();
        this.sendTimed(head, value);
    }
    /**
     * Joins the two strings with one space, so "ab" and "cd" go out as "ab cd", followed by tail;
     * exceptions are dropped with no output.
     */
    public final void sendStringByte2(String string, String string2, byte tail) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        String combined = string + " " + string2;
        try {
            packet = new Packet((byte) opcodes[90]);
            packet.getOutput().writeUTF(combined);
            packet.getOutput().writeByte(tail);
            connection.enqueue(packet);
        } catch (Exception e) {
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[57] with the low eight bits of value.
     */
    public final void sendByteS(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying one byte at opcode opcodes[57].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[57]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Raw group, sub-code opcodes[106], then an int; sendActionDF uses the same index under
     * buildPacketB with a token byte.
     */
    public final void sendIntAj(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Packet carrying value (opcode opcodes[106]).
        Packet packet = null;
        try {
            packet = MessageSender.buildRawPacket((byte) opcodes[106]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * One UTF string under direct opcode opcodes[74].
     */
    public final void sendStringN(String string) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[74]);
            packet.getOutput().writeUTF(string);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * Same layout as sendActionDF, at sub-code opcodes[120] instead of opcodes[106].
     */
    public final void sendActionDE2() {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send a GameState2.token byte (opcode opcodes[120]).
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[120]);
            packet.getOutput().writeByte(GameState2.token);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    public final void sendShortStringB(short value, String text) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying a string followed by a short
        //  (opcode opcodes[6]).
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[6]);
            // The string comes before the short, the reverse of sendShortString.
            packet.getOutput().writeUTF(text);
            packet.getOutput().writeShort(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[69] with a four-byte int payload.
     */
    public final void sendIntU(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying one int at opcode opcodes[69].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[69]);
            packet.getOutput().writeInt(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Direct opcode opcodes[19] with the low eight bits of value.
     */
    public final void sendByteF(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build and queue a packet carrying one byte at opcode opcodes[19].
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[19]);
            packet.getOutput().writeByte(value);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * buildPacketB sub-code opcodes[76] with one string; sendIntAb uses the raw-group twin with a
     * byte.
     */
    public final void sendStringX(String text) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Build a packet with opcode opcodes[76] (via buildPacketB) carrying one UTF string,
        // then enqueue it.
        Packet packet = null;
        try {
            packet = MessageSender.buildPacketB((byte) opcodes[76]);
            packet.getOutput().writeUTF(text);
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * Only the opcode, opcodes[136], differs from sendCardsA and sendCardsB.
     */
    public final void sendCardsD(Unit[] unitArray) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;
        // Send the priority byte of each non-null unit in a packet of
        // opcode opcodes[136].
        GameScreen.menuStack.id();
        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[136]);
            for (int i = opcodes[4]; i < unitArray.length; ++i) {
                if (unitArray[i] == null) continue;
                packet.getOutput().writeByte(unitArray[i].priority);
            }
            this.connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            packet.close();
        }
    }
    /**
     * value goes out as a short, keeping its low 16 bits, so 65536 arrives as 0.
     */
    public final void sendIntI(int value) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        Packet packet = null;
        try {
            packet = new Packet((byte) opcodes[28]);
            packet.getOutput().writeShort(value);
            connection.enqueue(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }
    }
    /**
     * Seven UTF strings in argument order, each with its own two-byte length; a null argument
     * throws inside the try, is printed, and nothing is queued.
     */
    public final void sendSevenStrings(String string1, String string2, String string3, String string4,
                                       String string5, String string6, String string7) {
        if (debugCounter != debugCounter) debugCounter = debugCounter;

        try {
            Packet packet = new Packet((byte) opcodes[133]);
            packet.getOutput().writeUTF(string1);
            packet.getOutput().writeUTF(string2);
            packet.getOutput().writeUTF(string3);
            packet.getOutput().writeUTF(string4);
            packet.getOutput().writeUTF(string5);
            packet.getOutput().writeUTF(string6);
            packet.getOutput().writeUTF(string7);
            connection.enqueue(packet);
            packet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
