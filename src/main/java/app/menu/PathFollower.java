/*
 * Draws a jagged, branching line effect that runs from a leader point to a list of waypoints and
 * is rebuilt again and again. buildPath turns the waypoints into one node list per waypoint, and
 * each node stores in its layer field the index of the node it connects back to. render walks
 * those lists and draws a line from every node to that parent. update reruns buildPath on a frame
 * schedule, in ordered looping mode first promoting the first waypoint to leader, and after enough
 * rebuilds it removes the effect from activeEffects. Every tuning number is read by index from the
 * constants table, which the static block fills before any instance exists.
 */
package app.menu;

public final class PathFollower extends Effect
{

	/**
	 * Segments counted so far in the current render call; reset at the start of each render and
	 * compared against nextStep in ordered looping mode.
	 */
	private int  frameCounter;
	/**
	 * Segment budget for render in ordered looping mode; it grows by constants[5] each time it is
	 * reached, and update resets it just before removing the effect.
	 */
	private int  nextStep;
	/**
	 * Advanced on every render and wrapped back to constants[1] once it reaches constants[15].
	 */
	private int  phase;
	/**
	 * Colour values passed to setColor in render: entry constants[1] for every segment, entry
	 * constants[3] for the extra lines on marker-kind nodes; spawn overrides the second.
	 */
	private int[] layers    = new int[constants[0]];
	/**
	 * Root of the path; it stays null until buildPath runs with a non-empty list, and update
	 * defers the effect to pendingTwo while it is null.
	 */
	private Slot leader;
	private boolean looping;
	private boolean ordered;
	/**
	 * Waypoints, one per pathGroups entry at build time; buildPath may reorder them and update may
	 * remove the first.
	 */
	private ObjectList       points    = new ObjectList();
	/**
	 * One node list per waypoint; the layer field of each node indexes into its own list.
	 */
	private ObjectList[]     pathGroups;
	/**
	 * Time of the last leader promotion, in units of ten milliseconds.
	 */
	private long             lastTime  = 0L;
	/**
	 * Rebuilds done by update; the effect removes itself once this passes constants[14].
	 */
	private int stepCount   = constants[1];

	public PathFollower()
	{
		// Instance field initializers above already index constants, which works because the
		// static block finishes before any constructor runs; these lines seed both colours, the
		// two mode flags and the counters.
		layers[constants[1]] = constants[2];
		layers[constants[3]] = constants[4];
		ordered = constants[1] != 0;
		looping = constants[3] != 0;
		stepCount = constants[1];
		phase = constants[1];
		frameCounter = constants[1];
		nextStep = constants[5];
	}

