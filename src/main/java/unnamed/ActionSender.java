/*
 * Builds and queues the client's outgoing requests. Each public method creates a Packet2 tagged
 * with an id from the static int table opcodes, then writes its arguments in a fixed order,
 * sometimes with shared game state read from GameState, Unit or GameScreen. It hands the packet to
 * the ConnectionManager queue and usually closes it afterwards. Three private factories add a
 * second level: they write a sub-code byte under one of three shared outer ids, so many requests
 * differ only by that byte. A static initializer fills the string fields and the opcodes table
 * through decodeString and initOpcodes, and every send method depends on that having run first.
 */
package unnamed;

import java.io.IOException;

import nso.GameMidlet;

/**
 * Keeps no per-request state: every send method builds, fills and queues its own packet, and the
 * only instance field is the connection reference.
 */
public final class ActionSender
{
	/**
	 * Every send method hands its finished packet to this reference, which each ActionSender takes
	 * once when it is constructed.
	 */
	private ConnectionManager connection = ConnectionManager.getInstance();
	/**
	 * Created by instanceOf on its first call and returned on later calls; the public constructor
	 * can still make other instances beside it.
	 */
	private static ActionSender instance;
	// only ever compared with itself, so the checks on it never take effect
	private static int opaqueFlag;
	/**
	 * Int table of packet ids, sub-codes, loop start values and comparison values, filled by
	 * initOpcodes from opcodeTable. The highest index read in this class is 138, so the table must
	 * hold at least 139 entries or those reads fail with ArrayIndexOutOfBoundsException.
	 */
	private static int[] opcodes;
	/**
	 * Set in initStrings; read in newSessionPacket, as the next two prefixes are read in newPacket
	 * and newPacketAlt.
	 */
	private static String packetLogPrefix;
	private static String packetLogPrefixB;
	private static String packetLogPrefixC;
	/**
	 * Property name passed to System.getProperty in sendLoginInfo, whose result is written into
	 * the login info packet as a UTF string.
	 */
	private static String systemPropertyKey;
	/**
	 * Record key passed to RmsStore.readString in login; the stored string it returns is sent with
	 * the credentials.
	 */
	private static String encodedLabel;
	/**
	 * Text of the alert that sendCheckedPair shows when Config rejects the current mode.
	 */
	private static String warningMessage;
	/**
	 * Prefix of the debug line that sendShortC logs before building its packet.
	 */
	private static String shortLogPrefix;
	/**
	 * Prefix of the debug line that requestSpriteData logs before building its packet.
	 */
	private static String intLogPrefix;
	/**
	 * Decoded text that initOpcodes cuts into groups of four characters, one int per group.
	 */
	private static String opcodeTable;
	
	/**
	 * Starts a two-level packet: the outer id is opcodes[1] and the first payload byte is the
	 * caller's sub-code, so callers append only their own fields after it. If writing the sub-code
	 * fails, the trace is printed and the packet is still returned, without the sub-code.
	 */
	private static Packet2 newPacket(byte code) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = new Packet2((byte) opcodes[1]);
        packetLogPrefixB.concat(String.valueOf(code));

		try
		{
			packet.getOutput().writeByte(code);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return packet;
	}

	/**
	 * Same layout as newPacket but under outer id opcodes[2]. A sub-code here names a different
	 * request from the same number passed to newPacket: sendShortValue and sendShortByte both use
	 * opcodes[12], one in each family.
	 */
	private static Packet2 newPacketAlt(byte code) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = new Packet2((byte) opcodes[2]);
        packetLogPrefixC.concat(String.valueOf(code));

		try
		{
			packet.getOutput().writeByte(code);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return packet;
	}

	/**
	 * Same layout as newPacket under outer id opcodes[0]; sendLoginInfo, login and sendName are
	 * the methods that use this family.
	 */
	private static Packet2 newSessionPacket(byte code) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = new Packet2((byte) opcodes[0]);
        packetLogPrefix.concat(String.valueOf(code));

		try
		{
			packet.getOutput().writeByte(code);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return packet;
	}

	public ActionSender() {
	}

