/*
 * Entity that draws a branching jagged line from a root node to each node of a list. updateTrail
 * builds, for each target, a PathNode list that steps from a source point toward it with random
 * angle jitter, then adds random side branches. render draws each node to the node its flag
 * indexes. update resets the visit marks and rebuilds the shape every constants[0]-th frame, and
 * it removes the entity once its rebuild counter exceeds constants[14]. Reverse mode visits
 * targets in list order and otherwise picks them at random. All numbers come from a constants
 * table decoded once in the static initializer.
 */
package app.strings;

public final class WaveTrail extends Entity
{

	/**
	 * trailPolys stays null, so render draws nothing until updateTrail runs.
	 */
	public WaveTrail()
	{
		colors = new int[constants[0]];
		colors[constants[1]] = constants[2];
		colors[constants[3]] = constants[4];
		pVertices = new ElementList();
		lastTick = 0L;
		isReverse = constants[1] != 0;
		isLoop = constants[3] != 0;
		counter2 = constants[1];
		frameCounter = constants[1];
		vCount = constants[1];
		frameJump = constants[5];
	}

	/**
	 * Rebuilds trailPolys from scratch; an empty list returns early and keeps the previous shape.
	 * It changes the caller's list and nodes: it sorts the list in non-reverse mode and marks each
	 * picked node.
	 */
	private void updateTrail(ElementList vertices, PathNode start, boolean reverse)
	{
		if(polyCount != polyCount)
			reverse = !reverse;
		if(vertices.size() == 0)
			return;
		isReverse = reverse;
		if(!reverse)
		{
			// sort the vertices by their first coordinate
			ElementList list = vertices;
			int count = vertices.size();
			for(int i = constants[1]; i < count - constants[3]; i++)
			{
				PathNode smallest = (PathNode)list.elementAt(i);
				for(int k = i + constants[3]; k < count; k++)
				{
					PathNode other = (PathNode)list.elementAt(k);
					// Swapping whenever a smaller x turns up keeps the running minimum at position
					// i, which gives ascending x.
					if(smallest.first > other.first)
					{
						list.setElementAt(smallest, k);
						list.setElementAt(other, i);
						smallest = other;
					}
				}

			}

		}
		pVertices = vertices;
		lastVertex = start;
		// One list per target, indexed like vertices, so render can pair trailPolys[i] with
		// pVertices.elementAt(i).
		trailPolys = new ElementList[vertices.size()];
		for(int j = constants[1]; j < trailPolys.length; j++)
			trailPolys[j] = new ElementList();

		start.flag = (byte)constants[8];
		trailPolys[constants[1]].addElement(start);
		int target = constants[8];
		int segment = constants[1];
		do
		{
			if(segment >= vertices.size())
				break;
			// Segments start at the root, except in reverse mode, where later segments start at
			// the previous target and chain the targets together.
			int fromX = start.first;
			int fromY = start.second;
			if(reverse && target != constants[8])
			{
				PathNode from = (PathNode)vertices.elementAt(target);
				fromX = from.first;
				fromY = from.second;
			}
			if(reverse)
			{
				target++;
			} else
			{
				// pick a random vertex that has not been reached yet
				int unvisited = constants[1];
				ElementList list = vertices;
				// Nodes whose shortValue is constants[8] count as unvisited; update restores that
				// value before each rebuild.
				for(int l = constants[1]; l < list.size(); l++)
					if(((PathNode)list.elementAt(l)).shortValue == constants[8])
						unvisited++;

				int picked = constants[8];
				if(unvisited != 0)
				{
					// seen counts only unvisited nodes, so the pick is the choice-th unvisited
					// node in list order, which is then marked.
					int choice = Trig.randomInt(unvisited);
					int seen = constants[1];
					for(int l = constants[1]; l < list.size(); l++)
					{
						PathNode candidate;
						if((candidate = (PathNode)list.elementAt(l)).shortValue != constants[8])
							continue;
						if(choice == seen)
						{
							candidate.shortValue = (short)constants[1];
							picked = l;
							break;
						}
						seen++;
					}

				}
				target = picked;
			}
			PathNode to = (PathNode)vertices.elementAt(target);
			// Each new node receives the position of the node added just before it, linking the
			// path back to the list's earlier nodes.
			int index = trailPolys[target].size() - constants[3];
			int angle = Trig.arcTangentAngle(to.first - fromX, -(to.second - fromY));
			int stepLength = Trig.randomInt(constants[9]) + constants[10];
			int step = constants[1];
			do
			{
				int direction = constants[1];
				// At step zero, dx and dy are zero whatever the direction, so the first node sits
				// on the source point.
				if(step != 0)
					direction = (angle - constants[11]) + Trig.randomInt(constants[10]);
				int normalized = Trig.normalizeAngle(direction);
				int dx = 0;
				int dy = 0;
				dx = stepLength * step * Trig.cos(normalized) >> constants[10];
				dy = -(stepLength * step * Trig.sin(normalized)) >> constants[10];
				PathNode node = new PathNode(fromX + dx, fromY + dy, index++);
				trailPolys[target].addElement(node);
				// The walk ends once the newest point comes within constants[12] of the target's
				// distance; the distance grows because each point lies step times stepLength out.
				if(Trig.distance(fromX, fromY, fromX + dx, fromY + dy) >= Trig.distance(fromX, fromY, to.first, to.second) - constants[12])
					break;
				step++;
			} while(true);
			segment++;
		} while(true);
		for(int k = constants[1]; k < trailPolys.length; k++)
		{
			// size is read before the end node and branches are added, so branches attach only to
			// path nodes.
			int size = trailPolys[k].size();
			PathNode vertex;
			(vertex = (PathNode)vertices.elementAt(k)).flag = (byte)(trailPolys[k].size() - constants[3]);
			vertex.shortValue = (short)constants[8];
			PathNode end = new PathNode(vertex.first, vertex.second, vertex.flag);
			end.shortValue = (short)constants[8];
			trailPolys[k].addElement(end);
			for(int n = constants[3]; n < size; n++)
			{
				PathNode node = (PathNode)trailPolys[k].elementAt(n);
				// Branches are marked with constants[1], so render draws them only in the first
				// colour.
				int branches = Trig.randomInt(constants[0]);
				for(int b = constants[1]; b < branches; b++)
				{
					int branchAngle = constants[13] + Trig.randomInt(constants[13]);
					int branchLength = constants[11] + Trig.randomInt(constants[10]);
					int bx = branchLength * Trig.cos(Trig.normalizeAngle(branchAngle)) >> constants[10];
					int by = -(branchLength * Trig.sin(Trig.normalizeAngle(branchAngle))) >> constants[10];
					PathNode branch = new PathNode(node.first + bx, node.second + by, n);
					branch.shortValue = (short)constants[1];
					trailPolys[k].addElement(branch);
				}

			}

		}

	}