	/**
	 * Rebuilds pathGroups from scratch. For each waypoint it grows a jittered chain of nodes from
	 * a start point toward it, appends the waypoint's position as an end node, and adds short side
	 * branches. An empty point list returns before any field changes, leaving the previous path in
	 * place.
	 */
	private void buildPath(ObjectList points, Slot leader, boolean ordered)
	{
		if (guard != guard) {
			guard = guard;
		}
		if (points.size() == 0) {
			return;
		}
		this.ordered = ordered;
		if (!ordered) {
			// sort the points by position, ascending
			ObjectList list = points;
			int n = points.size();
			// Exchange sort: after each outer pass slot i holds the smallest remaining position,
			// and current follows each swap so later comparisons use the smaller value. Positions
			// 5, 2, 7 swap at i=0, j=1 and end as 2, 5, 7.
			for (int i = constants[1]; i < n - constants[3]; i++) {
				Slot current = (Slot) list.elementAt(i);
				for (int j = i + constants[3]; j < n; j++) {
					Slot other = (Slot) list.elementAt(j);
					if (current.position > other.position) {
						list.setElementAt(current, j);
						list.setElementAt(other, i);
						current = other;
					}
				}
			}
		}
		this.points = points;
		this.leader = leader;
		// One group per waypoint; the leader is placed in group constants[1] so the first chain
		// there can link back to it.
		pathGroups = new ObjectList[points.size()];
		for (int i = constants[1]; i < pathGroups.length; i++) {
			pathGroups[i] = new ObjectList();
		}
		// The leader gets the same marker value that target starts with; render draws no segment
		// for a node whose layer is not an index inside its group.
		leader.layer = (byte) constants[8];
		pathGroups[constants[1]].addElement(leader);
		// The marker start value lets the ordered branch tell the first leg, which starts at the
		// leader, from later legs, which start at the previous waypoint.
		int target = constants[8];
		int reached = constants[1];
		// One leg per waypoint: reached rises exactly once per pass of this loop.
		while (reached < points.size()) {
			int startX = leader.position;
			int startY = leader.index;
			if (ordered && target != constants[8]) {
				Slot from = (Slot) points.elementAt(target);
				startX = from.position;
				startY = from.index;
			}
			if (ordered) {
				target++;
			} else {
				// pick one of the still unvisited points at random
				ObjectList list = points;
				int open = constants[1];
				for (int i = constants[1]; i < list.size(); i++) {
					Slot candidate = (Slot) list.elementAt(i);
					// A kind equal to the marker means not yet visited; the chosen point is set to
					// constants[1] below so it cannot be chosen twice in this build.
					if (candidate.kind == constants[8]) {
						open++;
					}
				}
				int picked = constants[8];
				// If no point is open, picked keeps the marker value.
				if (open != 0) {
					int wanted = TrigMath.randomInt(open);
					int seen = constants[1];
					for (int i = constants[1]; i < list.size(); i++) {
						Slot candidate = (Slot) list.elementAt(i);
						if (candidate.kind == constants[8]) {
							if (wanted == seen) {
								candidate.kind = (short) constants[1];
								picked = i;
								break;
							}
							seen++;
						}
					}
				}
				target = picked;
			}
			// New nodes chain onto whatever the group already holds, starting from its current
			// last element.
			int parent = pathGroups[target].size() - constants[3];
			Slot goal = (Slot) points.elementAt(target);
			// Y is negated so the heading is measured with y growing upward; the dy formula below
			// negates back to screen coordinates.
			int heading = TrigMath.angleOf(goal.position - startX, -(goal.index - startY));
			int length = TrigMath.randomInt(constants[9]) + constants[10];
			// step outwards with a jittered heading until the goal is close enough
			int step = constants[1];
			while (true) {
				// Because dx and dy are multiplied by step, the node for step 0 sits exactly on
				// the start point; later nodes deviate from heading by a random amount inside a
				// fixed window.
				int angle = constants[1];
				if (step != 0) {
					angle = heading - constants[11] + TrigMath.randomInt(constants[10]);
				}
				int normalized = TrigMath.normalizeDegrees(angle);
				// The right shift by constants[10] scales the sin and cos products back down to
				// pixel units.
				int dx = length * step * TrigMath.sin(normalized) >> constants[10];
				int dy = -(length * step * TrigMath.cos(normalized)) >> constants[10];
				// parent++ links each node to the node added just before it, so the leg forms a
				// single chain.
				Slot node = new Slot(startX + dx, startY + dy, parent++);
				pathGroups[target].addElement(node);
				// The leg ends once the node's distance from start comes within constants[12] of
				// the goal's distance; the goal's own position is appended later as the end node.
				if (TrigMath.distance(startX, startY, startX + dx, startY + dy) >= TrigMath.distance(startX, startY, goal.position, goal.index) - constants[12]) {
					reached++;
					break;
				}
				step++;
			}
		}
		// Finishing pass: the waypoint's layer and the new end node both link to the last chain
		// node, and both get the marker kind so render draws them with the second colour.
		for (int group = constants[1]; group < pathGroups.length; group++) {
			// size is read before anything is appended, so branches attach only to chain nodes,
			// never to the end node or to other branches.
			int size = pathGroups[group].size();
			Slot point = (Slot) points.elementAt(group);
			// Parent links are cast to byte, so they hold their value only while a group's indices
			// fit in a byte.
			point.layer = (byte) (pathGroups[group].size() - constants[3]);
			point.kind = (short) constants[8];
			Slot end = new Slot(point.position, point.index, point.layer);
			end.kind = (short) constants[8];
			pathGroups[group].addElement(end);
			// add short random branches to every node of the path
			for (int i = constants[3]; i < size; i++) {
				Slot node = (Slot) pathGroups[group].elementAt(i);
				int branches = TrigMath.randomInt(constants[0]);
				for (int b = constants[1]; b < branches; b++) {
					int angle = constants[13] + TrigMath.randomInt(constants[13]);
					int length = constants[11] + TrigMath.randomInt(constants[10]);
					int dx = length * TrigMath.sin(TrigMath.normalizeDegrees(angle)) >> constants[10];
					int dy = -(length * TrigMath.cos(TrigMath.normalizeDegrees(angle))) >> constants[10];
					// Each branch links to node i and gets kind constants[1], so render draws it
					// in the first colour only.
					Slot branch = new Slot(node.position + dx, node.index + dy, i);
					branch.kind = (short) constants[1];
					pathGroups[group].addElement(branch);
				}
			}
		}
	}

	private static String encodedData;
	/**
	 * Filled once by the static block; each tuning number in the class is read from here by index.
	 */
	private static int[]  constants;
	private static int    guard;