	/**
	 * Lazy singleton accessor. login calls it so that the client-info packet goes through the
	 * shared instance rather than through this.
	 */
	public static ActionSender instanceOf() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		if (instance == null) instance = new ActionSender();
		return instance;
	}

	/**
	 * No-payload request: sub-code opcodes[65] in the newPacket family.
	 */
	public void sendEmptyRequestM()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[65]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path, after enqueue when all writes succeed; the same
			// try/catch/finally shape recurs in most methods below.
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[79] followed by the three arguments, each written with writeByte
	 * in argument order. The same index is the newPacketAlt sub-code of sendEmptyRequestP.
	 */
	public void sendThreeBytes(int first, int second, int third) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[79]);
			packet.getOutput().writeByte(first);
			packet.getOutput().writeByte(second);
			packet.getOutput().writeByte(third);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Returns before building anything while Config.disabled is set. Otherwise it sends plain id
	 * opcodes[56], not a sub-coded packet, with the value written by writeShort.
	 */
	public void sendIntR(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		if (Config.disabled) return;
		Packet2 packet = null;
		for (int i = opcodes[4]; i < GameState.pending.size(); i++)
		{
			GameState.pending.elementAt(i);
		}
		try
		{
			packet = new Packet2((byte) opcodes[56]);
			packet.getOutput().writeShort(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[12] with the value written by writeShort.
	 */
	public void sendShortValue(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[12]);
			packet.getOutput().writeShort(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[27]; first and then second are each written with writeByte.
	 */
	public void sendBytePairV(int first, int second) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[27]);
			packet.getOutput().writeByte(first);
			packet.getOutput().writeByte(second);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[79] in the newPacketAlt family.
	 */
	public void sendEmptyRequestP()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[79]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request under plain id opcodes[48]; the packet carries only its id.
	 */
	public void sendEmptyRequestG()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[48]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[41] followed by the value written with writeInt.
	 */
	public void sendUserId(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[41]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

    /**
     * Session packet with sub-code opcodes[3] describing the client. It carries the version and
     * graphics scale as bytes, the log toggle, screen width and height as ints, two input flags, a
     * system property string, then fixed table entries, the language code and a literal "0". The
     * write order is the wire layout, so reordering these lines changes what the receiver reads.
     * On an IOException the trace is printed and the packet is neither queued nor closed.
     */
    public void sendLoginInfo() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
        Packet2 packet;

        try {
            packet = newSessionPacket((byte) opcodes[3]);
            packet.getOutput().writeByte(GameMidlet.version);
            packet.getOutput().writeByte(ScaledGraphics.scale);
            packet.getOutput().writeBoolean(GameScreen.logToggle);
            // Width and height go out with writeInt, while version and scale above use writeByte.
            packet.getOutput().writeInt(GameScreen.screenWidth);
            packet.getOutput().writeInt(GameScreen.screenHeight);
            packet.getOutput().writeBoolean(ChoiceOption.predictive);
            packet.getOutput().writeBoolean(GameScreen.usePointerKeys);

            packet.getOutput().writeUTF(System.getProperty(systemPropertyKey));
            // The table entry at index 4 fills three fixed slots, written as a byte, an int and
            // (after the language code) another int.
            packet.getOutput().writeByte(opcodes[4]);

            packet.getOutput().writeInt(opcodes[4]);
            packet.getOutput().writeByte(StringTable.languageCode);
            packet.getOutput().writeInt(opcodes[4]);
            packet.getOutput().writeUTF("0");
            connection.enqueue(packet);
            // The close sits inside the try before the return, so it runs only on the success
            // path.
            packet.close();
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Sends two session packets in order. The first is the client-info packet from sendLoginInfo.
	 * The second has sub-code opcodes[5] and carries name, password and token as UTF strings, two
	 * further literal strings, the value RmsStore holds under encodedLabel, and GameMidlet.flag as
	 * a byte.
	 */
	public void login(String name, String password, String token)
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		// Called before the credentials packet is built, so the info packet is queued ahead of it.
		instanceOf().sendLoginInfo();
		Packet2 packet;
		
		try
		{
			packet = newSessionPacket((byte) opcodes[5]);
			packet.getOutput().writeUTF(name);
			packet.getOutput().writeUTF(password);
			packet.getOutput().writeUTF(token);
			packet.getOutput().writeUTF("");
			packet.getOutput().writeUTF("");

			// The stored value is read at call time, so a change to that record shows up on the
			// next login.
			packet.getOutput().writeUTF(RmsStore.readString(encodedLabel));
			packet.getOutput().writeByte(GameMidlet.flag);
			connection.enqueue(packet);
			packet.close();
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[105] with one value written by writeInt; the same index is the
	 * newPacket sub-code of sendEmptyRequestB.
	 */
	public void sendIntAi(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[105]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[103] with one value written by writeInt.
	 */
	public void sendIntAg(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[103]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[34] in the newPacketAlt family.
	 */
	public void sendEmptyRequestD()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[34]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[33] in the newPacketAlt family.
	 */
	public void sendEmptyRequestDc()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[33]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[25] in the newPacketAlt family.
	 */
	public void sendEmptyRequestDa()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[25]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[70] followed by the value written with writeInt.
	 */
	public void sendIntV(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[70]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[78] carrying one byte taken from Unit.getInstance().facing, whose value is
	 * captured when this method runs.
	 */
	public void sendPartCode()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[78]);
			packet.getOutput().writeByte(Unit.getInstance().facing);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Shares plain id opcodes[137] with requestSpriteData. The first payload byte tells the two
	 * apart (opcodes[10] here, opcodes[51] there), and the value follows via writeShort. The debug
	 * line is logged before the packet is built, so it appears even when the send then fails.
	 */
	public void sendShortC(short value)
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		if (Log.debugEnabled) Log.logDebugOn(shortLogPrefix.concat(String.valueOf(value)));
		
		try
		{
			packet = new Packet2((byte) opcodes[137]);
			packet.getOutput().writeByte(opcodes[10]);
			packet.getOutput().writeShort(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[104]: GameState.stateCode as a byte, then the text as UTF. The
	 * same index under newPacketAlt is sendLocalDataL.
	 */
	public void sendLocalDataA(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[104]);
			packet.getOutput().writeByte(GameState.stateCode);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[95] with the text written as UTF.
	 */
	public void sendLocalDataC(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[95]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[73] with one int; under newPacket the same index is
	 * sendEmptyRequestD2.
	 */
	public void sendIntY(int code) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[73]);
			packet.getOutput().writeInt(code);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[111] with one value written by writeInt.
	 */
	public void sendIntAl(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[111]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[104] with one int, the counterpart index of sendLocalDataA's
	 * newPacket request.
	 */
	public void sendLocalDataL(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[104]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request under plain id opcodes[59].
	 */
	public void sendEmptyRequestI() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[59]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request under plain id opcodes[58].
	 */
	public void sendEmptyRequestH() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[58]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Second user of plain id opcodes[137]: selector byte opcodes[51], then the value via
	 * writeShort. The debug line is logged first when debug logging is on.
	 */
	public void requestSpriteData(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		if (Log.debugEnabled) Log.logDebugOn(intLogPrefix.concat(String.valueOf(value)));
		
		try
		{
			packet = new Packet2((byte) opcodes[137]);
			packet.getOutput().writeByte(opcodes[51]);
			packet.getOutput().writeShort(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[115] with one value written by writeInt.
	 */
	public void sendIntAn(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[115]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request under plain id opcodes[46].
	 */
	public void sendEmptyRequestE() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		
		try
		{
			packet = new Packet2((byte) opcodes[46]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[35] with one int; sendIntK uses the same sub-code under
	 * newPacketAlt.
	 */
	public void sendIntAm(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		
		try
		{
			packet = newPacket((byte) opcodes[35]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[35] with one int, the counterpart of sendIntAm.
	 */
	public void sendIntK(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[35]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload newPacket request with sub-code opcodes[7]; sendName uses the same index in the
	 * session family.
	 */
	public void sendEmptyRequestJ()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		
		try
		{
			packet = newPacket((byte) opcodes[7]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[18] with one value written by writeByte.
	 */
	public void sendByteE(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[18]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[16] with one value written by writeByte.
	 */
	public void sendByteC(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[16]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[19] with one value written by writeByte.
	 */
	public void sendByteF(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[19]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[63] in the newPacket family.
	 */
	public void sendEmptyRequestK()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[63]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[9] with two values written by writeByte. The packet is built before the try
	 * and the catch is empty, so on a write failure nothing is printed and the packet is neither
	 * queued nor closed.
	 */
	public void sendBytePair(int first, int second) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = new Packet2((byte) opcodes[9]);
		try
		{
			packet.getOutput().writeByte(first);
			packet.getOutput().writeByte(second);
			connection.enqueue(packet);
			packet.close();
			return;
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * No-payload request: sub-code opcodes[73] in the newPacket family.
	 */
	public void sendEmptyRequestD2()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[73]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[15]: first is written by writeByte and second by writeShort.
	 * The same index under newPacket is sendByteZ.
	 */
	public void sendBytePairC(int first, int second) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[15]);
			packet.getOutput().writeByte(first);
			packet.getOutput().writeShort(second);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[12]: first by writeShort, then second by writeByte.
	 */
	public void sendShortByte(int first, int second) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[12]);
			packet.getOutput().writeShort(first);
			packet.getOutput().writeByte(second);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[67] with one value written by writeInt.
	 */
	public void sendIntT(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[67]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[43] with one value written by writeInt.
	 */
	public void sendIntO(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[43]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Goes straight to sendPairInternal, without the Config check and message box that
	 * sendCheckedPair adds.
	 */
	public void sendPairRelay(int first, int second) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		sendPairInternal(first, second);
	}

	/**
	 * Plain id opcodes[42] with one value written by writeInt.
	 */
	public void sendIntN(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[42]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[106] with one int; the same index under newPacket is
	 * sendStateByte.
	 */
	public void sendIntAj(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[106]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[85] in the newPacketAlt family.
	 */
	public void sendEmptyRequestS()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[85]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Does nothing while Unit.isInCombat() is true. Otherwise it sends plain id opcodes[10] with
	 * both values written by writeShort. The close runs only after a successful enqueue; a failure
	 * prints the trace and leaves the packet open.
	 */
	public void sendBytePairAlt(int first, int second) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		if (Unit.isInCombat()) return;
		
		try
		{
			Packet2 packet = new Packet2((byte) opcodes[10]);
			packet.getOutput().writeShort(first);
			packet.getOutput().writeShort(second);
			connection.enqueue(packet);
			packet.close();
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Plain id opcodes[118] with one value written by writeInt.
	 */
	public void sendIntAp(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[118]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[119] with one value written by writeInt.
	 */
	public void sendIntAq(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[119]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[32] with one int; the same index under newPacketAlt is sendByteJ.
	 */
	public void sendIntAo(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[32]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[71] with one value written by writeInt.
	 */
	public void sendIntW(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[71]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[64] in the newPacket family.
	 */
	public void sendEmptyRequestL() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[64]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[45] with one value written by writeInt.
	 */
	public void sendIntQ(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[45]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[44] with one value written by writeByte.
	 */
	public void sendByteP(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[44]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[57] with one value written by writeByte.
	 */
	public void sendByteS(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[57]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[66] in the newPacket family.
	 */
	public void sendEmptyRequestN() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[66]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[131]: the caller's byte first, then the text as UTF.
	 */
	public void sendByteText(byte code, String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		
		try
		{
			packet = new Packet2((byte) opcodes[131]);
			packet.getOutput().writeByte(code);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request under plain id opcodes[81].
	 */
	public void sendEmptyRequestQ() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[81]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[114] in the newPacket family.
	 */
	public void sendEmptyRequestA() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[114]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Returns early while Config.disabled is set. Otherwise it sends plain id opcodes[130] with
	 * the short passed to writeByte, which keeps only its low eight bits, so 300 would go out as
	 * 44.
	 */
	public void sendShortB(short value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		if (Config.disabled) return;
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[130]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[99] in the newPacket family.
	 */
	public void sendEmptyRequestT() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[99]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[109] in the newPacket family.
	 */
	public void sendEmptyRequestX() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[109]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[113] in the newPacket family.
	 */
	public void sendEmptyRequestZ2()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[113]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[112] in the newPacket family.
	 */
	public void sendEmptyRequestY()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[112]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[76] with the value written by writeByte; newPacket's
	 * opcodes[76] is sendTextX.
	 */
	public void sendIntAb(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[76]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[17] with one value written by writeByte.
	 */
	public void sendByteD(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[17]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[36] with one int; newPacket's opcodes[36] is sendIntPair.
	 */
	public void sendIntL(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[36]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[83] with one value written by writeByte.
	 */
	public void sendByteAd(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[83]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[96] with one byte; newPacket's opcodes[96] is sendTextY.
	 */
	public void selectCell(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[96]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[15] with one byte, the counterpart index of sendBytePairC.
	 */
	public void sendByteZ(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[15]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[98] with one value written by writeInt.
	 */
	public void requestImage(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[98]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[28] with the value written by writeShort.
	 */
	public void sendIntI(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[28]);
			packet.getOutput().writeShort(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[24] with the value written by writeShort.
	 */
	public void sendShortH(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[24]);
			packet.getOutput().writeShort(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[75] with one byte; newPacket's opcodes[75] is sendTextW.
	 */
	public void sendByteAa(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[75]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Shows the shared message box before sending, then sends plain id opcodes[40] with
	 * item.slotIndex as a byte. A null item fails at the slotIndex read, after the box is already
	 * shown, and ends in the catch.
	 */
	public void sendSlotCode(TrackedItem item)
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		GameScreen.messageBox.show();
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[40]);
			packet.getOutput().writeByte(item.slotIndex);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Built like a newPacket request (outer id opcodes[1], sub-code opcodes[11]) but written
	 * inline, then followed by the text as UTF. The enqueue sits after the try, so the packet is
	 * queued even when a write fails, and this method never closes it.
	 */
	public void sendEventText(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = new Packet2((byte) opcodes[1]);
		try
		{
			packet.getOutput().writeByte(opcodes[11]);
			packet.getOutput().writeUTF(text);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		connection.enqueue(packet);
	}

	/**
	 * newPacket sub-code opcodes[110] with one value written by writeInt.
	 */
	public void sendIntAk(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[110]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request under plain id opcodes[26].
	 */
	public void sendEmptyRequestDb() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[26]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[36] with first and second each written by writeInt.
	 */
	public void sendIntPair(int first, int second) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[36]);
			packet.getOutput().writeInt(first);
			packet.getOutput().writeInt(second);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[14]: first by writeInt, then second by writeByte.
	 */
	public void sendIntByte(int first, int second) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[14]);
			packet.getOutput().writeInt(first);
			packet.getOutput().writeByte(second);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[13] with first and second each written by writeByte.
	 */
	public void sendBytePairO(int first, int second) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[13]);
			packet.getOutput().writeByte(first);
			packet.getOutput().writeByte(second);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[60]; the payload is first and second, each written by writeByte.
	 */
	public void sendBytePairExtra(int first, int second, int extra) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[60]);
			packet.getOutput().writeByte(first);
			packet.getOutput().writeByte(second);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Shows the message box, then sends plain id opcodes[23] with first and second as bytes. A
	 * trailing short is added only when third is greater than opcodes[10]; at or below that bound
	 * the packet ends after the two bytes.
	 */
	public void sendTwoBytesShort(int first, int second, int third) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		GameScreen.messageBox.show();
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[23]);
			packet.getOutput().writeByte(first);
			packet.getOutput().writeByte(second);
			
			if (third > opcodes[10]) packet.getOutput().writeShort(third);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[75] with the text written as UTF.
	 */
	public void sendTextW(String text)
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[75]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[69] with one value written by writeInt.
	 */
	public void sendIntU(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[69]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[105] in the newPacket family.
	 */
	public void sendEmptyRequestB() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[105]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[116] in the newPacket family.
	 */
	public void sendEmptyRequestC() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[116]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[100] in the newPacket family.
	 */
	public void sendEmptyRequestU()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[100]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[102] in the newPacket family.
	 */
	public void sendEmptyRequestW() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[102]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[101] in the newPacket family.
	 */
	public void sendEmptyRequestT2() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[101]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[91] with both strings written as UTF in argument order.
	 */
	public void sendTwoStrings(String first, String second)
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[91]);
			packet.getOutput().writeUTF(first);
			packet.getOutput().writeUTF(second);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[93] with both strings written as UTF in argument order.
	 */
	public void sendTwoTexts(String first, String second)
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[93]);
			packet.getOutput().writeUTF(first);
			packet.getOutput().writeUTF(second);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[6] with three UTF strings in argument order. submitShortText uses the same
	 * id with a different layout (text, then a short). The close runs only on the success path.
	 */
	public void sendRegistration(String first, String second, String third) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		try
		{
			Packet2 packet = new Packet2((byte) opcodes[6]);
			packet.getOutput().writeUTF(first);
			packet.getOutput().writeUTF(second);
			packet.getOutput().writeUTF(third);
			connection.enqueue(packet);
			packet.close();
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Plain id opcodes[133] with all seven strings written as UTF in argument order; the close
	 * runs only after a successful enqueue.
	 */
	public void sendAction(String first, String second, String third, String fourth, String fifth, String sixth, String seventh) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		try
		{
			Packet2 packet = new Packet2((byte) opcodes[133]);
			packet.getOutput().writeUTF(first);
			packet.getOutput().writeUTF(second);
			packet.getOutput().writeUTF(third);
			packet.getOutput().writeUTF(fourth);
			packet.getOutput().writeUTF(fifth);
			packet.getOutput().writeUTF(sixth);
			packet.getOutput().writeUTF(seventh);
			connection.enqueue(packet);
			packet.close();
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * newPacket sub-code opcodes[97]: the value goes first via writeInt, then the text, which is
	 * the reverse of the parameter order.
	 */
	public void sendTextByte(String text, int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[97]);
			packet.getOutput().writeInt(value);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[108]: the text as UTF, then the value by writeByte.
	 */
	public void sendTextWithByte(String text, int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[108]);
			packet.getOutput().writeUTF(text);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[88]: the text as UTF, followed by the fixed table entry opcodes[4] as a
	 * byte.
	 */
	public void sendTextInt(String text, int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[88]);
			packet.getOutput().writeUTF(text);
			packet.getOutput().writeByte(opcodes[4]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request: sub-code opcodes[82] in the newPacketAlt family; newPacket's opcodes[82]
	 * is sendIntWordPair.
	 */
	public void sendEmptyRequestR()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[82]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[87] with the text written as UTF.
	 */
	public void sendTextP(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[87]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[62] with the text written as UTF.
	 */
	public void sendTextL(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[62]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[68] with the text written as UTF.
	 */
	public void sendTextM(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[68]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[61] with the text written as UTF.
	 */
	public void sendTextK(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[61]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[21] with the text written as UTF.
	 */
	public void sendTextQ(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[21]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[74] with the text written as UTF.
	 */
	public void sendTextN(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[74]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[86] with the text written as UTF.
	 */
	public void sendTextO(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[86]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[107] with the text written as UTF.
	 */
	public void sendTextV(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[107]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[76] with the text written as UTF.
	 */
	public void sendTextX(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[76]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Session-family request with sub-code opcodes[7] and the text as UTF; on an IOException it is
	 * neither queued nor closed.
	 */
	public void sendName(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		try
		{
			Packet2 packet = newSessionPacket((byte) opcodes[7]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
			packet.close();
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Written inline in newPacket style (outer id opcodes[1], sub-code opcodes[3]), then the text
	 * and two bytes follow. The enqueue sits after the try, so a partly written packet is still
	 * queued on failure, and this method never closes it.
	 */
	public void sendStringBytes(String text, int first, int second) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = new Packet2((byte) opcodes[1]);
		try
		{
			packet.getOutput().writeByte(opcodes[3]);
			packet.getOutput().writeUTF(text);
			packet.getOutput().writeByte(first);
			packet.getOutput().writeByte(second);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		connection.enqueue(packet);
	}

	/**
	 * newPacket sub-code opcodes[106] with GameState.stateCode as a byte, read at call time.
	 */
	public void sendStateByte() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[106]);
			packet.getOutput().writeByte(GameState.stateCode);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[120] with GameState.stateCode as a byte, read at call time.
	 */
	public void sendStateByteE() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[120]);
			packet.getOutput().writeByte(GameState.stateCode);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[32] with one byte; newPacket's opcodes[32] is sendIntAo.
	 */
	public void sendByteJ(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[32]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[80] with the flag written by writeBoolean.
	 */
	public void sendFlag(boolean flag) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[80]);
			packet.getOutput().writeBoolean(flag);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[89] with the text written as UTF.
	 */
	public void sendTextR(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[89]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[90] with the text as UTF; sendPair uses the same id and adds a mode byte.
	 */
	public void sendTextS(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[90]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[94]: the text as UTF, the data length via writeInt, the raw
	 * bytes, then extra via write(int), which is one byte. A null data array fails at data.length
	 * and ends in the catch.
	 */
	public void sendBlob(String text, byte[] data, byte extra) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[94]);
			packet.getOutput().writeUTF(text);
			// The length prefix marks where the raw bytes end: a 3-byte array goes out as the int
			// 3, three bytes, then the extra byte.
			packet.getOutput().writeInt(data.length);
			packet.getOutput().write(data);
			packet.getOutput().write(extra);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[92] with the text written as UTF.
	 */
	public void sendTextT(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[92]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[31]: the short, the text as UTF, then extra as a byte.
	 */
	public void sendShort(short value, String text, byte extra) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[31]);
			packet.getOutput().writeShort(value);
			packet.getOutput().writeUTF(text);
			packet.getOutput().writeByte(extra);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Same id as sendShort (opcodes[31]) with the same first two fields but no trailing byte.
	 */
	public void sendShortText(short value, String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[31]);
			packet.getOutput().writeShort(value);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[82]: first by writeByte, then second by writeInt.
	 */
	public void sendIntWordPair(int first, int second) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[82]);
			packet.getOutput().writeByte(first);
			packet.getOutput().writeInt(second);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[6] shared with sendRegistration: the text comes first, then the short,
	 * which is the reverse of the parameter order.
	 */
	public void submitShortText(short value, String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[6]);
			packet.getOutput().writeUTF(text);
			packet.getOutput().writeShort(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[30] with the value written by writeShort.
	 */
	public void sendShortOnly(short value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[30]);
			packet.getOutput().writeShort(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[72] with one value written by writeInt.
	 */
	public void sendIntX(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		
		try
		{
			packet = new Packet2((byte) opcodes[72]);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request under plain id opcodes[47].
	 */
	public void sendEmptyRequestF()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[47]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[84]: the list size as a byte, then each element's unitId as an int. Two
	 * units go out as the size byte followed by two ints. Each element is cast to Unit, so an
	 * element of any other type throws and ends in the catch.
	 */
	public void sendUnitList(ObjectList units) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[84]);
			packet.getOutput().writeByte(units.size());
			
			for (int i = opcodes[4]; i < units.size(); ++i)
			{
				Unit unit = (Unit) units.elementAt(i);
				packet.getOutput().writeInt(unit.unitId);
			}
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[49]: the value via writeInt, a count byte, then the slot byte of each
	 * non-null item. Two passes are needed because the count must be written before the slots.
	 */
	public void sendIntAnd(int value, TrackedItem[] items) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[49]);
			packet.getOutput().writeInt(value);
			// count starts at table entry opcodes[4] and rises by one per non-null item, so for
			// [A, null, B] it ends two above that start, and A's then B's slots follow.
			int count = opcodes[4];
			
			for (int i = opcodes[4]; i < items.length; ++i)
			{
				if (items[i] != null) count++;
			}
			packet.getOutput().writeByte(count);
			
			for (int i = opcodes[4]; i < items.length; ++i)
			{
				if (items[i] != null) packet.getOutput().writeByte(items[i].slotIndex);
			}
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Shows the message box, then sends plain id opcodes[136] with the slot byte of each non-null
	 * item in array order and no count prefix: [A, null, B] sends A.slotIndex then B.slotIndex.
	 */
	public void sendSlotsD(TrackedItem[] items) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		GameScreen.messageBox.show();
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[136]);
			
			for (int i = opcodes[4]; i < items.length; i++)
			{
				if (items[i] != null) packet.getOutput().writeByte(items[i].slotIndex);
			}
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Same shape as sendSlotsD under plain id opcodes[37]: the message box first, then the slot
	 * bytes of the non-null items.
	 */
	public void sendSlotsOnly(TrackedItem[] items) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		GameScreen.messageBox.show();
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[37]);
			
			for (int i = opcodes[4]; i < items.length; i++)
			{
				if (items[i] != null) packet.getOutput().writeByte(items[i].slotIndex);
			}
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Shows the message box, then sends plain id opcodes[38]: the flag as a boolean, the selected
	 * item's slot, then the slots of the non-null items in array order.
	 */
	public void sendSelectionFlagged(TrackedItem item, TrackedItem[] items, boolean flag) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		GameScreen.messageBox.show();
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[38]);
			packet.getOutput().writeBoolean(flag);
			packet.getOutput().writeByte(item.slotIndex);
			
			for (int i = opcodes[4]; i < items.length; i++)
			{
				if (items[i] != null) packet.getOutput().writeByte(items[i].slotIndex);
			}
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Sends one of three packet shapes, chosen by which lists are non-empty, and mode 0 sends
	 * nothing at all. The local flag decides, after the packet is built, whether the selected
	 * skill's frame is queued on ActionQueue ahead of the send. The catch is empty and this method
	 * never closes its packet.
	 */
	public void sendTwoLists(ObjectList populationList, ObjectList participantsList, int mode)
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		int flag = opcodes[4];
		
		if (mode != 0) {
            try
    		{
    			// When both lists have entries, mode opcodes[10] picks id opcodes[50] and sets
    			// flag, and mode opcodes[51] picks opcodes[52] and leaves flag unchanged. Any
    			// other mode leaves packet null; the next write then throws and the empty catch
    			// drops the request silently.
    			if (populationList.size() > 0 && participantsList.size() > 0) {
    				if (mode == opcodes[10]) {
    					packet = new Packet2((byte) opcodes[50]);
    					flag = opcodes[10];
    				} else if (mode == opcodes[51]) {
    					packet = new Packet2((byte) opcodes[52]);
    				}
    				
    				// Layout in this branch: the population count as a byte, each creature's
    				// mapIndex as a byte, then one int per participant with no count prefix. With
    				// two creatures and participants [u, null], it sends 2, two mapIndex bytes,
    				// u.unitId, then opcodes[53].
    				packet.getOutput().writeByte(populationList.size());
    				
    				for (int i = opcodes[4]; i < populationList.size(); ++i)
    				{
    					Creature creature = (Creature) populationList.elementAt(i);
    					packet.getOutput().writeByte(creature.mapIndex);
    				}
    				
    				for (int i = opcodes[4]; i < participantsList.size(); ++i)
    				{
    					Unit unit = (Unit) participantsList.elementAt(i);
    					
    					if (unit != null) packet.getOutput().writeInt(unit.unitId);
    					else packet.getOutput().writeInt(opcodes[53]);
    				}
    			} else if (populationList.size() > 0) {
    				// Only the population list has entries: id opcodes[54] and the mapIndex bytes,
    				// with no count prefix.
    				packet = new Packet2((byte) opcodes[54]);
    				flag = opcodes[10];
    				
    				for (int i = opcodes[4]; i < populationList.size(); ++i)
    				{
    					Creature creature = (Creature) populationList.elementAt(i);
    					packet.getOutput().writeByte(creature.mapIndex);
    				}
    			} else if (participantsList.size() > 0) {
    				// Only the participant list has entries: id opcodes[55] and the unitIds as
    				// ints, with no count prefix. Unlike the combined branch there is no null
    				// check, so a null element throws into the empty catch.
    				packet = new Packet2((byte) opcodes[55]);
    				flag = opcodes[10];
    				
    				for (int i = opcodes[4]; i < participantsList.size(); ++i)
    				{
    					Unit unit = (Unit) participantsList.elementAt(i);
    					packet.getOutput().writeInt(unit.unitId);
    				}
    			}
    			
    			// packet is still null when both lists are empty, so nothing is queued.
    			if (packet != null) {
    				Unit self = Unit.getInstance();
    				
    				// flag is tested against the literal 0, while its start value comes from
    				// opcodes[4]; the branches that assign opcodes[10] set it. The frame is queued
    				// only when the unit and its selected skill both exist, and before the packet.
    				if (flag != 0 && (self != null) && (self.selectedSkill != null)) {
    					ActionQueue.enqueue(self.selectedSkill.frame);
    				}
    				connection.enqueue(packet);
    			}
    		} catch (Exception e) {
    		}
		}
	}

	/**
	 * Plain id opcodes[22]: the slot as a byte, then an int that is never below opcodes[10] plus
	 * one unless it equals opcodes[10]. Any skillId at or below that entry is replaced by the
	 * entry itself.
	 */
	private void sendPairInternal(int slotIndex, int skillId) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		
		try
		{
			packet = new Packet2((byte) opcodes[22]);
			packet.getOutput().writeByte(slotIndex);
			
			// Worked case: if skillId is greater than opcodes[10] it is sent as is; if it is equal
			// or smaller, the value of opcodes[10] is written in its place.
			if (skillId > opcodes[10]) packet.getOutput().writeInt(skillId);
			else packet.getOutput().writeInt(opcodes[10]);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Shows the message box, then sends plain id opcodes[125]: item.slotIndex, followed by the
	 * slots of the non-null items whose state code is opcodes[123], opcodes[124] or opcodes[126],
	 * in array order.
	 */
	public void sendSelectionList(TrackedItem item, TrackedItem[] items) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		// Prints "1" and then the size of GameState.messages to standard output before the send,
		// and that size again after it; these prints do not change the packet.
		System.out.println("1");
		GameScreen.messageBox.show();
		Packet2 packet = null;
		System.out.println( String.valueOf(GameState.messages.size()) );
		try
		{
			packet = new Packet2((byte) opcodes[125]);
			packet.getOutput().writeByte(item.slotIndex);
			
			for (int i = opcodes[4]; i < items.length; i++)
			{
				if (items[i] != null && (items[i].state.code == opcodes[123] || items[i].state.code == opcodes[124] || items[i].state.code == opcodes[126]))
				{
					packet.getOutput().writeByte(items[i].slotIndex);
				}
			}
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
		System.out.println( String.valueOf(GameState.messages.size()) );
	}

	/**
	 * Plain id opcodes[121] written in two passes. The first pass writes at most one slot: that of
	 * the first non-null item whose state code is opcodes[122] or opcodes[20]. The second pass
	 * writes every item whose code is opcodes[123] or opcodes[124]. For states [122, 123, 20, 124]
	 * it sends slots 0, 1 and 3; the third item is skipped because the first pass stopped at the
	 * first item.
	 */
	public void sendSlotList(TrackedItem[] items) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[121]);
			
			for (int i = opcodes[4]; i < items.length; i++)
			{
				if (items[i] != null)
				{
					if ((items[i].state.code == opcodes[122]) || (items[i].state.code == opcodes[20]))
					{
						packet.getOutput().writeByte(items[i].slotIndex);
						// The break ends the first pass at the first match, so a second item in
						// either of those states is not written.
						break;
					}
				}
			}
			
			for (int i = opcodes[4]; i < items.length; i++)
			{
				if (items[i] != null)
				{
					if ((items[i].state.code == opcodes[123]) || (items[i].state.code == opcodes[124]))
					{
						packet.getOutput().writeByte(items[i].slotIndex);
					}
				}
			}
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Same shape as sendSlotsD under plain id opcodes[39]: the message box first, then the slot
	 * bytes of the non-null items in array order.
	 */
	public void sendSlotArray(TrackedItem[] items) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		GameScreen.messageBox.show();
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[39]);
			
			for (int i = opcodes[4]; i < items.length; i++)
			{
				if (items[i] != null) packet.getOutput().writeByte(items[i].slotIndex);
			}
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Shows the message box, writes item.slotIndex, then the slot of every non-null item whose
	 * state code is opcodes[128], counting each one from a start value of opcodes[4].
	 */
	public void sendSlotAndList(TrackedItem item, TrackedItem[] items) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		GameScreen.messageBox.show();
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[127]);
			packet.getOutput().writeByte(item.slotIndex);
			int count = opcodes[4];
			
			for (int i = opcodes[4]; i < items.length; i++)
			{
				if (items[i] != null)
				{
					if (items[i].state.code == opcodes[128])
					{
						packet.getOutput().writeByte(items[i].slotIndex);
						count++;
					}
				}
			}
			
			// With too few matching items, an alert with StringTable.defaultMessage replaces the
			// send: the filled packet is closed in the finally but never queued.
			if (count < opcodes[39]) {
				GameScreen.showAlert(StringTable.defaultMessage);
			} else {
				connection.enqueue(packet);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[134] with moveType first; the rest depends on moveType. Type 0 adds
	 * selItem's and itemNear's slots, then the non-null slotarray entries the loop visits. Type
	 * opcodes[10] adds itemNear's slot, then those entries. Types opcodes[51] or opcodes[135] add
	 * only itemNear's slot. Any other type sends moveType alone.
	 */
	public void sendMoveSlots(byte moveType, TrackedItem selItem, TrackedItem itemNear, TrackedItem[] slotarray) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		GameScreen.messageBox.show();
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[134]);
			packet.getOutput().writeByte(moveType);
			
			if (moveType == 0)
			{
				packet.getOutput().writeByte(selItem.slotIndex);
				packet.getOutput().writeByte(itemNear.slotIndex);
				
				// The index advances by opcodes[10] and is narrowed to byte after each step, so it
				// stays within -128..127 as Java's byte conversion requires.
				for (int i = opcodes[4]; i < slotarray.length; i = (byte) (i + opcodes[10]))
				{
					if (slotarray[i] != null)
					{
						packet.getOutput().writeByte(slotarray[i].slotIndex);
					}
				}
			}
			else if (moveType == opcodes[10])
			{
				packet.getOutput().writeByte(itemNear.slotIndex);
				
				for (int i = opcodes[4]; i < slotarray.length; i = (byte) (i + opcodes[10]))
				{
					if (slotarray[i] != null)
					{
						packet.getOutput().writeByte(slotarray[i].slotIndex);
					}
				}
			}
			else if ((moveType == opcodes[51]) || (moveType == opcodes[135]))
			{
				packet.getOutput().writeByte(itemNear.slotIndex);
			}
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[29] with all four values written by writeByte in argument order.
	 */
	public void sendDialogChoice(byte moveType, int firstIndex, int nearIndex, int slotCount) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[29]);
			packet.getOutput().writeByte(moveType);
			packet.getOutput().writeByte(firstIndex);
			packet.getOutput().writeByte(nearIndex);
			packet.getOutput().writeByte(slotCount);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[138]: the fixed entry opcodes[4] as a byte, then the value; this method
	 * never closes its packet.
	 */
	public void sendByteAt(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		
		try
		{
			Packet2 packet = new Packet2((byte) opcodes[138]);
			packet.getOutput().writeByte(opcodes[4]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * newPacket sub-code opcodes[132] followed by the fixed code opcodes[50] and then the value;
	 * requestResource uses the same sub-code with a caller-chosen code.
	 */
	public void sendByteAB(byte value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[132]);
			packet.getOutput().writeByte(opcodes[50]);
			packet.getOutput().writeByte(value);
			
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[132]: the caller's code, then the short passed to writeByte, so
	 * only its low eight bits are sent (for example, 260 goes out as 4).
	 */
	public void requestResource(byte code, short value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		
		try
		{
			packet = newPacket((byte) opcodes[132]);
			packet.getOutput().writeByte(code);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[117]: item.slotIndex as a byte, then the value via writeInt.
	 */
	public void sendSlotInt(TrackedItem item, int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[117]);
			packet.getOutput().writeByte(item.slotIndex);
			packet.getOutput().writeInt(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacket sub-code opcodes[96] with the text written as UTF.
	 */
	public void sendTextY(String text) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacket((byte) opcodes[96]);
			packet.getOutput().writeUTF(text);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * newPacketAlt sub-code opcodes[77] with the value written by writeByte.
	 */
	public void sendByteAc(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = newPacketAlt((byte) opcodes[77]);
			packet.getOutput().writeByte(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * Plain id opcodes[20] with the value as a byte. After the send it looks up the same value in
	 * the unit's slots and, when that slot's level equals opcodes[21], refreshes GameState and
	 * shows a text banner.
	 */
	public void sendSlotCode(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[20]);
			
			packet.getOutput().writeByte(value);
			
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
		// This check runs after the finally, whether or not the send succeeded. value also indexes
		// Unit.getInstance().slots here, so a value outside that array throws outside any catch.
		if (Unit.getInstance().slots[value] != null && Unit.getInstance().slots[value].state.level == opcodes[21])
		{
			GameState.getInstance().refresh();
			TextBanner.showText("");
		}
	}

	/**
	 * Sends only when Config supports or allows Config.mode: it shows the message box, then calls
	 * sendPairInternal. Otherwise it shows warningMessage as an alert and sends nothing.
	 */
	public void sendCheckedPair(int first, int second) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		if ((Config.supports(Config.mode)) || (Config.allows(Config.mode))) {
			GameScreen.messageBox.show();
			sendPairInternal(first, second);
		} else {
			GameScreen.showAlert(warningMessage);
		}
	}

	/**
	 * Plain id opcodes[129] with the value written by writeShort.
	 */
	public void sendShortA(int value) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = null;
		try
		{
			packet = new Packet2((byte) opcodes[129]);
			packet.getOutput().writeShort(value);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			packet.close();
		}
	}

	/**
	 * No-payload request under plain id opcodes[8], with no try block, so any exception from
	 * enqueue or close reaches the caller.
	 */
	public void sendEmptyRequestQ1()
	{
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		Packet2 packet = new Packet2((byte) opcodes[8]);
		connection.enqueue(packet);
		packet.close();
	}

	/**
	 * Plain id opcodes[90]: the two strings joined by one space, then mode as a byte; "ab" and
	 * "cd" are sent as "ab cd". The catch is empty, so a failed write is dropped without a trace.
	 */
	public void sendPair(String first, String second, byte mode) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		
		String text = first + " " + second;
		Packet2 packet = null;
		
		try
		{
			packet = new Packet2((byte) opcodes[90]);
			packet.getOutput().writeUTF(text);
			packet.getOutput().writeByte(mode);
			connection.enqueue(packet);
		}
		catch (Exception e)
		{
		}
		finally {
			packet.close();
		}
	}

	// Requests the callers make that no copy of this class declares under a name they use and that no
	// packet above can be shown to be: their packet ids are not known, so they cannot be sent.
	public void setTarget(int index) {
		// IllegalStateException is unchecked, so callers compile without handling it but fail at
		// run time on every call of these methods.
		throw new IllegalStateException();
	}

	public void setMode(int index) {
		throw new IllegalStateException();
	}

	public void selectName(String name) {
		throw new IllegalStateException();
	}

	public void selectIndex(int index) {
		throw new IllegalStateException();
	}

	public void requestInfo(int index) {
		throw new IllegalStateException();
	}

	public void cancelAll() {
		throw new IllegalStateException();
	}

	public void addItems(TrackedItem[] items) {
		throw new IllegalStateException();
	}

	public void removeItems(TrackedItem[] items) {
		throw new IllegalStateException();
	}

	public void sendFields(String first, String second) {
		throw new IllegalStateException();
	}

	public void selectItem(short index) {
		throw new IllegalStateException();
	}

	public void sendTimed(String text, int value) {
		throw new IllegalStateException();
	}

	public void acceptRequest(int index) {
		throw new IllegalStateException();
	}

	public void declineRequest(int index) {
		throw new IllegalStateException();
	}

	public void setName(String name) {
		throw new IllegalStateException();
	}

	public void sendAmount(int amount) {
		throw new IllegalStateException();
	}

	public void sendCount(int amount) {
		throw new IllegalStateException();
	}

	public void sendItemAmount(int slot, int amount) {
		throw new IllegalStateException();
	}

	public void sendId(int id) {
		throw new IllegalStateException();
	}

	public void sendNumberPair(int first, int second) {
		throw new IllegalStateException();
	}

	public void addFriend(String name) {
		throw new IllegalStateException();
	}

	public void removeFriend(String name) {
		throw new IllegalStateException();
	}

	public void requestList() {
		throw new IllegalStateException();
	}

	public void sendText(String text) {
		throw new IllegalStateException();
	}

	public void sendCode(int code) {
		throw new IllegalStateException();
	}

	public void sendChoice(int amount) {
		throw new IllegalStateException();
	}

	public void sendTypeId(int typeId) {
		throw new IllegalStateException();
	}

	public void sendItem(int slot) {
		throw new IllegalStateException();
	}

	public void sendKind(int kind) {
		throw new IllegalStateException();
	}

	public void sendLabel(String label) {
		throw new IllegalStateException();
	}

	public void interact(int unitId) {
		throw new IllegalStateException();
	}

	public void refresh() {
		throw new IllegalStateException();
	}

	static {
		// Order matters: initOpcodes reads opcodeTable, which initStrings assigns. Every send
		// method reads opcodes, so both steps must finish before any packet is built.
		initStrings();
		initOpcodes();
	}
	
	/**
	 * Treats the last two bytes of its input as a big-endian 16-bit checksum and the rest as the
	 * body. Each body byte is unscrambled using its index and two lookups in the local xor array.
	 * The running hash of the result must equal the trailer, or an empty string is returned; a
	 * failure to decode the UTF-8 also gives an empty string.
	 */
	private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		int n = encoded.length - 2;
		byte[] raw = new byte[n];
		byte[] xor = {};
		
		for (int k = 0; k < n; k++) {
			// The 0xF masks keep both xor indexes in 0..15: for k = 5, (5*7+3) & 0xF = 38 & 15 = 6
			// and k & 0xF = 5. The subtraction is brought back into 0..255 by the final & 0xFF.
			raw[k] = (byte) (((encoded[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (xor[(k * 7 + 3) & 0xF] & 0xFF)) - (xor[k & 0xF] & 0xFF) & 0xFF);
		}
		int chk = 0;
		// The hash is chk*31 plus the byte, kept to 16 bits: for body bytes 65 and 66, chk becomes
		// 65, then 65*31+66 = 2081 = 0x0821, so the trailer must be 0x08, 0x21.
		for (int k = 0; k < n; k++) chk = (chk * 31 + (raw[k] & 0xFF)) & 0xFFFF;
		int expected = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
		if (chk != expected) return "";
		try { return new String(raw, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
	}
	
	/**
	 * Assigns every string field and opcodeTable through decodeString; it has to finish before
	 * initOpcodes, which reads opcodeTable.
	 */
	private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		packetLogPrefix = decodeString(new byte[]{});
		packetLogPrefixB = decodeString(new byte[]{});
		packetLogPrefixC = decodeString(new byte[]{});
		systemPropertyKey = decodeString(new byte[]{});
		encodedLabel = decodeString(new byte[]{});
		warningMessage = decodeString(new byte[]{});
		shortLogPrefix = decodeString(new byte[]{});
		intLogPrefix = decodeString(new byte[]{});
		// This local byte array shadows the static int[] opcodes field; the field itself stays
		// unset until initOpcodes assigns it.
		byte[] opcodes = new byte[822];
		opcodes[0] = (byte)139; opcodes[1] = (byte)64; opcodes[2] = (byte)216; opcodes[3] = (byte)202; opcodes[4] = (byte)158; opcodes[5] = (byte)9; opcodes[6] = (byte)61; opcodes[7] = (byte)107;
		opcodes[8] = (byte)3; opcodes[9] = (byte)158; opcodes[10] = (byte)230; opcodes[11] = (byte)114; opcodes[12] = (byte)102; opcodes[13] = (byte)81; opcodes[14] = (byte)109; opcodes[15] = (byte)224;
		opcodes[16] = (byte)91; opcodes[17] = (byte)144; opcodes[18] = (byte)40; opcodes[19] = (byte)26; opcodes[20] = (byte)174; opcodes[21] = (byte)89; opcodes[22] = (byte)109; opcodes[23] = (byte)26;
		opcodes[24] = (byte)83; opcodes[25] = (byte)174; opcodes[26] = (byte)54; opcodes[27] = (byte)162; opcodes[28] = (byte)150; opcodes[29] = (byte)129; opcodes[30] = (byte)92; opcodes[31] = (byte)147;
		opcodes[32] = (byte)22; opcodes[33] = (byte)161; opcodes[34] = (byte)55; opcodes[35] = (byte)235; opcodes[36] = (byte)126; opcodes[37] = (byte)169; opcodes[38] = (byte)157; opcodes[39] = (byte)231;
		opcodes[40] = (byte)99; opcodes[41] = (byte)254; opcodes[42] = (byte)69; opcodes[43] = (byte)144; opcodes[44] = (byte)131; opcodes[45] = (byte)240; opcodes[46] = (byte)202; opcodes[47] = (byte)118;
		opcodes[48] = (byte)251; opcodes[49] = (byte)48; opcodes[50] = (byte)72; opcodes[51] = (byte)122; opcodes[52] = (byte)14; opcodes[53] = (byte)249; opcodes[54] = (byte)210; opcodes[55] = (byte)30;
		opcodes[56] = (byte)179; opcodes[57] = (byte)14; opcodes[58] = (byte)150; opcodes[59] = (byte)2; opcodes[60] = (byte)246; opcodes[61] = (byte)225; opcodes[62] = (byte)253; opcodes[63] = (byte)239;
		opcodes[64] = (byte)246; opcodes[65] = (byte)65; opcodes[66] = (byte)215; opcodes[67] = (byte)103; opcodes[68] = (byte)27; opcodes[69] = (byte)138; opcodes[70] = (byte)160; opcodes[71] = (byte)197;
		opcodes[72] = (byte)195; opcodes[73] = (byte)94; opcodes[74] = (byte)166; opcodes[75] = (byte)50; opcodes[76] = (byte)38; opcodes[77] = (byte)17; opcodes[78] = (byte)44; opcodes[79] = (byte)2;
		opcodes[80] = (byte)155; opcodes[81] = (byte)80; opcodes[82] = (byte)232; opcodes[83] = (byte)218; opcodes[84] = (byte)238; opcodes[85] = (byte)25; opcodes[86] = (byte)50; opcodes[87] = (byte)168;
		opcodes[88] = (byte)222; opcodes[89] = (byte)45; opcodes[90] = (byte)187; opcodes[91] = (byte)137; opcodes[92] = (byte)19; opcodes[94] = (byte)90; opcodes[95] = (byte)190; opcodes[96] = (byte)107;
		opcodes[97] = (byte)160; opcodes[98] = (byte)56; opcodes[99] = (byte)234; opcodes[100] = (byte)190; opcodes[101] = (byte)105; opcodes[102] = (byte)66; opcodes[103] = (byte)251; opcodes[104] = (byte)238;
		opcodes[105] = (byte)253; opcodes[106] = (byte)75; opcodes[107] = (byte)66; opcodes[108] = (byte)195; opcodes[109] = (byte)48; opcodes[110] = (byte)10; opcodes[111] = (byte)184; opcodes[112] = (byte)6;
		opcodes[113] = (byte)177; opcodes[114] = (byte)71; opcodes[115] = (byte)235; opcodes[116] = (byte)139; opcodes[117] = (byte)250; opcodes[118] = (byte)208; opcodes[119] = (byte)69; opcodes[120] = (byte)190;
		opcodes[121] = (byte)141; opcodes[122] = (byte)27; opcodes[123] = (byte)14; opcodes[124] = (byte)243; opcodes[125] = (byte)224; opcodes[126] = (byte)250; opcodes[127] = (byte)196;
		opcodes[128] = (byte)54; opcodes[129] = (byte)129; opcodes[130] = (byte)23; opcodes[131] = (byte)153; opcodes[132] = (byte)219; opcodes[133] = (byte)202; opcodes[134] = (byte)224; opcodes[135] = (byte)145;
		opcodes[136] = (byte)78; opcodes[137] = (byte)93; opcodes[138] = (byte)43; opcodes[139] = (byte)24; opcodes[140] = (byte)230; opcodes[141] = (byte)209; opcodes[142] = (byte)237; opcodes[143] = (byte)143;
		opcodes[144] = (byte)219; opcodes[145] = (byte)16; opcodes[146] = (byte)169; opcodes[147] = (byte)238; opcodes[148] = (byte)235; opcodes[149] = (byte)154; opcodes[150] = (byte)176; opcodes[151] = (byte)24;
		opcodes[152] = (byte)30; opcodes[153] = (byte)109; opcodes[154] = (byte)251; opcodes[155] = (byte)239; opcodes[156] = (byte)83; opcodes[157] = (byte)64; opcodes[158] = (byte)154; opcodes[159] = (byte)180;
		opcodes[160] = (byte)150; opcodes[161] = (byte)33; opcodes[162] = (byte)183; opcodes[163] = (byte)72; opcodes[164] = (byte)59; opcodes[165] = (byte)106; opcodes[166] = (byte)64; opcodes[167] = (byte)202;
		opcodes[168] = (byte)46; opcodes[169] = (byte)61; opcodes[170] = (byte)139; opcodes[171] = (byte)207; opcodes[172] = (byte)70; opcodes[173] = (byte)49; opcodes[174] = (byte)13; opcodes[175] = (byte)47;
		opcodes[176] = (byte)123; opcodes[177] = (byte)176; opcodes[178] = (byte)201; opcodes[179] = (byte)148; opcodes[180] = (byte)142; opcodes[181] = (byte)121; opcodes[182] = (byte)77; opcodes[183] = (byte)87;
		opcodes[184] = (byte)51; opcodes[185] = (byte)142; opcodes[186] = (byte)21; opcodes[187] = (byte)212; opcodes[188] = (byte)118; opcodes[189] = (byte)97; opcodes[190] = (byte)125; opcodes[191] = (byte)127;
		opcodes[192] = (byte)75; opcodes[193] = (byte)128; opcodes[194] = (byte)25; opcodes[195] = (byte)97; opcodes[196] = (byte)94; opcodes[197] = (byte)73; opcodes[198] = (byte)125; opcodes[199] = (byte)7;
		opcodes[200] = (byte)67; opcodes[201] = (byte)222; opcodes[202] = (byte)37; opcodes[203] = (byte)234; opcodes[204] = (byte)166; opcodes[205] = (byte)145; opcodes[206] = (byte)173; opcodes[207] = (byte)79;
		opcodes[208] = (byte)27; opcodes[209] = (byte)208; opcodes[210] = (byte)105; opcodes[211] = (byte)51; opcodes[212] = (byte)171; opcodes[213] = (byte)218; opcodes[214] = (byte)240; opcodes[215] = (byte)171;
		opcodes[216] = (byte)94; opcodes[217] = (byte)173; opcodes[218] = (byte)59; opcodes[219] = (byte)52; opcodes[220] = (byte)147; opcodes[221] = (byte)128; opcodes[222] = (byte)218; opcodes[223] = (byte)224;
		opcodes[224] = (byte)214; opcodes[225] = (byte)97; opcodes[226] = (byte)247; opcodes[227] = (byte)129; opcodes[228] = (byte)251; opcodes[229] = (byte)170; opcodes[230] = (byte)128; opcodes[231] = (byte)16;
		opcodes[232] = (byte)110; opcodes[233] = (byte)125; opcodes[234] = (byte)203; opcodes[235] = (byte)182; opcodes[236] = (byte)67; opcodes[237] = (byte)176; opcodes[238] = (byte)138; opcodes[239] = (byte)58;
		opcodes[240] = (byte)134; opcodes[241] = (byte)49; opcodes[242] = (byte)199; opcodes[243] = (byte)6; opcodes[244] = (byte)11; opcodes[245] = (byte)122; opcodes[246] = (byte)80; opcodes[247] = (byte)26;
		opcodes[248] = (byte)62; opcodes[249] = (byte)13; opcodes[250] = (byte)155; opcodes[251] = (byte)187; opcodes[252] = (byte)115; opcodes[253] = (byte)96; opcodes[254] = (byte)122; opcodes[255] = (byte)165;
		opcodes[256] = (byte)182; opcodes[257] = (byte)1; opcodes[258] = (byte)151; opcodes[259] = (byte)57; opcodes[260] = (byte)91; opcodes[261] = (byte)74; opcodes[262] = (byte)96; opcodes[263] = (byte)241;
		opcodes[264] = (byte)206; opcodes[265] = (byte)221; opcodes[266] = (byte)171; opcodes[267] = (byte)183; opcodes[268] = (byte)35; opcodes[269] = (byte)16; opcodes[270] = (byte)42; opcodes[271] = (byte)66;
		opcodes[272] = (byte)102; opcodes[273] = (byte)209; opcodes[274] = (byte)103; opcodes[275] = (byte)132; opcodes[276] = (byte)174; opcodes[277] = (byte)89; opcodes[278] = (byte)109; opcodes[279] = (byte)55;
		opcodes[280] = (byte)83; opcodes[281] = (byte)174; opcodes[282] = (byte)54; opcodes[283] = (byte)162; opcodes[284] = (byte)211; opcodes[285] = (byte)192; opcodes[286] = (byte)26; opcodes[287] = (byte)216;
		opcodes[288] = (byte)22; opcodes[289] = (byte)161; opcodes[290] = (byte)55; opcodes[291] = (byte)168; opcodes[292] = (byte)126; opcodes[293] = (byte)169; opcodes[294] = (byte)157; opcodes[295] = (byte)231;
		opcodes[296] = (byte)99; opcodes[297] = (byte)254; opcodes[298] = (byte)70; opcodes[299] = (byte)161; opcodes[300] = (byte)198; opcodes[301] = (byte)177; opcodes[302] = (byte)141; opcodes[303] = (byte)175;
		opcodes[304] = (byte)251; opcodes[305] = (byte)48; opcodes[306] = (byte)72; opcodes[307] = (byte)15; opcodes[308] = (byte)14; opcodes[309] = (byte)249; opcodes[310] = (byte)205; opcodes[311] = (byte)215;
		opcodes[312] = (byte)179; opcodes[313] = (byte)14; opcodes[314] = (byte)150; opcodes[315] = (byte)122; opcodes[316] = (byte)246; opcodes[317] = (byte)225; opcodes[318] = (byte)253; opcodes[319] = (byte)255;
		opcodes[320] = (byte)203; opcodes[322] = (byte)152; opcodes[323] = (byte)129; opcodes[324] = (byte)27; opcodes[325] = (byte)138; opcodes[326] = (byte)160; opcodes[327] = (byte)55; opcodes[328] = (byte)195;
		opcodes[329] = (byte)94; opcodes[330] = (byte)166; opcodes[331] = (byte)50; opcodes[332] = (byte)38; opcodes[333] = (byte)17; opcodes[334] = (byte)45; opcodes[335] = (byte)37; opcodes[336] = (byte)155;
		opcodes[337] = (byte)80; opcodes[338] = (byte)232; opcodes[339] = (byte)218; opcodes[340] = (byte)238; opcodes[341] = (byte)25; opcodes[342] = (byte)50; opcodes[343] = (byte)74; opcodes[344] = (byte)19;
		opcodes[345] = (byte)110; opcodes[346] = (byte)246; opcodes[347] = (byte)98; opcodes[348] = (byte)86; opcodes[349] = (byte)65; opcodes[350] = (byte)28; opcodes[351] = (byte)215;
		opcodes[352] = (byte)107; opcodes[353] = (byte)160; opcodes[354] = (byte)56; opcodes[355] = (byte)234; opcodes[356] = (byte)190; opcodes[357] = (byte)105; opcodes[358] = (byte)66; opcodes[359] = (byte)236;
		opcodes[360] = (byte)35; opcodes[361] = (byte)190; opcodes[362] = (byte)6; opcodes[363] = (byte)146; opcodes[364] = (byte)134; opcodes[365] = (byte)113; opcodes[366] = (byte)76; opcodes[367] = (byte)165;
		opcodes[368] = (byte)59; opcodes[369] = (byte)240; opcodes[370] = (byte)8; opcodes[371] = (byte)58; opcodes[372] = (byte)78; opcodes[373] = (byte)185; opcodes[374] = (byte)146; opcodes[375] = (byte)51;
		opcodes[376] = (byte)190; opcodes[377] = (byte)141; opcodes[378] = (byte)27; opcodes[379] = (byte)46; opcodes[380] = (byte)243; opcodes[381] = (byte)224; opcodes[382] = (byte)250; opcodes[383] = (byte)59;
		opcodes[384] = (byte)54; opcodes[385] = (byte)129; opcodes[386] = (byte)23; opcodes[387] = (byte)219; opcodes[388] = (byte)219; opcodes[389] = (byte)202; opcodes[390] = (byte)224; opcodes[391] = (byte)85;
		opcodes[392] = (byte)78; opcodes[393] = (byte)93; opcodes[394] = (byte)43; opcodes[395] = (byte)112; opcodes[396] = (byte)163; opcodes[397] = (byte)144; opcodes[398] = (byte)170; opcodes[400] = (byte)219;
		opcodes[401] = (byte)16; opcodes[402] = (byte)168; opcodes[403] = (byte)154; opcodes[404] = (byte)46; opcodes[405] = (byte)217; opcodes[406] = (byte)242; opcodes[407] = (byte)133; opcodes[408] = (byte)30;
		opcodes[409] = (byte)109; opcodes[410] = (byte)251; opcodes[411] = (byte)178; opcodes[412] = (byte)22; opcodes[413] = (byte)1; opcodes[414] = (byte)221; opcodes[415] = (byte)223; opcodes[416] = (byte)171;
		opcodes[417] = (byte)96; opcodes[418] = (byte)249; opcodes[419] = (byte)206; opcodes[420] = (byte)254; opcodes[421] = (byte)41; opcodes[422] = (byte)29; opcodes[423] = (byte)103; opcodes[424] = (byte)227;
		opcodes[425] = (byte)126; opcodes[426] = (byte)197; opcodes[427] = (byte)56; opcodes[428] = (byte)70; opcodes[429] = (byte)49; opcodes[430] = (byte)13; opcodes[431] = (byte)47;
		opcodes[432] = (byte)123; opcodes[433] = (byte)176; opcodes[434] = (byte)201; opcodes[435] = (byte)133; opcodes[436] = (byte)75; opcodes[437] = (byte)58; opcodes[438] = (byte)16; opcodes[439] = (byte)194;
		opcodes[440] = (byte)51; opcodes[441] = (byte)142; opcodes[442] = (byte)22; opcodes[443] = (byte)130; opcodes[444] = (byte)118; opcodes[445] = (byte)97; opcodes[446] = (byte)124; opcodes[447] = (byte)148;
		opcodes[448] = (byte)75; opcodes[449] = (byte)128; opcodes[450] = (byte)24; opcodes[451] = (byte)10; opcodes[452] = (byte)94; opcodes[453] = (byte)73; opcodes[454] = (byte)98; opcodes[455] = (byte)56;
		opcodes[456] = (byte)142; opcodes[457] = (byte)157; opcodes[458] = (byte)107; opcodes[459] = (byte)38; opcodes[460] = (byte)166; opcodes[461] = (byte)145; opcodes[462] = (byte)173; opcodes[463] = (byte)79;
		opcodes[464] = (byte)27; opcodes[465] = (byte)208; opcodes[466] = (byte)105; opcodes[467] = (byte)38; opcodes[468] = (byte)171; opcodes[469] = (byte)218; opcodes[470] = (byte)240; opcodes[471] = (byte)24;
		opcodes[472] = (byte)94; opcodes[473] = (byte)173; opcodes[474] = (byte)59; opcodes[475] = (byte)56; opcodes[476] = (byte)214; opcodes[477] = (byte)193; opcodes[478] = (byte)157; opcodes[479] = (byte)159;
		opcodes[480] = (byte)235; opcodes[481] = (byte)32; opcodes[482] = (byte)185; opcodes[483] = (byte)23; opcodes[484] = (byte)62; opcodes[485] = (byte)233; opcodes[486] = (byte)221; opcodes[487] = (byte)167;
		opcodes[488] = (byte)163; opcodes[489] = (byte)62; opcodes[490] = (byte)133; opcodes[491] = (byte)124; opcodes[492] = (byte)67; opcodes[493] = (byte)176; opcodes[494] = (byte)138; opcodes[495] = (byte)151;
		opcodes[496] = (byte)134; opcodes[497] = (byte)49; opcodes[498] = (byte)199; opcodes[499] = (byte)24; opcodes[500] = (byte)206; opcodes[501] = (byte)57; opcodes[502] = (byte)13; opcodes[503] = (byte)151;
		opcodes[504] = (byte)243; opcodes[505] = (byte)78; opcodes[506] = (byte)214; opcodes[507] = (byte)47; opcodes[508] = (byte)54; opcodes[509] = (byte)33; opcodes[510] = (byte)61; opcodes[511] = (byte)63;
		opcodes[512] = (byte)139; opcodes[513] = (byte)64; opcodes[514] = (byte)216; opcodes[515] = (byte)182; opcodes[516] = (byte)158; opcodes[517] = (byte)9; opcodes[518] = (byte)61; opcodes[519] = (byte)71;
		opcodes[520] = (byte)3; opcodes[521] = (byte)158; opcodes[522] = (byte)230; opcodes[523] = (byte)25; opcodes[524] = (byte)102; opcodes[525] = (byte)81; opcodes[526] = (byte)109; opcodes[527] = (byte)15;
		opcodes[528] = (byte)91; opcodes[529] = (byte)144; opcodes[530] = (byte)40; opcodes[531] = (byte)104; opcodes[532] = (byte)174; opcodes[533] = (byte)89; opcodes[534] = (byte)109; opcodes[535] = (byte)55;
		opcodes[536] = (byte)83; opcodes[537] = (byte)174; opcodes[538] = (byte)53; opcodes[539] = (byte)252; opcodes[540] = (byte)150; opcodes[541] = (byte)129; opcodes[542] = (byte)93; opcodes[543] = (byte)95;
		opcodes[544] = (byte)43; opcodes[545] = (byte)224; opcodes[546] = (byte)121; opcodes[547] = (byte)40; opcodes[548] = (byte)126; opcodes[549] = (byte)169; opcodes[550] = (byte)157; opcodes[551] = (byte)231;
		opcodes[552] = (byte)99; opcodes[553] = (byte)254; opcodes[554] = (byte)69; opcodes[555] = (byte)210; opcodes[556] = (byte)198; opcodes[557] = (byte)177; opcodes[558] = (byte)141; opcodes[559] = (byte)175;
		opcodes[560] = (byte)251; opcodes[561] = (byte)48; opcodes[562] = (byte)73; opcodes[563] = (byte)117; opcodes[564] = (byte)14; opcodes[565] = (byte)249; opcodes[566] = (byte)205; opcodes[567] = (byte)215;
		opcodes[568] = (byte)179; opcodes[569] = (byte)14; opcodes[570] = (byte)149; opcodes[571] = (byte)98; opcodes[572] = (byte)246; opcodes[573] = (byte)225; opcodes[574] = (byte)253; opcodes[575] = (byte)255;
		opcodes[576] = (byte)203; opcodes[578] = (byte)153; opcodes[579] = (byte)216; opcodes[580] = (byte)222; opcodes[581] = (byte)201; opcodes[582] = (byte)253; opcodes[583] = (byte)135; opcodes[584] = (byte)195;
		opcodes[585] = (byte)94; opcodes[586] = (byte)165; opcodes[587] = (byte)98; opcodes[588] = (byte)38; opcodes[589] = (byte)17; opcodes[590] = (byte)45; opcodes[591] = (byte)207; opcodes[592] = (byte)155;
		opcodes[593] = (byte)80; opcodes[594] = (byte)233; opcodes[595] = (byte)139; opcodes[596] = (byte)238; opcodes[597] = (byte)25; opcodes[598] = (byte)45; opcodes[599] = (byte)119; opcodes[600] = (byte)19;
		opcodes[601] = (byte)110; opcodes[602] = (byte)245; opcodes[603] = (byte)48; opcodes[604] = (byte)86; opcodes[605] = (byte)65; opcodes[606] = (byte)29; opcodes[607] = (byte)31;
		opcodes[608] = (byte)107; opcodes[609] = (byte)160; opcodes[610] = (byte)57; opcodes[611] = (byte)185; opcodes[612] = (byte)190; opcodes[613] = (byte)105; opcodes[614] = (byte)93; opcodes[615] = (byte)39;
		opcodes[616] = (byte)35; opcodes[617] = (byte)190; opcodes[618] = (byte)6; opcodes[619] = (byte)208; opcodes[620] = (byte)134; opcodes[621] = (byte)113; opcodes[622] = (byte)77; opcodes[623] = (byte)111;
		opcodes[624] = (byte)59; opcodes[625] = (byte)240; opcodes[626] = (byte)8; opcodes[627] = (byte)126; opcodes[628] = (byte)78; opcodes[629] = (byte)185; opcodes[630] = (byte)141; opcodes[631] = (byte)23;
		opcodes[632] = (byte)115; opcodes[633] = (byte)206; opcodes[634] = (byte)86; opcodes[635] = (byte)129; opcodes[636] = (byte)182; opcodes[637] = (byte)161; opcodes[638] = (byte)189; opcodes[639] = (byte)191;
		opcodes[640] = (byte)11; opcodes[641] = (byte)192; opcodes[642] = (byte)88; opcodes[643] = (byte)15; opcodes[644] = (byte)30; opcodes[645] = (byte)137; opcodes[646] = (byte)189; opcodes[647] = (byte)199;
		opcodes[648] = (byte)131; opcodes[649] = (byte)30; opcodes[650] = (byte)101; opcodes[651] = (byte)144; opcodes[652] = (byte)230; opcodes[653] = (byte)209; opcodes[654] = (byte)237; opcodes[655] = (byte)143;
		opcodes[656] = (byte)219; opcodes[657] = (byte)16; opcodes[658] = (byte)169; opcodes[659] = (byte)253; opcodes[660] = (byte)46; opcodes[661] = (byte)217; opcodes[662] = (byte)237; opcodes[663] = (byte)183;
		opcodes[664] = (byte)211; opcodes[665] = (byte)46; opcodes[666] = (byte)181; opcodes[667] = (byte)71; opcodes[668] = (byte)22; opcodes[669] = (byte)1; opcodes[670] = (byte)221; opcodes[671] = (byte)223;
		opcodes[672] = (byte)171; opcodes[673] = (byte)96; opcodes[674] = (byte)249; opcodes[675] = (byte)209; opcodes[676] = (byte)254; opcodes[677] = (byte)41; opcodes[678] = (byte)29; opcodes[679] = (byte)103;
		opcodes[680] = (byte)227; opcodes[681] = (byte)126; opcodes[682] = (byte)197; opcodes[683] = (byte)58; opcodes[684] = (byte)70; opcodes[685] = (byte)49; opcodes[686] = (byte)13; opcodes[687] = (byte)47;
		opcodes[688] = (byte)123; opcodes[689] = (byte)176; opcodes[690] = (byte)201; opcodes[691] = (byte)128; opcodes[692] = (byte)142; opcodes[693] = (byte)121; opcodes[694] = (byte)77; opcodes[695] = (byte)87;
		opcodes[696] = (byte)51; opcodes[697] = (byte)142; opcodes[698] = (byte)21; opcodes[699] = (byte)255; opcodes[700] = (byte)118; opcodes[701] = (byte)97; opcodes[702] = (byte)125; opcodes[703] = (byte)127;
		opcodes[704] = (byte)75; opcodes[705] = (byte)128; opcodes[706] = (byte)25; opcodes[707] = (byte)6; opcodes[708] = (byte)94; opcodes[709] = (byte)73; opcodes[710] = (byte)125; opcodes[711] = (byte)7;
		opcodes[712] = (byte)67; opcodes[713] = (byte)222; opcodes[714] = (byte)37; opcodes[715] = (byte)233; opcodes[716] = (byte)166; opcodes[717] = (byte)145; opcodes[718] = (byte)173; opcodes[719] = (byte)79;
		opcodes[720] = (byte)27; opcodes[721] = (byte)208; opcodes[722] = (byte)105; opcodes[723] = (byte)41; opcodes[724] = (byte)171; opcodes[725] = (byte)218; opcodes[726] = (byte)240; opcodes[727] = (byte)30;
		opcodes[728] = (byte)94; opcodes[729] = (byte)173; opcodes[730] = (byte)59; opcodes[731] = (byte)75; opcodes[732] = (byte)147; opcodes[733] = (byte)128; opcodes[734] = (byte)218; opcodes[735] = (byte)53;
		opcodes[736] = (byte)235; opcodes[737] = (byte)32; opcodes[738] = (byte)184; opcodes[739] = (byte)106; opcodes[740] = (byte)62; opcodes[741] = (byte)233; opcodes[742] = (byte)194; opcodes[743] = (byte)156;
		opcodes[744] = (byte)110; opcodes[745] = (byte)125; opcodes[746] = (byte)203; opcodes[747] = (byte)189; opcodes[748] = (byte)67; opcodes[749] = (byte)176; opcodes[750] = (byte)138; opcodes[751] = (byte)154;
		opcodes[752] = (byte)134; opcodes[753] = (byte)49; opcodes[754] = (byte)198; opcodes[755] = (byte)190; opcodes[756] = (byte)242; opcodes[757] = (byte)122; opcodes[758] = (byte)80; opcodes[759] = (byte)213;
		opcodes[760] = (byte)243; opcodes[761] = (byte)149; opcodes[762] = (byte)155; opcodes[763] = (byte)131; opcodes[764] = (byte)115; opcodes[765] = (byte)145; opcodes[766] = (byte)122; opcodes[767] = (byte)124;
		opcodes[768] = (byte)181; opcodes[769] = (byte)68; opcodes[770] = (byte)30; opcodes[771] = (byte)11; opcodes[772] = (byte)91; opcodes[773] = (byte)74; opcodes[774] = (byte)208; opcodes[775] = (byte)4;
		opcodes[776] = (byte)206; opcodes[777] = (byte)220; opcodes[778] = (byte)230; opcodes[779] = (byte)53; opcodes[780] = (byte)35; opcodes[781] = (byte)16; opcodes[782] = (byte)42; opcodes[783] = (byte)221;
		opcodes[784] = (byte)102; opcodes[785] = (byte)209; opcodes[786] = (byte)103; opcodes[787] = (byte)82; opcodes[788] = (byte)107; opcodes[789] = (byte)26; opcodes[790] = (byte)48; opcodes[791] = (byte)205;
		opcodes[792] = (byte)158; opcodes[793] = (byte)237; opcodes[794] = (byte)123; opcodes[795] = (byte)25; opcodes[796] = (byte)211; opcodes[797] = (byte)192; opcodes[798] = (byte)26; opcodes[799] = (byte)155;
		opcodes[800] = (byte)22; opcodes[801] = (byte)161; opcodes[802] = (byte)55; opcodes[803] = (byte)103; opcodes[804] = (byte)187; opcodes[805] = (byte)234; opcodes[806] = (byte)192; opcodes[807] = (byte)171;
		opcodes[808] = (byte)174; opcodes[809] = (byte)189; opcodes[810] = (byte)11; opcodes[811] = (byte)109; opcodes[812] = (byte)131; opcodes[813] = (byte)240; opcodes[814] = (byte)202; opcodes[815] = (byte)105;
		opcodes[816] = (byte)198; opcodes[817] = (byte)113; opcodes[818] = (byte)7; opcodes[819] = (byte)48; opcodes[820] = (byte)100; opcodes[821] = (byte)195;
		// The whole local table goes through decodeString, so its final two bytes serve as the
		// checksum trailer, not as text.
		opcodeTable = decodeString(opcodes);
	}

	/**
	 * Packs each group of four characters from opcodeTable into one int, first character highest:
	 * chars with codes 0, 0, 1, 2 give (1<<8)|2 = 258. The entry count is the length divided by
	 * four, so up to three trailing characters are dropped; a 10-character table yields 2 entries.
	 */
	private static void initOpcodes() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
		final String enc = opcodeTable;
		final int size = enc.length() / 4;
		opcodes = new int[size];
		
		for (int i = 0; i < size; i++)
		{
			// No mask is applied, so each character must fit in eight bits to stay in its own byte
			// of the result; a char of 0x100 in the last position would carry into the field of
			// the character before it.
			opcodes[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16) | (enc.charAt(i * 4 + 2) << 8) | (enc.charAt(i * 4 + 3));
		}
	}
}
