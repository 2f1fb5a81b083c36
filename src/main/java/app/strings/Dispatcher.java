/*
 * Builds outbound client messages and sends them through the shared SocketLink. Each send method
 * creates a Packet2 whose type byte comes from the packetIds table, either directly or through
 * openPacketA, openPacketB or openPacketC, which also write a sub-type byte. It then writes its
 * fields in a fixed order through getOutput() and passes the packet to connection.send. Most
 * methods close the packet in a finally block. The static initializer fills packetIds before any
 * instance exists, and every method reads the table by position, so its entries act as protocol
 * constants shared across unrelated messages.
 */
package app.strings;

import java.io.IOException;

public final class Dispatcher {

    /**
     * Created lazily by getInstance; holds the single Dispatcher, so every caller shares one
     * connection field.
     */
    private static Dispatcher instance;
    /**
     * Receives the decoded text of the large byte table in initStrings and is read once by
     * initPacketIds, which unpacks it into packetIds.
     */
    private static String encodedPacketIds;
    /**
     * Assigned in initStrings and read only inside openPacketA.
     */
    private static String openPacketPrefixA;
    /**
     * Record-store key passed to RecordStoreUtil.getString in sendLoginInfo; the string stored
     * under it becomes the sixth UTF field of the login packet.
     */
    private static String encodedKey;
    /**
     * Assigned in initStrings and read only inside openPacketC.
     */
    private static String openPacketPrefixC;
    /**
     * Fetched from SocketLink.getInstance() when the singleton is constructed; every send in this
     * class goes through this one link.
     */
    private SocketLink connection = SocketLink.getInstance();
    /**
     * Prefix for the debug line that sendShortC writes when Logger.debugEnabled is set.
     */
    private static String shortLogPrefix;
    /**
     * Name of the system property whose value sendClientInfo writes as a UTF field.
     */
    private static String systemPropertyKey;
    /**
     * Assigned in initStrings and read only inside openPacketB.
     */
    private static String openPacketPrefixB;
    /**
     * Protocol constants unpacked by initPacketIds; indices up to 138 are read, so the decoded
     * text must hold at least 139 four-char groups. The same entry can serve as a header type in
     * one method and as a sub-type, kind filter or threshold in another.
     */
    private static int[] packetIds;
    /**
     * Prefix for the debug line that sendSwitchShort writes when Logger.debugEnabled is set.
     */
    private static String logPrefix;
    /**
     * Alert text that sendMoveOrTarget shows when the current level is not an action map.
     */
    private static String logMessage;

    static {
        // initStrings must run first, because initPacketIds reads encodedPacketIds, which only
        // initStrings assigns.
        initStrings();
        initPacketIds();
    }