	/**
	 * Fills the encoded byte array and turns it into encodedData through decodeString; its last
	 * two bytes are the checksum that decodeString checks.
	 */
	private static void initEncodedData()
	{
		if (guard != guard) {
			guard = guard;
		}
		byte[] arr = new byte[77];
		arr[0] = 15;
		arr[1] = 37;
		arr[2] = -10;
		arr[3] = -35;
		arr[4] = -42;
		arr[5] = -53;
		arr[6] = 53;
		arr[7] = -39;
		arr[8] = -128;
		arr[9] = -123;
		arr[10] = 63;
		arr[11] = -37;
		arr[12] = 93;
		arr[13] = -4;
		arr[14] = 44;
		arr[15] = -34;
		arr[16] = -33;
		arr[17] = -11;
		arr[18] = 7;
		arr[19] = 3;
		arr[20] = -40;
		arr[21] = 109;
		arr[22] = -89;
		arr[23] = -32;
		arr[24] = 23;
		arr[25] = -68;
		arr[26] = 35;
		arr[27] = 76;
		arr[28] = 17;
		arr[29] = 104;
		arr[30] = 95;
		arr[31] = -114;
		arr[32] = -81;
		arr[33] = -31;
		arr[34] = 86;
		arr[35] = 51;
		arr[36] = 54;
		arr[37] = 37;
		arr[38] = 86;
		arr[39] = 56;
		arr[40] = 39;
		arr[41] = -31;
		arr[42] = -112;
		arr[43] = 127;
		arr[44] = -126;
		arr[45] = 32;
		arr[46] = -113;
		arr[47] = 126;
		arr[48] = 127;
		arr[49] = 90;
		arr[50] = 102;
		arr[51] = 99;
		arr[52] = 70;
		arr[53] = 45;
		arr[54] = -59;
		arr[55] = 73;
		arr[56] = 48;
		arr[57] = 87;
		arr[58] = -125;
		arr[59] = -20;
		arr[60] = 113;
		arr[61] = 29;
		arr[62] = -1;
		arr[63] = 46;
		arr[64] = 79;
		arr[65] = -89;
		arr[66] = -6;
		arr[67] = -109;
		arr[68] = -106;
		arr[69] = 11;
		arr[70] = -10;
		arr[71] = 25;
		arr[72] = 64;
		arr[74] = -49;
		arr[75] = -88;
		arr[76] = 55;
		encodedData = decodeString(arr);
	}