	/**
	 * A table that fails its checksum leaves packedConstants empty, and initData then builds an
	 * empty constants array.
	 */
	private static void decodeStrings()
	{
		if(polyCount != polyCount)
			polyCount = ~polyCount;
		byte encoded[] = {
			15, 37, -10, -35, -42, -53, 53, -39, -128, -123,
			63, -37, 93, -4, 44, -34, -33, -11, 7, 3,
			-40, 109, -89, -32, 23, -68, 35, 76, 17, 104,
			95, -114, -81, -31, 86, 51, 54, 37, 86, 56,
			39, -31, -112, 127, -126, 32, -113, 126, 127, 90,
			102, 99, 70, 45, -59, 73, 48, 87, -125, -20,
			113, 29, -1, 46, 79, -89, -6, -109, -106, 11,
			-10, 25, 64, 0, -49, -88, 55
		};
		packedConstants = decryptText(encoded);
	}

	private static void initData()
	{
		if(polyCount != polyCount)
			polyCount = ~polyCount;
		String packed = packedConstants;
		int j = packed.length() / 4;
		constants = new int[j];
		// every four characters form one int
		for(int i = 0; i < j; i++)
			constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);

	}

	@Override
	public final void update()
	{
		if(polyCount != polyCount)
			polyCount = ~polyCount;
		// Before the first build there is no root, so the entity is handed to Entity.queueA and
		// does nothing else.
		if(lastVertex == null)
		{
			Entity.queueA.addElement(this);
			return;
		}
		try
		{
			if(GameScreen.frameCounter % constants[0] != constants[3])
				return;
			// Clearing the marks from the last build is needed, or the random pick in updateTrail
			// would find no unvisited nodes.
			lastVertex.flag = (byte)constants[8];
			lastVertex.shortValue = (short)constants[8];
			for(int i = constants[1]; i < pVertices.size(); i++)
			{
				PathNode vertex;
				(vertex = (PathNode)pVertices.elementAt(i)).shortValue = (short)constants[8];
				vertex.flag = (byte)constants[8];
			}

			// In reverse-loop mode, while more than constants[3] targets remain and over 300 ms
			// have passed (the clock is in hundredths of a second), the first target becomes the
			// new root, so the chain advances along the list.
			if(isReverse && isLoop && (pVertices.size() > constants[3] && System.currentTimeMillis() / 10L - lastTick > 30L))
			{
				lastTick = System.currentTimeMillis() / 10L;
				lastVertex = (PathNode)pVertices.elementAt(constants[1]);
				pVertices.removeElementAt(constants[1]);
			}
			updateTrail(pVertices, lastVertex, isReverse);
			// frameCounter counts rebuilds; past constants[14] the entity is removed.
			if(frameCounter > constants[14])
			{
				frameJump = constants[5];
				Entity.active.removeElement(this);
			}
			frameCounter += constants[3];
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Removes from the caller's list, in place, every node at least constants[6] away in x or
	 * constants[7] in y from start, then builds the shape at once.
	 */
	public static void spawnTrail(ElementList vertices, PathNode start, boolean reverse, int color)
	{
		if(polyCount != polyCount)
			polyCount = ~polyCount;
		WaveTrail trail;
		(trail = new WaveTrail()).colors[constants[3]] = color;
		for(int j = constants[1]; j < vertices.size(); j++)
		{
			PathNode vertex;
			// Null entries are skipped and left in the list.
			if((vertex = (PathNode)vertices.elementAt(j)) == null)
				continue;
			if(Trig.absInt(vertex.first - start.first) >= constants[6] || Trig.absInt(vertex.second - start.second) >= constants[7])
			{
				vertices.removeElementAt(j);
				// the next element moved into this index
				j--;
			}
		}

		trail.updateTrail(vertices, start, reverse);
		Entity.active.addElement(trail);
	}

	/**
	 * Each of all but the last two bytes is XORed with i*13 and key[(7i+3) mod 16], then key[i mod
	 * 16] is subtracted, mod 256. The hash h = h*31 + b, kept to 16 bits (33 for bytes 1 and 2),
	 * must match the last two bytes read big-endian.
	 */
	private static String decryptText(byte data[])
	{
		if(polyCount != polyCount)
			polyCount = ~polyCount;
		int len = data.length - 2;
		byte result[] = new byte[len];
		
		byte key[] = {-39, -112, 124, -42, -1, -82, 36, 125, 34, -55, 
		             -72, -54, 0, 95, 119, 29};
		
		for(int i = 0; i < len; i++)
			result[i] = (byte)((data[i] & 0xff ^ i * 13 & 0xff ^ 
			                   key[(i * 7 + 3) & 0x0f] & 0xff) - 
			                  (key[i & 0x0f] & 0xff) & 0xff);
		
		int expectedHash = 0;
		for(int j = 0; j < len; j++)
			expectedHash = expectedHash * 31 + (result[j] & 0xff) & 0xffff;
		
		// the last two bytes hold the checksum of the decoded text
		int actualHash = (data[len] & 0xff) << 8 | data[len + 1] & 0xff;
		if(expectedHash != actualHash)
			return "";
		
		try
		{
			return new String(result, 0, len, "UTF-8");
		}
		catch(Exception exception)
		{
			return "";
		}
	}

	/**
	 * Draws each node to the node its flag indexes, skipping flags that are negative or past the
	 * list's end.
	 */
	@Override
	public final void render(ScaledGraphics graphics)
	{
		if(polyCount != polyCount)
			polyCount = ~polyCount;
		counter2 = constants[1];
		vCount += constants[3];
		if(vCount >= constants[15])
			vCount = constants[1];
		if(trailPolys != null)
		{
			for(int i = constants[1]; i < trailPolys.length; i++)
			{
				for(int j = constants[1]; j < trailPolys[i].size(); j++)
				{
					PathNode node;
					if((node = (PathNode)trailPolys[i].elementAt(j)).flag < 0 || node.flag >= trailPolys[i].size())
						continue;
					PathNode parent = (PathNode)trailPolys[i].elementAt(node.flag);
					if(GameScreen.isTileVisible(node.first, node.second) && GameScreen.isTileVisible(parent.first, parent.second))
					{
						graphics.setColor(colors[constants[1]]);
						graphics.drawLine(node.first, node.second, parent.first, parent.second);
						// Nodes whose shortValue is constants[8], such as the end nodes, get an
						// extra line in the second colour shifted by constants[3], plus one on the
						// other side in reverse-loop mode.
						if(node.shortValue == constants[8])
						{
							graphics.setColor(colors[constants[3]]);
							graphics.drawLine(node.first - constants[3], node.second, parent.first - constants[3], parent.second);
							if(isReverse && isLoop)
								graphics.drawLine(node.first + constants[3], node.second, parent.first + constants[3], parent.second);
						}
					}
					// In reverse-loop mode, render stops once counter2 reaches frameJump, which
					// grows by constants[5] each time, so more of the shape is revealed on each
					// frame.
					if(!isReverse || !isLoop)
						continue;
					counter2 += constants[3];
					if(counter2 < frameJump)
						continue;
					frameJump += constants[5];
					return;
				}

				// Reached only after a whole list is drawn; advances that target's byteValue,
				// wrapping below constants[15].
				PathNode vertex = (PathNode)pVertices.elementAt(i);
				vertex.byteValue += constants[3];
				if(vertex.byteValue >= constants[15])
					vertex.byteValue = (byte)constants[1];
			}

		}
	}

	/**
	 * Limit on the nodes drawn per render in reverse-loop mode.
	 */
	private int frameJump;
	private int frameCounter;
	private ElementList pVertices;
	private boolean isReverse;
	private boolean isLoop;
	private long lastTick;
	/**
	 * Current root; null until updateTrail runs.
	 */
	private PathNode lastVertex;
	private ElementList trailPolys[];
	private int vCount;
	private int counter2;
	private static String packedConstants;
	private static int constants[];
	private int colors[];
	private static int polyCount;

	/**
	 * decodeStrings must run before initData, which parses its result.
	 */
	static
	{
		decodeStrings();
		initData();
	}
}