    /**
     * Starts a family-A message: the header type is packetIds[0] and the first payload byte is
     * subType. An IOException is printed and the packet is still returned, so the caller keeps
     * writing after the sub-type.
     */
    private static Packet2 openPacketA(byte subType) {
        Packet2 packet = new Packet2((byte) packetIds[0]);
        openPacketPrefixA.concat(String.valueOf((int) subType));
        try {
            // This byte lets one header type carry many sub-commands; callers append their fields
            // after it.
            packet.getOutput().writeByte((int) subType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * Starts a family-B message with header packetIds[1] and subType as the first payload byte.
     * sendStringJ and sendStringWithBytes build the same layout by hand.
     */
    private static Packet2 openPacketB(byte subType) {
        Packet2 packet = new Packet2((byte) packetIds[1]);
        openPacketPrefixB.concat(String.valueOf((int) subType));
        try {
            packet.getOutput().writeByte((int) subType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * Starts a family-C message with header packetIds[2] and subType as the first payload byte. A
     * sub-type index is unique only within its family: packetIds[32] is a C sub-type in sendByteA
     * and a B sub-type in sendIntB.
     */
    private static Packet2 openPacketC(byte subType) {
        Packet2 packet = new Packet2((byte) packetIds[2]);
        openPacketPrefixC.concat(String.valueOf((int) subType));
        try {
            packet.getOutput().writeByte((int) subType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * Family C, sub-type packetIds[32], followed by the low eight bits of value, so the payload is
     * two bytes after the header.
     */
    public final void sendByteA(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[32]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the packet whether send succeeded or threw.
            pkt.close();
        }
    }

    /**
     * Sends on header packetIds[16] with no sub-type byte, so the whole payload is the single
     * value byte.
     */
    public final void sendByteC(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[16]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Sends one value byte on header packetIds[44]; the layout matches sendByteC except for the
     * header.
     */
    public final void sendByteD(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[44]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[33], with no payload beyond the sub-type byte.
     */
    public final void sendRequestDc() {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[33]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[76], plus one value byte; sendStringX uses the same index as a
     * family-B sub-type.
     */
    public final void sendByteE(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[76]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[96], plus one value byte; packetIds[96] is also the family-B
     * sub-type in sendStringY.
     */
    public final void sendByteF(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[96]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Sends one value byte on header packetIds[18], with no sub-type.
     */
    public final void sendByteG(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[18]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Header packetIds[138]; the first payload byte is the table constant packetIds[4] and the
     * second is value. This method has no finally block.
     */
    public final void sendByteH(int value) {
        try {
            Packet2 pkt = new Packet2((byte) packetIds[138]);
            pkt.getOutput().writeByte(packetIds[4]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one value byte on header packetIds[83].
     */
    public final void sendByteI(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[83]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[15], plus one value byte; the same index is the family-C
     * sub-type in sendBytePairC.
     */
    public final void sendByteJ(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[15]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Sends the slot byte on header packetIds[20], then checks the local unit's ability in that
     * slot. value must be a valid index into abilities, because the lookup runs after the packet
     * has gone out.
     */
    public final void sendByteK(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[20]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
        // When the ability in this slot has tier packetIds[21], the world view is refreshed and
        // the chat message cleared; an empty slot or any other tier leaves the screen alone.
        // packetIds[21] is also the header type in sendStringQ.
        if (Unit.getInstance().abilities[value] != null && Unit.getInstance().abilities[value].info.tier == packetIds[21]) {
            World.getInstance().refreshView();
            ChatUi.setMessage("");
        }
    }

    /**
     * Sends one value byte on header packetIds[17].
     */
    public final void sendByteL(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[17]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[77], plus one value byte.
     */
    public final void sendByteM(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[77]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[75], plus one value byte; packetIds[75] is also the family-B
     * sub-type in sendStringV.
     */
    public final void sendByteN(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[75]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Despite the name, the value is written with writeInt, so the payload is four bytes on header
     * packetIds[43].
     */
    public final void sendByteO(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[43]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Sends one value byte on header packetIds[57].
     */
    public final void sendByteO2(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[57]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Sends one value byte on header packetIds[19].
     */
    public final void sendByteP(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[19]);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[80], followed by the flag written with writeBoolean.
     */
    public final void sendBoolean(boolean flag) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[80]);
            pkt.getOutput().writeBoolean(flag);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Header-only message on packetIds[26]; no sub-type and no fields.
     */
    public final void sendRequestDb() {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[26]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[25], with no further fields.
     */
    public final void sendRequestDa() {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[25]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Header-only message on packetIds[8]. There is no try block, so an exception from send
     * reaches the caller and the close after it is skipped.
     */
    public final void sendEmptyPacket() {
        Packet2 pkt = new Packet2((byte) packetIds[8]);
        connection.send(pkt);
        pkt.close();
    }

    /**
     * Header-only message on packetIds[46].
     */
    public final void sendRequestDe() {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[46]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Header-only message on packetIds[48].
     */
    public final void sendRequestDg() {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[48]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Header-only message on packetIds[58].
     */
    public final void sendRequestDh() {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[58]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Header-only message on packetIds[59].
     */
    public final void sendRequestDi() {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[59]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[7], no fields; packetIds[7] is also the family-A sub-type in
     * sendStringI.
     */
    public final void sendRequestDj() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[7]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[63], no fields.
     */
    public final void sendRequestB63() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[63]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[64], no fields.
     */
    public final void sendRequestDl() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[64]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[65], no fields.
     */
    public final void sendRequestDm() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[65]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[66], no fields.
     */
    public final void sendRequestDn() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[66]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[79], no fields; sendThreeBytes uses packetIds[79] as a family-B
     * sub-type.
     */
    public final void sendRequestC79() {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[79]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Header-only message on packetIds[81].
     */
    public final void sendRequestDq() {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[81]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[82], no fields; the same index is the family-B sub-type in
     * sendBytePairE.
     */
    public final void sendRequestDr() {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[82]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[85], no fields.
     */
    public final void sendRequestC85() {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[85]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * The family-B requests from here through sendRequestDB differ only in their sub-type index
     * (99, 100, 101, 102, 109, 112, 113, 114, 105) and carry no payload.
     */
    public final void sendRequestDt() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[99]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    public final void sendRequestDu() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[100]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    public final void sendRequestDv() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[101]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    public final void sendRequestDw() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[102]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    public final void sendRequestDx() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[109]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    public final void sendRequestDy() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[112]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    public final void sendRequestDz() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[113]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    public final void sendRequestDA() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[114]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * packetIds[105] is a family-B sub-type here and a family-C sub-type in sendIntO.
     */
    public final void sendRequestDB() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[105]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[34], no fields.
     */
    public final void sendRequestDd() {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[34]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Two bytes on header packetIds[9]. close runs only on the success path, and the empty catch
     * discards any exception without printing it.
     */
    public final void sendTwoBytes(int first, int second) {
        Packet2 pkt = new Packet2((byte) packetIds[9]);
        try {
            pkt.getOutput().writeByte(first);
            pkt.getOutput().writeByte(second);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    /**
     * Family B, sub-type packetIds[132]: subCode first, then value through writeByte, which keeps
     * only the low eight bits of the short. sendByteB shares this sub-type with its bytes in the
     * other order.
     */
    public final void sendByteShort(byte subCode, short value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[132]);
            pkt.getOutput().writeByte(subCode);
            pkt.getOutput().writeByte((int) value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Four-byte int on header packetIds[42].
     */
    public final void sendIntA(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[42]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[32], followed by a four-byte int.
     */
    public final void sendIntB(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[32]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[73], followed by an int; sendRequestDD uses packetIds[73] as a
     * family-B sub-type with no payload.
     */
    public final void sendIntC(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[73]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Int on header packetIds[119].
     */
    public final void sendIntD(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[119]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Int on header packetIds[71].
     */
    public final void sendIntE(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[71]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Int on header packetIds[118].
     */
    public final void sendIntF(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[118]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Despite the name, value goes out through writeShort, so only its low 16 bits reach the
     * header packetIds[28] message.
     */
    public final void sendIntG2(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[28]);
            pkt.getOutput().writeShort(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[104], followed by an int; sendStringZ uses packetIds[104] as a
     * family-B sub-type.
     */
    public final void sendIntG(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[104]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[103], followed by an int.
     */
    public final void sendIntH(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[103]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Int on header packetIds[67].
     */
    public final void sendIntI(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[67]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Int on header packetIds[72].
     */
    public final void sendIntJ(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[72]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Int on header packetIds[41].
     */
    public final void sendIntK(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[41]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[35], followed by an int; sendIntU sends the same index under
     * family C.
     */
    public final void sendIntL(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[35]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Int on header packetIds[45].
     */
    public final void sendIntM(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[45]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[36], followed by one int; sendIntPair uses packetIds[36] under
     * family B with two ints.
     */
    public final void sendIntN(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[36]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[105], followed by an int.
     */
    public final void sendIntO(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[105]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[36]: first, then second, each a four-byte int.
     */
    public final void sendIntPair(int first, int second) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[36]);
            pkt.getOutput().writeInt(first);
            pkt.getOutput().writeInt(second);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Despite the name, only first is an int; second is cut to one byte. Header packetIds[14].
     */
    public final void sendIntPairA(int first, int second) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[14]);
            pkt.getOutput().writeInt(first);
            pkt.getOutput().writeByte(second);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Calls sendIntPairInternal directly, without the map check and dialog clearing that
     * sendMoveOrTarget performs first.
     */
    public final void sendIntPairForward(int first, int second) {
        sendIntPairInternal(first, second);
    }

    /**
     * Family B, sub-type packetIds[115], followed by an int.
     */
    public final void sendIntQ(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[115]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[111], followed by an int.
     */
    public final void sendIntR(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[111]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Int on header packetIds[70].
     */
    public final void sendIntS(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[70]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[98], followed by an int.
     */
    public final void sendIntT(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[98]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[35], followed by an int.
     */
    public final void sendIntU(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[35]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[110], followed by an int.
     */
    public final void sendIntV(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[110]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[106], followed by an int; sendFlagByte uses packetIds[106] as a
     * family-B sub-type.
     */
    public final void sendIntW(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[106]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Int on header packetIds[69].
     */
    public final void sendIntX(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[69]);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Sends the client-info message first, then the login message, so the two always go out in
     * that order. The login layout is: three caller strings, two empty UTF fields, the stored
     * record under encodedKey, and GameMidlet.flags as one byte. Only IOException is caught here.
     */
    public final void sendLoginInfo(String name, String password, String extra) {
        getInstance().sendClientInfo();
        try {
            Packet2 pkt = openPacketA((byte) packetIds[5]);
            pkt.getOutput().writeUTF(name);
            pkt.getOutput().writeUTF(password);
            pkt.getOutput().writeUTF(extra);
            // The two empty UTF fields still take space on the wire, each as a zero-length string
            // prefix.
            pkt.getOutput().writeUTF("");
            pkt.getOutput().writeUTF("");
            pkt.getOutput().writeUTF(RecordStoreUtil.getString(encodedKey));
            pkt.getOutput().writeByte(GameMidlet.flags);
            connection.send(pkt);
            pkt.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Describes the device in a fixed field order: debug level, graphics scale, sound flag, screen
     * width and height as ints, text-input and touch flags, then a system property value. After
     * those come table constants and the platform code, ending with the literal "0". The receiver
     * reads by position, so reordering any write changes the meaning of every later field.
     */
    public final void sendClientInfo() {
        try {
            Packet2 pkt = openPacketA((byte) packetIds[3]);
            pkt.getOutput().writeByte(GameMidlet.debugLevel);
            pkt.getOutput().writeByte(ScaledGraphics.scale);
            pkt.getOutput().writeBoolean(GameScreen.soundOn);
            pkt.getOutput().writeInt(GameScreen.screenWidth);
            pkt.getOutput().writeInt(GameScreen.screenHeight);
            pkt.getOutput().writeBoolean(TextInputField.enabled);
            pkt.getOutput().writeBoolean(GameScreen.touchEnabled);
            pkt.getOutput().writeUTF(System.getProperty(systemPropertyKey));
            // packetIds[4] fills a byte slot here and two int slots below, around the platform
            // code byte.
            pkt.getOutput().writeByte(packetIds[4]);
            pkt.getOutput().writeInt(packetIds[4]);
            pkt.getOutput().writeByte(EncodedStrings.platformCode);
            pkt.getOutput().writeInt(packetIds[4]);
            pkt.getOutput().writeUTF("0");
            connection.send(pkt);
            pkt.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Family B, sub-type packetIds[62], followed by one UTF string.
     */
    public final void sendStringB(String str) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[62]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[95], followed by one UTF string.
     */
    public final void sendStringC(String str) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[95]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family A, sub-type packetIds[7], followed by one UTF string; the packet is closed only when
     * no IOException occurs.
     */
    public final void sendStringI(String str) {
        try {
            Packet2 pkt = openPacketA((byte) packetIds[7]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
            pkt.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a family-B layout by hand: header packetIds[1], sub-type packetIds[11], then the
     * string. send runs even if a write failed, so a partly written packet can go out, and this
     * method does not close it.
     */
    public final void sendStringJ(String str) {
        Packet2 pkt = new Packet2((byte) packetIds[1]);
        try {
            pkt.getOutput().writeByte(packetIds[11]);
            pkt.getOutput().writeUTF(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection.send(pkt);
    }

    /**
     * UTF string on header packetIds[61].
     */
    public final void sendStringK(String str) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[61]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * UTF string on header packetIds[68].
     */
    public final void sendStringM(String str) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[68]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * UTF string on header packetIds[74].
     */
    public final void sendStringN(String str) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[74]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[86], followed by a UTF string.
     */
    public final void sendStringO(String str) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[86]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * UTF string on header packetIds[87].
     */
    public final void sendStringP(String str) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[87]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * UTF string on header packetIds[21]; the same entry is the tier value that sendByteK compares
     * against.
     */
    public final void sendStringQ(String str) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[21]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * UTF string on header packetIds[89].
     */
    public final void sendStringR(String str) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[89]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * UTF string on header packetIds[90]; sendStringPairByte uses the same header with an extra
     * trailing byte.
     */
    public final void sendStringS(String str) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[90]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * UTF string on header packetIds[92].
     */
    public final void sendStringT(String str) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[92]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Three UTF strings on header packetIds[6]; sendShortStringB shares this header with a
     * string-then-short layout.
     */
    public final void sendStringTriple(String first, String second, String third) {
        try {
            Packet2 pkt = new Packet2((byte) packetIds[6]);
            pkt.getOutput().writeUTF(first);
            pkt.getOutput().writeUTF(second);
            pkt.getOutput().writeUTF(third);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Family B, sub-type packetIds[107], followed by a UTF string.
     */
    public final void sendStringU(String str) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[107]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[75], followed by a UTF string.
     */
    public final void sendStringV(String str) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[75]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[76], followed by a UTF string.
     */
    public final void sendStringX(String str) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[76]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[96], followed by a UTF string.
     */
    public final void sendStringY(String str) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[96]);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[104]: the current World.worldId as one byte, then the string.
     */
    public final void sendStringZ(String str) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[104]);
            pkt.getOutput().writeByte(World.worldId);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Header packetIds[88]: the string, then the constant packetIds[4] as one byte; the value
     * parameter is not written.
     */
    public final void sendStringInt(String str, int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[88]);
            pkt.getOutput().writeUTF(str);
            pkt.getOutput().writeByte(packetIds[4]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[97]; the int comes before the string, the reverse of the
     * parameter order.
     */
    public final void sendStringInt2(String str, int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[97]);
            pkt.getOutput().writeInt(value);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[108]: the string, then value cut to one byte.
     */
    public final void sendStringByte(String str, int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[108]);
            pkt.getOutput().writeUTF(str);
            pkt.getOutput().writeByte(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Joins the two strings with one space, so "a" and "b" go out as the single UTF field "a b",
     * followed by the byte. The header packetIds[90] matches sendStringS. Exceptions are dropped
     * without a trace.
     */
    public final void sendStringPairByte(String first, String second, byte value) {
        Packet2 pkt = null;
        String combined = first + " " + second;
        try {
            pkt = new Packet2((byte) packetIds[90]);
            pkt.getOutput().writeUTF(combined);
            pkt.getOutput().writeByte((int) value);
            connection.send(pkt);
        } catch (Exception e) {
        } finally {
            pkt.close();
        }
    }

    /**
     * Hand-built family-B layout: header packetIds[1], sub-type packetIds[3], the string, then a
     * and b as single bytes. As in sendStringJ, send is reached even after a failed write, and the
     * packet is not closed here.
     */
    public final void sendStringWithBytes(String str, int a, int b) {
        Packet2 pkt = new Packet2((byte) packetIds[1]);
        try {
            pkt.getOutput().writeByte(packetIds[3]);
            pkt.getOutput().writeUTF(str);
            pkt.getOutput().writeByte(a);
            pkt.getOutput().writeByte(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection.send(pkt);
    }

    /**
     * Seven UTF strings in argument order on header packetIds[133]; the packet is closed only if
     * every write and the send succeed.
     */
    public final void sendSevenStrings(String s1, String s2, String s3, String s4, String s5, String s6, String s7) {
        try {
            Packet2 pkt = new Packet2((byte) packetIds[133]);
            pkt.getOutput().writeUTF(s1);
            pkt.getOutput().writeUTF(s2);
            pkt.getOutput().writeUTF(s3);
            pkt.getOutput().writeUTF(s4);
            pkt.getOutput().writeUTF(s5);
            pkt.getOutput().writeUTF(s6);
            pkt.getOutput().writeUTF(s7);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two UTF strings on header packetIds[91].
     */
    public final void sendTwoStrings(String s1, String s2) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[91]);
            pkt.getOutput().writeUTF(s1);
            pkt.getOutput().writeUTF(s2);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[93], followed by two UTF strings.
     */
    public final void sendTwoStringsB(String s1, String s2) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[93]);
            pkt.getOutput().writeUTF(s1);
            pkt.getOutput().writeUTF(s2);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[79], followed by three single bytes a, b, c.
     */
    public final void sendThreeBytes(int a, int b, int c) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[79]);
            pkt.getOutput().writeByte(a);
            pkt.getOutput().writeByte(b);
            pkt.getOutput().writeByte(c);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Header packetIds[60] with a and b as bytes; the third parameter is not written.
     */
    public final void sendThreeBytesB(int a, int b, int c) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[60]);
            pkt.getOutput().writeByte(a);
            pkt.getOutput().writeByte(b);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Clears pending dialogs, then writes the cost byte of each non-null item in array order on
     * header packetIds[39]. No count is written, so the number of items is only the number of
     * bytes after the header. For example, [x, null, y] sends x.cost then y.cost.
     */
    public final void sendUnitArray(TimelineItem[] units) {
        GameScreen.dialogQueue.clear();
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[39]);
            for (int i = packetIds[4]; i < units.length; i++) {
                if (units[i] != null) {
                    pkt.getOutput().writeByte(units[i].cost);
                }
            }
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Same layout as sendUnitArray, but on header packetIds[136].
     */
    public final void sendUnitArrayB(TimelineItem[] units) {
        GameScreen.dialogQueue.clear();
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[136]);
            for (int i = packetIds[4]; i < units.length; i++) {
                if (units[i] != null) {
                    pkt.getOutput().writeByte(units[i].cost);
                }
            }
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Clears pending dialogs, then sends the single item's cost byte on header packetIds[40]; a
     * null unit throws inside the try, is printed, and nothing is sent.
     */
    public final void sendUnitId(TimelineItem unit) {
        GameScreen.dialogQueue.clear();
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[40]);
            pkt.getOutput().writeByte(unit.cost);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Item cost byte, then a four-byte int, on header packetIds[117]; unlike its neighbours it
     * leaves the dialog queue alone.
     */
    public final void sendUnitInt(TimelineItem unit, int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[117]);
            pkt.getOutput().writeByte(unit.cost);
            pkt.getOutput().writeInt(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Unlike the other array senders, it writes a count before the items, so it makes two passes:
     * one to count the non-null entries and one to write them. With [x, null, y], count ends at
     * packetIds[4] + 2, and x.cost and y.cost follow. The count is sent with writeByte, so only
     * its low eight bits arrive.
     */
    public final void sendUnitIds(int value, TimelineItem[] units) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[49]);
            pkt.getOutput().writeInt(value);
            int count = packetIds[4];
            for (int j = packetIds[4]; j < units.length; j++) {
                if (units[j] != null) count++;
            }
            pkt.getOutput().writeByte(count);
            for (int i = packetIds[4]; i < units.length; i++) {
                if (units[i] != null) {
                    pkt.getOutput().writeByte(units[i].cost);
                }
            }
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Same cost-byte layout as sendUnitArray, on header packetIds[37].
     */
    public final void sendUnitList(TimelineItem[] units) {
        GameScreen.dialogQueue.clear();
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[37]);
            for (int i = packetIds[4]; i < units.length; i++) {
                if (units[i] != null) {
                    pkt.getOutput().writeByte(units[i].cost);
                }
            }
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Writes the commander's cost, then the cost of each item whose kind is packetIds[128],
     * counting them as it goes. If fewer than packetIds[39] such items are written, it shows an
     * alert and returns before send; the finally block still closes the packet.
     */
    public final void sendUnitAndArray(TimelineItem commander, TimelineItem[] units) {
        GameScreen.dialogQueue.clear();
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[127]);
            pkt.getOutput().writeByte(commander.cost);
            int soldierCount = packetIds[4];
            for (int i = packetIds[4]; i < units.length; i++) {
                if (units[i] != null && units[i].info.kind == packetIds[128]) {
                    pkt.getOutput().writeByte(units[i].cost);
                    soldierCount++;
                }
            }
            // The check comes after the writes, so a rejected packet is filled but never sent.
            if (soldierCount < packetIds[39]) {
                GameScreen.showAlert(EncodedStrings.alertText);
                return;
            }
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[132]: the selector packetIds[50], then subCode. sendByteShort
     * uses the same sub-type but puts the caller's code first.
     */
    public final void sendByteB(byte subCode) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[132]);
            pkt.getOutput().writeByte(packetIds[50]);
            pkt.getOutput().writeByte(subCode);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * subCode byte, then a UTF string, on header packetIds[131].
     */
    public final void sendByteString(byte subCode, String str) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[131]);
            pkt.getOutput().writeByte(subCode);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Writes subCode first, then a body chosen by subCode. When it is 0: unit cost, target cost,
     * then each non-null ally's cost. When it equals packetIds[10]: target cost, then the allies.
     * When it equals packetIds[51] or packetIds[135]: target cost only. Any other code sends just
     * the subCode byte. The loop index steps by packetIds[10] and is narrowed to a byte each step.
     */
    public final void sendMoveOrder(byte subCode, TimelineItem unit, TimelineItem target, TimelineItem[] allies) {
        GameScreen.dialogQueue.clear();
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[134]);
            pkt.getOutput().writeByte(subCode);
            if (subCode == 0) {
                pkt.getOutput().writeByte(unit.cost);
                pkt.getOutput().writeByte(target.cost);
                for (int i = packetIds[4]; i < allies.length; i = (byte) (i + packetIds[10])) {
                    if (allies[i] != null) {
                        pkt.getOutput().writeByte(allies[i].cost);
                    }
                }
            } else if (subCode == packetIds[10]) {
                pkt.getOutput().writeByte(target.cost);
                for (int i = packetIds[4]; i < allies.length; i = (byte) (i + packetIds[10])) {
                    if (allies[i] != null) {
                        pkt.getOutput().writeByte(allies[i].cost);
                    }
                }
            } else if (subCode == packetIds[51] || subCode == packetIds[135]) {
                pkt.getOutput().writeByte(target.cost);
            }
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Two bytes on header packetIds[27].
     */
    public final void sendBytePairB(int a, int b) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[27]);
            pkt.getOutput().writeByte(a);
            pkt.getOutput().writeByte(b);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[15]: a as a byte, then b as a short, despite the name.
     */
    public final void sendBytePairC(int a, int b) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[15]);
            pkt.getOutput().writeByte(a);
            pkt.getOutput().writeShort(b);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Two bytes on header packetIds[13].
     */
    public final void sendBytePairD(int a, int b) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[13]);
            pkt.getOutput().writeByte(a);
            pkt.getOutput().writeByte(b);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[82]: a as a byte, then b as a four-byte int.
     */
    public final void sendBytePairE(int a, int b) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[82]);
            pkt.getOutput().writeByte(a);
            pkt.getOutput().writeInt(b);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Short, string, then a byte, on header packetIds[31]; sendShortString uses the same header
     * without the trailing byte, so the receiver must tell them apart by length.
     */
    public final void sendShortStringByte(short value, String str, byte subCode) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[31]);
            pkt.getOutput().writeShort((int) value);
            pkt.getOutput().writeUTF(str);
            pkt.getOutput().writeByte((int) subCode);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * String first and short second on header packetIds[6], the opposite order from
     * sendShortString.
     */
    public final void sendShortStringB(short value, String str) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[6]);
            pkt.getOutput().writeUTF(str);
            pkt.getOutput().writeShort((int) value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Clears pending dialogs, then sends a and b as bytes on header packetIds[23]. The short is
     * added only when value is greater than packetIds[10], so the payload is either two or four
     * bytes.
     */
    public final void sendBytesAndShort(int a, int b, int value) {
        GameScreen.dialogQueue.clear();
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[23]);
            pkt.getOutput().writeByte(a);
            pkt.getOutput().writeByte(b);
            if (value > packetIds[10]) {
                pkt.getOutput().writeShort(value);
            }
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Four single bytes in argument order on header packetIds[29].
     */
    public final void sendFourBytes(byte a, int b, int c, int d) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[29]);
            pkt.getOutput().writeByte((int) a);
            pkt.getOutput().writeByte(b);
            pkt.getOutput().writeByte(c);
            pkt.getOutput().writeByte(d);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Sends only when Level.currentId passes one of the two action-map checks; otherwise it shows
     * logMessage and sends nothing. The dialog queue is cleared only on the path that sends.
     */
    public final void sendMoveOrTarget(int a, int b) {
        if (!Level.isActionMap(Level.currentId) && !Level.isAlternateActionMap(Level.currentId)) {
            GameScreen.showAlert(logMessage);
            return;
        }
        GameScreen.dialogQueue.clear();
        sendIntPairInternal(a, b);
    }

    /**
     * Family C, sub-type packetIds[94]: the key as UTF, the data length as an int, the raw bytes,
     * and one final byte from extra. The length prefix is what marks where the data ends and extra
     * begins. A null data array throws at data.length inside the try and nothing is sent.
     */
    public final void sendBlob(String key, byte[] data, byte extra) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[94]);
            pkt.getOutput().writeUTF(key);
            pkt.getOutput().writeInt(data.length);
            pkt.getOutput().write(data);
            pkt.getOutput().write((int) extra);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[116], no fields.
     */
    public final void sendRequestDC() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[116]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[73], no fields.
     */
    public final void sendRequestDD() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[73]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[120], carrying the current World.worldId as one byte.
     */
    public final void sendRequestDE() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[120]);
            pkt.getOutput().writeByte(World.worldId);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Header-only message on packetIds[47].
     */
    public final void sendRequestDf() {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[47]);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[12], followed by a short; sendShortByte uses packetIds[12] as a
     * family-C sub-type.
     */
    public final void sendShortA(int value) {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[12]);
            pkt.getOutput().writeShort(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Does nothing while Level.closed is set. Otherwise it sends value through writeByte on header
     * packetIds[130], so only the short's low eight bits go out.
     */
    public final void sendShortB(short value) {
        if (Level.closed) return;
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[130]);
            pkt.getOutput().writeByte((int) value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Header packetIds[137] with selector byte packetIds[10] before the short; sendSwitchShort
     * shares the header with selector packetIds[51]. The debug line is built only when logging is
     * on, which avoids the concat cost otherwise.
     */
    public final void sendShortC(short value) {
        Packet2 pkt = null;
        if (Logger.debugEnabled) {
            Logger.logDebug(shortLogPrefix.concat(String.valueOf((int) value)));
        }
        try {
            pkt = new Packet2((byte) packetIds[137]);
            pkt.getOutput().writeByte(packetIds[10]);
            pkt.getOutput().writeShort((int) value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Short on header packetIds[129].
     */
    public final void sendShortD(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[129]);
            pkt.getOutput().writeShort(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Short on header packetIds[30].
     */
    public final void sendShortE(short value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[30]);
            pkt.getOutput().writeShort((int) value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Short on header packetIds[24].
     */
    public final void sendShortF(int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[24]);
            pkt.getOutput().writeShort(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Skipped entirely when Unit.isSpecialCheck() is true; otherwise it sends two shorts on header
     * packetIds[10], the same table entry used as a threshold and a selector elsewhere.
     */
    public final void sendShortPair(int a, int b) {
        if (Unit.isSpecialCheck()) return;
        try {
            Packet2 pkt = new Packet2((byte) packetIds[10]);
            pkt.getOutput().writeShort(a);
            pkt.getOutput().writeShort(b);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while Level.closed is set; otherwise it sends value as a short on header
     * packetIds[56].
     */
    public final void sendShortSlot(int value) {
        if (Level.closed) return;
        Packet2 pkt = null;
        for (int i = packetIds[4]; i < World.activeList.size(); i++) {
            World.activeList.elementAt(i);
        }
        try {
            pkt = new Packet2((byte) packetIds[56]);
            pkt.getOutput().writeShort(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family B, sub-type packetIds[106], carrying World.worldId as one byte; the layout matches
     * sendRequestDE apart from the sub-type.
     */
    public final void sendFlagByte() {
        Packet2 pkt = null;
        try {
            pkt = openPacketB((byte) packetIds[106]);
            pkt.getOutput().writeByte(World.worldId);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Short then string on header packetIds[31].
     */
    public final void sendShortString(short value, String str) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[31]);
            pkt.getOutput().writeShort((int) value);
            pkt.getOutput().writeUTF(str);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Family C, sub-type packetIds[12]: a as a short, then b as a byte.
     */
    public final void sendShortByte(int a, int b) {
        Packet2 pkt = null;
        try {
            pkt = openPacketC((byte) packetIds[12]);
            pkt.getOutput().writeShort(a);
            pkt.getOutput().writeByte(b);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Header packetIds[121]. The first loop writes at most one cost: that of the first item whose
     * kind is packetIds[122] or packetIds[20]. The second loop then writes every item of kind
     * packetIds[123] or packetIds[124]. For example, with leaders L1 and L2 and members M1 and M2,
     * the payload is L1, M1, M2.
     */
    public final void sendSelectedUnits(TimelineItem[] units) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[121]);
            for (int i = packetIds[4]; i < units.length; i++) {
                if (units[i] != null
                        && (units[i].info.kind == packetIds[122] || units[i].info.kind == packetIds[20])) {
                    pkt.getOutput().writeByte(units[i].cost);
                    // The break keeps a second matching leader from being written.
                    break;
                }
            }
            for (int i = packetIds[4]; i < units.length; i++) {
                if (units[i] != null
                        && (units[i].info.kind == packetIds[123] || units[i].info.kind == packetIds[124])) {
                    pkt.getOutput().writeByte(units[i].cost);
                }
            }
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Clears pending dialogs, then writes the primary's cost and the cost of each ally whose kind
     * is packetIds[123], packetIds[124] or packetIds[126], on header packetIds[125]. It prints the
     * size of World.pendingList to standard output before and after the send.
     */
    public final void sendAttackUnits(TimelineItem primary, TimelineItem[] allies) {
        System.out.println("1");
        GameScreen.dialogQueue.clear();
        Packet2 pkt = null;
        System.out.println(String.valueOf(World.pendingList.size()));
        try {
            pkt = new Packet2((byte) packetIds[125]);
            pkt.getOutput().writeByte(primary.cost);
            for (int i = packetIds[4]; i < allies.length; i++) {
                if (allies[i] != null
                        && (allies[i].info.kind == packetIds[123]
                        || allies[i].info.kind == packetIds[124]
                        || allies[i].info.kind == packetIds[126])) {
                    pkt.getOutput().writeByte(allies[i].cost);
                }
            }
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
        System.out.println(String.valueOf(World.pendingList.size()));
    }

    /**
     * Sends the local unit's currentCode as one byte on header packetIds[78]; it reads
     * Unit.getInstance() at call time.
     */
    public final void sendCurrentCode() {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[78]);
            pkt.getOutput().writeByte(Unit.getInstance().currentCode);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * The input is a payload followed by a two-byte checksum, so it must be at least two bytes
     * long. Each payload byte is undone in four steps: XOR with (i*13)&0xFF, XOR with the key byte
     * at (i*7+3)&0xF, subtract the key byte at i&0xF, and mask to eight bits. Both key indices
     * fall in 0..15, so the key must have sixteen entries.
     */
    private static String decodeString(byte[] encoded) {
        int payloadLen = encoded.length - 2;
        byte[] payload = new byte[payloadLen];
        byte[] xorKey = {};
        for (int i = 0; i < payloadLen; i++) {
            int b = encoded[i] & 0xFF;
            int k = xorKey[(i * 7 + 3) & 0xF] & 0xFF;
            int m = i & 0xF;
            payload[i] = (byte) ((((b ^ ((i * 13) & 0xFF)) ^ k) - (xorKey[m] & 0xFF)) & 0xFF);
        }
        // the last two bytes carry a 16-bit checksum of the decoded payload
        int checksum = 0;
        for (int i = 0; i < payloadLen; i++) {
            // A rolling hash kept to 16 bits. For decoded bytes 65 then 66: 0*31+65 = 65, then
            // 65*31+66 = 2081.
            checksum = (((checksum * 31) + (payload[i] & 0xFF)) & 0xFFFF);
        }
        // The stored checksum is big-endian: the first trailing byte is the high half.
        int expected = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
        // A mismatch returns an empty string instead of throwing, so callers cannot tell a bad
        // input from an empty result.
        if (checksum != expected) return "";
        try {
            // Invalid UTF-8 does not throw here, but the catch turns any failure into an empty
            // string as well.
            return new String(payload, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills each static string field by passing a byte array through decodeString. The final call
     * supplies the table that initPacketIds later splits into packet ids, so this method must run
     * first.
     */
    private static void initStrings() {
        openPacketPrefixA = decodeString(new byte[0]);
        openPacketPrefixB = decodeString(new byte[0]);
        openPacketPrefixC = decodeString(new byte[0]);
        systemPropertyKey = decodeString(new byte[0]);
        encodedKey = decodeString(new byte[0]);
        logMessage = decodeString(new byte[0]);
        shortLogPrefix = decodeString(new byte[0]);
        logPrefix = decodeString(new byte[0]);
        encodedPacketIds = decodeString(new byte[]{
                -117, 64, -40, -54, -98, 9, 61, 107, 3, -98,
                -26, 114, 102, 81, 109, -32, 91, -112, 40, 26,
                -82, 89, 109, 26, 83, -82, 54, -94, -106, -127,
                92, -109, 22, -95, 55, -21, 126, -87, -99, -25,
                99, -2, 69, -112, -125, -16, -54, 118, -5, 48,
                72, 122, 14, -7, -46, 30, -77, 14, -106, 2,
                -10, -31, -3, -17, -10, 65, -41, 103, 27, -118,
                -96, -59, -61, 94, -90, 50, 38, 17, 44, 2,
                -101, 80, -24, -38, -18, 25, 50, -88, -34, 45,
                -69, -119, 19, 0, 90, -66, 107, -96, 56, -22,
                -66, 105, 66, -5, -18, -3, 75, 66, -61, 48,
                10, -72, 6, -79, 71, -21, -117, -6, -48, 69,
                -66, -115, 27, 14, -13, -32, -6, -60, 54, -127,
                23, -103, -37, -54, -32, -111, 78, 93, 43, 24,
                -26, -47, -19, -113, -37, 16, -87, -18, -21, -102,
                -80, 24, 30, 109, -5, -17, 83, 64, -102, -76,
                -106, 33, -73, 72, 59, 106, 64, -54, 46, 61,
                -117, -49, 70, 49, 13, 47, 123, -80, -55, -108,
                -114, 121, 77, 87, 51, -114, 21, -44, 118, 97,
                125, 127, 75, -128, 25, 97, 94, 73, 125, 7,
                67, -34, 37, -22, -90, -111, -83, 79, 27, -48,
                105, 51, -85, -38, -16, -85, 94, -83, 59, 52,
                -109, -128, -38, -32, -42, 97, -9, -127, -5, -86,
                -128, 16, 110, 125, -53, -74, 67, -80, -118, 58,
                -122, 49, -57, 6, 11, 122, 80, 26, 62, 13,
                -101, -69, 115, 96, 122, -91, -74, 1, -105, 57,
                91, 74, 96, -15, -50, -35, -85, -73, 35, 16,
                42, 66, 102, -47, 103, -124, -82, 89, 109, 55,
                83, -82, 54, -94, -45, -64, 26, -40, 22, -95,
                55, -88, 126, -87, -99, -25, 99, -2, 70, -95,
                -58, -79, -115, -81, -5, 48, 72, 15, 14, -7,
                -51, -41, -77, 14, -106, 122, -10, -31, -3, -1,
                -53, 0, -104, -127, 27, -118, -96, 55, -61, 94,
                -90, 50, 38, 17, 45, 37, -101, 80, -24, -38,
                -18, 25, 50, 74, 19, 110, -10, 98, 86, 65,
                28, -41, 107, -96, 56, -22, -66, 105, 66, -20,
                35, -66, 6, -110, -122, 113, 76, -91, 59, -16,
                8, 58, 78, -71, -110, 51, -66, -115, 27, 46,
                -13, -32, -6, 59, 54, -127, 23, -37, -37, -54,
                -32, 85, 78, 93, 43, 112, -93, -112, -86, 0,
                -37, 16, -88, -102, 46, -39, -14, -123, 30, 109,
                -5, -78, 22, 1, -35, -33, -85, 96, -7, -50,
                -2, 41, 29, 103, -29, 126, -59, 56, 70, 49,
                13, 47, 123, -80, -55, -123, 75, 58, 16, -62,
                51, -114, 22, -126, 118, 97, 124, -108, 75, -128,
                24, 10, 94, 73, 98, 56, -114, -99, 107, 38,
                -90, -111, -83, 79, 27, -48, 105, 38, -85, -38,
                -16, 24, 94, -83, 59, 56, -42, -63, -99, -97,
                -21, 32, -71, 23, 62, -23, -35, -89, -93, 62,
                -123, 124, 67, -80, -118, -105, -122, 49, -57, 24,
                -50, 57, 13, -105, -13, 78, -42, 47, 54, 33,
                61, 63, -117, 64, -40, -74, -98, 9, 61, 71,
                3, -98, -26, 25, 102, 81, 109, 15, 91, -112,
                40, 104, -82, 89, 109, 55, 83, -82, 53, -4,
                -106, -127, 93, 95, 43, -32, 121, 40, 126, -87,
                -99, -25, 99, -2, 69, -46, -58, -79, -115, -81,
                -5, 48, 73, 117, 14, -7, -51, -41, -77, 14,
                -107, 98, -10, -31, -3, -1, -53, 0, -103, -40,
                -34, -55, -3, -121, -61, 94, -91, 98, 38, 17,
                45, -49, -101, 80, -23, -117, -18, 25, 45, 119,
                19, 110, -11, 48, 86, 65, 29, 31, 107, -96,
                57, -71, -66, 105, 93, 39, 35, -66, 6, -48,
                -122, 113, 77, 111, 59, -16, 8, 126, 78, -71,
                -115, 23, 115, -50, 86, -127, -74, -95, -67, -65,
                11, -64, 88, 15, 30, -119, -67, -57, -125, 30,
                101, -112, -26, -47, -19, -113, -37, 16, -87, -3,
                46, -39, -19, -73, -45, 46, -75, 71, 22, 1,
                -35, -33, -85, 96, -7, -47, -2, 41, 29, 103,
                -29, 126, -59, 58, 70, 49, 13, 47, 123, -80,
                -55, -128, -114, 121, 77, 87, 51, -114, 21, -1,
                118, 97, 125, 127, 75, -128, 25, 6, 94, 73,
                125, 7, 67, -34, 37, -23, -90, -111, -83, 79,
                27, -48, 105, 41, -85, -38, -16, 30, 94, -83,
                59, 75, -109, -128, -38, 53, -21, 32, -72, 106,
                62, -23, -62, -100, 110, 125, -53, -67, 67, -80,
                -118, -102, -122, 49, -58, -66, -14, 122, 80, -43,
                -13, -107, -101, -125, 115, -111, 122, 124, -75, 68,
                30, 11, 91, 74, -48, 4, -50, -36, -26, 53,
                35, 16, 42, -35, 102, -47, 103, 82, 107, 26,
                48, -51, -98, -19, 123, 25, -45, -64, 26, -101,
                22, -95, 55, 103, -69, -22, -64, -85, -82, -67,
                11, 109, -125, -16, -54, 105, -58, 113, 7, 48,
                100, -61});
    }

    // each packet id is packed big-endian into four chars of the decoded string
    private static void initPacketIds() {
        // count = length / 4 with integer division, so one to three leftover chars are ignored.
        // For example, a text of 557 chars gives 139 ids, enough for index 138.
        String s = encodedPacketIds;
        int count = s.length() / 4;
        packetIds = new int[count];
        for (int i = 0; i < count; i++) {
            packetIds[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * The first call constructs the instance and later calls return the same object. There is no
     * synchronization, so the first call is expected to come from a single thread.
     */
    public static Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    /**
     * Header packetIds[22]: mode as a byte, then an int raised to at least the bound
     * packetIds[10]. With a bound T, a value of T+3 goes out unchanged, while T-5 or T itself goes
     * out as T.
     */
    private void sendIntPairInternal(int mode, int value) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[22]);
            pkt.getOutput().writeByte(mode);
            if (value > packetIds[10]) {
                pkt.getOutput().writeInt(value);
            } else {
                pkt.getOutput().writeInt(packetIds[10]);
            }
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Header packetIds[137] with selector packetIds[51]; the same header takes selector
     * packetIds[10] in sendShortC, and the short follows the selector in both.
     */
    public final void sendSwitchShort(int value) {
        Packet2 pkt = null;
        if (Logger.debugEnabled) {
            Logger.logDebug(logPrefix.concat(String.valueOf(value)));
        }
        try {
            pkt = new Packet2((byte) packetIds[137]);
            pkt.getOutput().writeByte(packetIds[51]);
            pkt.getOutput().writeShort(value);
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Clears pending dialogs, then sends the flag, the primary's cost, and the cost of each
     * non-null squad member, on header packetIds[38].
     */
    public final void sendSelectionFlag(TimelineItem primary, TimelineItem[] squad, boolean flag) {
        GameScreen.dialogQueue.clear();
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[38]);
            pkt.getOutput().writeBoolean(flag);
            pkt.getOutput().writeByte(primary.cost);
            for (int i = packetIds[4]; i < squad.length; i++) {
                if (squad[i] != null) {
                    pkt.getOutput().writeByte(squad[i].cost);
                }
            }
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Header packetIds[84]: the list size as one byte, then each element's cloudCount as an int.
     * Every element is cast to Unit, so the list may hold only Unit objects.
     */
    public final void sendIndexList(ElementList list) {
        Packet2 pkt = null;
        try {
            pkt = new Packet2((byte) packetIds[84]);
            pkt.getOutput().writeByte(list.size());
            for (int i = packetIds[4]; i < list.size(); i++) {
                Unit u = (Unit) list.elementAt(i);
                pkt.getOutput().writeInt(u.cloudCount);
            }
            connection.send(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pkt.close();
        }
    }

    /**
     * Mode 0 returns before any packet is built. If both lists are non-empty, mode packetIds[10]
     * selects header packetIds[50] and mode packetIds[51] selects header packetIds[52]. Any other
     * mode leaves pkt null, so the first write throws and the empty catch drops the call.
     */
    public final void sendSelectionLists(ElementList monsters, ElementList units, int mode) {
        Packet2 pkt = null;
        int packetType = packetIds[4];
        if (mode == 0) return;
        try {
            // The combined layout is: monster count byte, one phase byte per monster, then one int
            // per unit slot, with packetIds[53] standing in for a null unit. The unit ints carry
            // no count of their own.
            if (monsters.size() > 0 && units.size() > 0) {
                if (mode == packetIds[10]) {
                    pkt = new Packet2((byte) packetIds[50]);
                    packetType = packetIds[10];
                } else if (mode == packetIds[51]) {
                    pkt = new Packet2((byte) packetIds[52]);
                }
                pkt.getOutput().writeByte(monsters.size());
                for (int i = packetIds[4]; i < monsters.size(); i++) {
                    Monster m = (Monster) monsters.elementAt(i);
                    pkt.getOutput().writeByte(m.phase);
                }
                for (int i = packetIds[4]; i < units.size(); i++) {
                    Unit u = (Unit) units.elementAt(i);
                    if (u != null) {
                        pkt.getOutput().writeInt(u.cloudCount);
                    } else {
                        pkt.getOutput().writeInt(packetIds[53]);
                    }
                }
            } else if (monsters.size() > 0) {
                pkt = new Packet2((byte) packetIds[54]);
                packetType = packetIds[10];
                for (int i = packetIds[4]; i < monsters.size(); i++) {
                    Monster m = (Monster) monsters.elementAt(i);
                    pkt.getOutput().writeByte(m.phase);
                }
            } else if (units.size() > 0) {
                pkt = new Packet2((byte) packetIds[55]);
                packetType = packetIds[10];
                for (int i = packetIds[4]; i < units.size(); i++) {
                    Unit u = (Unit) units.elementAt(i);
                    pkt.getOutput().writeInt(u.cloudCount);
                }
            }
            // When both lists are empty, no packet is built and nothing is sent.
            if (pkt != null) {
                Unit u2 = Unit.getInstance();
                // packetType keeps packetIds[4] on the packetIds[51] path and takes packetIds[10]
                // on the others. The battle id is queued only when packetType is nonzero and a
                // battle is active.
                if (packetType != 0 && u2 != null && u2.battle != null) {
                    ThrottledQueue.push(u2.battle.battleId);
                }
                connection.send(pkt);
            }
        } catch (Exception e) {
        }
    }
}