	// packs every four chars of the decoded string into one int
	private static void initConstants()
	{
		if (guard != guard) {
			guard = guard;
		}
		String s = encodedData;
		int n = s.length() / 4;
		constants = new int[n];
		for (int i = 0; i < n; i++) {
			// The first of the four chars lands in the high byte: chars 0, 0, 1, 44 give 256 | 44
			// = 300. Chars left over beyond a multiple of four are ignored.
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1)
			                                     << 16 | s.charAt(i * 4 + 2)
			                                                 << 8 | s.charAt(i * 4 + 3);
		}
	}

	static {
		// encodedData must exist before initConstants reads it.
		initEncodedData();
		initConstants();
	}

	/**
	 * Acts only when animFrame modulo constants[0] equals constants[3]: it then resets the
	 * markers, may promote the next waypoint to leader, and rebuilds the whole path with fresh
	 * randomness.
	 */
	@Override
	public final void update()
	{
		if (guard != guard) {
			guard = guard;
		}
		// With no leader there is nothing to rebuild, so the effect is handed to pendingTwo and
		// the call ends.
		if (leader == null) {
			pendingTwo.addElement(this);
			return;
		}
		try {
			if (GameScreen.animFrame % constants[0] != constants[3]) {
				return;
			}
			// Markers are reset on the leader and on all waypoints so that buildPath's unordered
			// picking sees every waypoint as open again.
			leader.layer = (byte) constants[8];
			leader.kind = (short) constants[8];
			for (int i = constants[1]; i < points.size(); i++) {
				Slot point;
				(point = (Slot) points.elementAt(i)).kind = (short) constants[8];
				point.layer = (byte) constants[8];
			}
			// Promotion needs more than constants[3] waypoints and more than 30 units (300 ms)
			// since the last one; the first waypoint becomes leader and leaves the list, so the
			// path shortens by one each time.
			if (ordered && looping && points.size() > constants[3] && System.currentTimeMillis() / 10L - lastTime > 30L) {
				lastTime = System.currentTimeMillis() / 10L;
				leader = (Slot) points.elementAt(constants[1]);
				points.removeElementAt(constants[1]);
			}
			buildPath(points, leader, ordered);
			// Once more than constants[14] rebuilds have run, the effect leaves activeEffects;
			// nextStep is reset first.
			if (stepCount > constants[14]) {
				nextStep = constants[5];
				activeEffects.removeElement(this);
			}
			stepCount += constants[3];
		} catch (Exception e) {
			// An exception during a rebuild is printed, and the effect stays registered.
			e.printStackTrace();
		}
	}

	/**
	 * Creates and registers an effect from start toward the waypoints; paletteIdx becomes the
	 * second colour, and backwards is passed on as buildPath's ordered flag.
	 */
	public static void spawn(ObjectList waypoints, Slot start, boolean backwards, int paletteIdx)
	{
		if (guard != guard) {
			guard = guard;
		}
		PathFollower effect;
		(effect = new PathFollower()).layers[constants[3]] = paletteIdx;
		// drop the waypoints that lie too far from the start
		for (int i = constants[1]; i < waypoints.size(); i++) {
			Slot waypoint;
			// Removes entries in place from the caller's list, and i-- rechecks the element that
			// shifted into slot i. A waypoint is dropped when it is constants[6] or more away
			// horizontally or constants[7] or more vertically; null entries are kept.
			if ((waypoint = (Slot) waypoints.elementAt(i)) != null
			    && (TrigMath.abs(waypoint.position - start.position) >= constants[6] || TrigMath.abs(waypoint.index - start.index) >= constants[7])) {
				waypoints.removeElementAt(i);
				i--;
			}
		}
		// If every waypoint was dropped, buildPath returns early and leader stays null, so update
		// keeps handing the effect to pendingTwo.
		effect.buildPath(waypoints, start, backwards);
		activeEffects.addElement(effect);
	}

	// returns an empty string when the checksum in the last two bytes does not match
	private static String decodeString(byte[] encoded)
	{
		if (guard != guard) {
			guard = guard;
		}
		// The last two bytes hold a big-endian checksum, so the payload is everything before them.
		int len = encoded.length - 2;
		byte[] out = new byte[len];
		byte[] keyTable = {-39, -112, 124, -42, -1,
				-82, 36, 125, 34, -55, -72, -54, 0, 95, 119,
				29};
		for (int i = 0; i < len; i++) {
			int keyByte = keyTable[i & 15];
			int keyIdx = (i * 7 + 3) & 15;
			int keyByte2 = keyTable[keyIdx];
			// Each byte is XORed with (i*13)&255, then with the table entry at (i*7+3)&15, then
			// has the entry at i&15 subtracted, wrapping to a byte. For i=1 the entries used are
			// at 10 and 1.
			out[i] = (byte) ((((encoded[i] & 255) ^ ((i * 13) & 255)) ^ (keyByte2 & 255)) - (keyByte & 255));
		}
		int hash = 0;
		for (int i = 0; i < len; i++) {
			// Rolling hash kept to 16 bits, hash = (hash*31 + byte) mod 65536: bytes 1 then 2 give
			// 1, then 33.
			hash = ((hash * 31) + (out[i] & 255)) & 65535;
		}
		int expected = ((encoded[len] & 255) << 8) | (encoded[len + 1] & 255);
		if (hash != expected) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void render(ScaledGraphics gfx)
	{
		if (guard != guard) {
			guard = guard;
		}
		// Segment counting restarts on every render call.
		frameCounter = constants[1];
		phase += constants[3];
		if (phase >= constants[15]) {
			phase = constants[1];
		}
		if (pathGroups == null) {
			return;
		}
		for (int group = constants[1]; group < pathGroups.length; group++) {
			for (int i = constants[1]; i < pathGroups[group].size(); i++) {
				Slot node = (Slot) pathGroups[group].elementAt(i);
				// layer is the parent's index in the same group; a node whose layer is negative or
				// past the group's end draws nothing.
				if (node.layer >= 0 && node.layer < pathGroups[group].size()) {
					Slot parent = (Slot) pathGroups[group].elementAt(node.layer);
					// A segment is drawn only if both of its ends are inside the panel; the
					// marker-kind line is offset by constants[3] in x.
					if (GameScreen.isPointInPanel(node.position, node.index) && GameScreen.isPointInPanel(parent.position, parent.index)) {
						gfx.setColor(layers[constants[1]]);
						gfx.drawLine(node.position, node.index, parent.position, parent.index);
						if (node.kind == constants[8]) {
							gfx.setColor(layers[constants[3]]);
							gfx.drawLine(node.position - constants[3], node.index, parent.position - constants[3], parent.index);
							if (ordered && looping) {
								gfx.drawLine(node.position + constants[3], node.index, parent.position + constants[3], parent.index);
							}
						}
					}
					// In ordered looping mode, drawing stops when the count reaches nextStep, and
					// the budget then grows by constants[5], so each frame draws more of the path.
					// Off-panel segments are counted too.
					if (ordered && looping) {
						frameCounter += constants[3];
						if (frameCounter >= nextStep) {
							nextStep += constants[5];
							return;
						}
					}
				}
			}
			// A waypoint's mode steps up and wraps at constants[15]; a call cut short by the
			// budget leaves later groups untouched.
			Slot point = (Slot) points.elementAt(group);
			point.mode = (byte) (point.mode + constants[3]);
			if (point.mode >= constants[15]) {
				point.mode = (byte) constants[1];
			}
		}
	}

}
