/*
 * Generates and draws a branching, jittered line path from an origin point through a list of
 * nodes, kept as an entity in activeEffects. launch filters the nodes by distance and calls
 * layOut. layOut builds one point list per node: a chain of randomly deviated steps toward that
 * node, plus short random side branches. update periodically resets the nodes' marker fields and
 * reruns layOut, so the shape is regenerated; in reverse-and-loop mode it also moves the origin on
 * to the next node. render joins each point to the point its zCoord indexes in the same group.
 */
package unnamed;

public final class PathFollower extends Entity {
  /**
   * render reads two entries: index constantTable[1] colors every segment and index
   * constantTable[3] colors the marked segments; launch overwrites the second.
   */
  private int[] colors;
  /**
   * Target points; layOut sorts them by x when not inverted, and update may remove the first one.
   */
  private ObjectList nodes;
  /**
   * One point list per node, rebuilt on every layOut: the walk toward that node, its side branches
   * and a copy of the node itself.
   */
  private ObjectList[] groups;
  /**
   * Start point of walks; stays null if layOut returned early on an empty node list, in which case
   * update hands the entity to queueB.
   */
  private PositionData origin;
  private boolean reverse;
  private boolean loop;
  /**
   * Time of the last origin advance, in hundredths of a second (currentTimeMillis / 10).
   */
  private long lastTime;
  /**
   * Counts update passes that got past the frame filter; above constantTable[14] the effect
   * removes itself.
   */
  private int ticks;
  private int stepCount;
  /**
   * Segment budget for render in reverse-and-loop mode; it grows by constantTable[5] each time it
   * is reached, so the path appears gradually over frames.
   */
  private int stepLimit;
  private int cycle;
  private static String encodedConstants;
  private static int[] constantTable;

  static {
    initEncodedStrings();
    initConstants();
  }

  /**
   * All defaults come from constantTable, so the static initializer must already have filled it;
   * reverse and loop are true when their table entries are nonzero.
   */
  public PathFollower() {
    this.colors = new int[constantTable[0]];
    this.colors[constantTable[1]] = constantTable[2];
    this.colors[constantTable[3]] = constantTable[4];
    this.nodes = new ObjectList();
    this.lastTime = 0L;
    this.reverse = constantTable[1] != 0;
    this.loop = constantTable[3] != 0;
    this.ticks = constantTable[1];
    this.cycle = constantTable[1];
    this.stepCount = constantTable[1];
    this.stepLimit = constantTable[5];
  }

  /**
   * Rebuilds groups from scratch: optional sort, one walk per node, then branches on each walk. An
   * empty nodes list returns before any field changes. A node whose angle equals constantTable[8]
   * counts as unvisited, and update resets every node to that value before calling here.
   */
  private void layOut(ObjectList nodes, PositionData origin, boolean inverted) {
    if (nodes.size() == 0)
      return;
    this.reverse = inverted;
    PositionData cur;
    PositionData other;
    int n;
    if (!inverted) {
      // order the nodes by x coordinate
      int i = constantTable[1];
      n = nodes.size();
      for (; i < n - constantTable[3]; i++) {
        cur = (PositionData) nodes.elementAt(i);
        for (int j = i + constantTable[3]; j < n; j++) {
          other = (PositionData) nodes.elementAt(j);
          // Each pass moves the smallest remaining x into slot i; cur is replaced after a swap so
          // later comparisons use the new occupant of slot i.
          if (cur.xCoord > other.xCoord) {
            nodes.setElementAt(cur, j);
            nodes.setElementAt(other, i);
            cur = other;
          }
        }
      }
    }
    this.nodes = nodes;
    this.origin = origin;
    this.groups = new ObjectList[nodes.size()];
    for (n = constantTable[1]; n < this.groups.length; n++)
      this.groups[n] = new ObjectList();
    // The origin gets the marker zCoord and becomes the first point of group constantTable[1].
    origin.zCoord = (byte) constantTable[8];
    this.groups[constantTable[1]].addElement(origin);
    // target starts at the marker value, which makes the first inverted walk start from the
    // origin.
    int target = constantTable[8];
    int stepsDone = constantTable[1];
    while (stepsDone < nodes.size()) {
      int x = origin.xCoord;
      int y = origin.height;
      // In inverted mode walks go node to node: once target is a real index, the next walk starts
      // at that node instead of the origin.
      if (inverted && target != constantTable[8]) {
        other = (PositionData) nodes.elementAt(target);
        x = other.xCoord;
        y = other.height;
      }
      // Inverted mode visits nodes in list order by incrementing target; otherwise a random
      // unvisited node is picked.
      if (inverted) {
        target++;
      } else {
        // pick a random node that has not been visited yet
        int count = constantTable[1];
        int i = constantTable[1];
        for (; i < nodes.size(); i++)
          if (((PositionData) nodes.elementAt(i)).angle == constantTable[8])
            count++;
        if (count != 0) {
          // n is a random rank among the count unvisited nodes. The scan stops at the node whose
          // rank matches, marks it visited with angle constantTable[1] and makes it the target;
          // for example, n one above the starting rank picks the second unvisited node in list
          // order.
          n = TrigUtil.randomInt(count);
          int index = constantTable[1];
          i = constantTable[1];
          while (true) {
            if (i >= nodes.size()) {
              target = constantTable[8];
              break;
            }
            PositionData candidate = (PositionData) nodes.elementAt(i);
            if (candidate.angle == constantTable[8]) {
              if (n == index) {
                candidate.angle = (short) constantTable[1];
                target = i;
                break;
              }
              index++;
            }
            i++;
          }
        } else {
          target = constantTable[8];
        }
      }
      // insertPos starts at the group's size minus constantTable[3] and goes up by one for each
      // new point, as that point's third constructor argument.
      int insertPos = this.groups[target].size() - constantTable[3];
      PositionData targetNode = (PositionData) nodes.elementAt(target);
      // The y difference is negated here and the step y is negated again below, so both
      // conversions use the same sign convention.
      int dirAngle = TrigUtil.angleOf(targetNode.xCoord - x, -(targetNode.height - y));
      // Spacing between successive points, chosen at random once per walk.
      int length = TrigUtil.randomInt(constantTable[9]) + constantTable[10];
      int stepIndex = constantTable[1];
      // walk towards the target node with a jittered direction
      while (true) {
        int stepAngle = constantTable[1];
        if (stepIndex != 0)
          stepAngle = dirAngle - constantTable[11] + TrigUtil.randomInt(constantTable[10]);
        stepAngle = TrigUtil.normalizeAngle(stepAngle);
        // Point k is k*length from the start along its own jittered angle, not measured from the
        // previous point; sin and cos are fixed-point, so the shift by constantTable[10] rescales
        // the product.
        int stepX = length * stepIndex * TrigUtil.sin(stepAngle) >> constantTable[10];
        int stepY = -(length * stepIndex * TrigUtil.cos(stepAngle)) >> constantTable[10];
        PositionData newPos = new PositionData(x + stepX, y + stepY, insertPos++);
        this.groups[target].addElement(newPos);
        int travelled = TrigUtil.distance(x, y, x + stepX, y + stepY);
        // The walk ends once a point is within constantTable[12] of the target distance; if limit
        // is zero or negative, the first point already ends it.
        int limit = TrigUtil.distance(x, y, targetNode.xCoord, targetNode.height) - constantTable[12];
        if (travelled >= limit)
          break;
        stepIndex++;
      }
      stepsDone++;
    }
    int grp = constantTable[1];
    while (grp < this.groups.length) {
      int startSize = this.groups[grp].size();
      PositionData targetNode = (PositionData) nodes.elementAt(grp);
      // The node's zCoord is set to the group's size minus constantTable[3], and a copy carrying
      // that index and the marker angle is appended, so render draws a segment from the node to
      // that point.
      targetNode.zCoord = (byte) (this.groups[grp].size() - constantTable[3]);
      targetNode.angle = (short) constantTable[8];
      PositionData parentDup = new PositionData(targetNode.xCoord, targetNode.height, targetNode.zCoord);
      parentDup.angle = (short) constantTable[8];
      this.groups[grp].addElement(parentDup);
      // Only points from index constantTable[3] up to startSize get branches, so the node copy and
      // new leaves get none. Each leaf's third argument i ties it to its parent point, and angle
      // constantTable[1] keeps it out of the highlighted lines in render.
      int i = constantTable[3];
      // add random side branches to every step
      while (i < startSize) {
        PositionData parent = (PositionData) this.groups[grp].elementAt(i);
        n = TrigUtil.randomInt(constantTable[0]);
        for (int k = constantTable[1]; k < n; k++) {
          // Branch angles are absolute, starting at constantTable[13], and do not follow the walk
          // direction.
          int branchAngle = constantTable[13] + TrigUtil.randomInt(constantTable[13]);
          int branchLength = constantTable[11] + TrigUtil.randomInt(constantTable[10]);
          int branchX = branchLength * TrigUtil.sin(TrigUtil.normalizeAngle(branchAngle)) >> constantTable[10];
          int branchY = -(branchLength * TrigUtil.cos(TrigUtil.normalizeAngle(branchAngle))) >> constantTable[10];
          PositionData leaf = new PositionData(parent.xCoord + branchX, parent.height + branchY, i);
          leaf.angle = (short) constantTable[1];
          this.groups[grp].addElement(leaf);
        }
        i++;
      }
      grp++;
    }
  }

  /**
   * Builds the fixed byte table and stores its decodeString result for initConstants; decodeString
   * takes the final two bytes as the checksum.
   */
  private static void initEncodedStrings() {
    int size = 77;
    byte[] data = new byte[size];
    data[0] = 15;
    data[1] = 37;
    data[2] = -10;
    data[3] = -35;
    data[4] = -42;
    data[5] = -53;
    data[6] = 53;
    data[7] = -39;
    data[8] = -128;
    data[9] = -123;
    data[10] = 63;
    data[11] = -37;
    data[12] = 93;
    data[13] = -4;
    data[14] = 44;
    data[15] = -34;
    data[16] = -33;
    data[17] = -11;
    data[18] = 7;
    data[19] = 3;
    data[20] = -40;
    data[21] = 109;
    data[22] = -89;
    data[23] = -32;
    data[24] = 23;
    data[25] = -68;
    data[26] = 35;
    data[27] = 76;
    data[28] = 17;
    data[29] = 104;
    data[30] = 95;
    data[31] = -114;
    data[32] = -81;
    data[33] = -31;
    data[34] = 86;
    data[35] = 51;
    data[36] = 54;
    data[37] = 37;
    data[38] = 86;
    data[39] = 56;
    data[40] = 39;
    data[41] = -31;
    data[42] = -112;
    data[43] = 127;
    data[44] = -126;
    data[45] = 32;
    data[46] = -113;
    data[47] = 126;
    data[48] = 127;
    data[49] = 90;
    data[50] = 102;
    data[51] = 99;
    data[52] = 70;
    data[53] = 45;
    data[54] = -59;
    data[55] = 73;
    data[56] = 48;
    data[57] = 87;
    data[58] = -125;
    data[59] = -20;
    data[60] = 113;
    data[61] = 29;
    data[62] = -1;
    data[63] = 46;
    data[64] = 79;
    data[65] = -89;
    data[66] = -6;
    data[67] = -109;
    data[68] = -106;
    data[69] = 11;
    data[70] = -10;
    data[71] = 25;
    data[72] = 64;
    data[74] = -49;
    data[75] = -88;
    data[76] = 55;
    encodedConstants = decodeString(data);
  }

  // unpacks four chars per int into the constant table
  private static void initConstants() {
    String raw = encodedConstants;
    // Characters past the last full group of four are ignored; for example, chars 0, 0, 1, 2 pack
    // to 1*256 + 2 = 258.
    int count = raw.length() / 4;
    constantTable = new int[count];
    for (int v = 0; v < count; v++) {
      int idx = v * 4;
      constantTable[v] = (raw.charAt(idx) << 24) | (raw.charAt(idx + 1) << 16) |
          (raw.charAt(idx + 2) << 8) | raw.charAt(idx + 3);
    }
  }

  /**
   * With no origin the entity goes to queueB; otherwise the path is rebuilt on selected frames and
   * removed after enough passes.
   */
  @Override
  public final void update() {
    if (this.origin == null) {
      queueB.addElement(this);
      return;
    }
    try {
      // Work runs only on frames whose frameTick leaves remainder constantTable[3] modulo
      // constantTable[0].
      if (GameScreen.frameTick % constantTable[0] != constantTable[3]) {
        return;
      }
      // Setting every node's angle and zCoord back to the marker makes layOut treat all nodes as
      // unvisited again.
      this.origin.zCoord = (byte) constantTable[8];
      this.origin.angle = (short) constantTable[8];
      PositionData position;
      for (int i = constantTable[1]; i < this.nodes.size(); i++) {
        position = (PositionData) this.nodes.elementAt(i);
        position.angle = (short) constantTable[8];
        position.zCoord = (byte) constantTable[8];
      }
      if (this.reverse) {
        if (this.loop) {
          if (this.nodes.size() > constantTable[3])
            if ((System.currentTimeMillis() / 10L) - this.lastTime > 30L) {
              this.lastTime = System.currentTimeMillis() / 10L;
              this.origin = (PositionData) this.nodes.elementAt(constantTable[1]);
              this.nodes.removeElementAt(constantTable[1]);
            }
        }
      }
      // The whole shape is regenerated, so the random jitter changes on every processed frame.
      layOut(this.nodes, this.origin, this.reverse);
      // After more than constantTable[14] passes the effect leaves activeEffects and its reveal
      // budget is reset.
      if (this.ticks > constantTable[14]) {
        this.stepLimit = constantTable[5];
        activeEffects.removeElement(this);
      }
      this.ticks += constantTable[3];
    } catch (Exception e) {
      // Any exception is printed and swallowed, leaving the fields as they were when it was
      // thrown.
      e.printStackTrace();
    }
  }

  /**
   * Removes out-of-range nodes from the caller's own list, lays out the path and registers the
   * effect; colorIndex is stored directly as the highlight value passed to setColor.
   */
  public static void launch(ObjectList nodes, PositionData origin, boolean reverse, int colorIndex) {
    PathFollower follower = new PathFollower();
    follower.colors[constantTable[3]] = colorIndex;
    int i = constantTable[1];
    PositionData node;
    // drop nodes too far away from the origin
    for (; i < nodes.size(); i++) {
      node = (PositionData) nodes.elementAt(i);
      // A node is dropped when its horizontal distance reaches constantTable[6] or its vertical
      // distance reaches constantTable[7]; null entries are kept, and i-- rechecks the element
      // shifted into slot i.
      if (node != null
          && (TrigUtil.absValue(node.xCoord - origin.xCoord) >= constantTable[6]
              || TrigUtil.absValue(node.height - origin.height) >= constantTable[7])) {
        nodes.removeElementAt(i);
        i--;
      }
    }
    follower.layOut(nodes, origin, reverse);
    activeEffects.addElement(follower);
  }

  /**
   * Output byte i is input byte i XORed with i*13 and key[(i*7+3) mod 16], minus key[i mod 16],
   * all mod 256; byte 2, for instance, uses key slots 1 and 2. A failed checksum or UTF-8 decoding
   * returns an empty string.
   */
  private static String decodeString(byte[] encoded) {
    int l = encoded.length - 2;
    byte[] bOut = new byte[l];
    byte[] key = new byte[16];
    key[0] = -39;
    key[1] = -112;
    key[2] = 124;
    key[3] = -42;
    key[4] = -1;
    key[5] = -82;
    key[6] = 36;
    key[7] = 125;
    key[8] = 34;
    key[9] = -55;
    key[10] = -72;
    key[11] = -54;
    key[13] = 95;
    key[14] = 119;
    key[15] = 29;

    for (int i = 0; i < l; i++) {
      bOut[i] = (byte) ((((encoded[i] & 255) ^ (i * 13 & 255) ^ (key[(i * 7 + 3) & 15] & 255))
          - (key[i & 15] & 255)) & 255);
    }

    // the last two bytes hold a checksum of the decoded text
    int hash = 0;
    // The checksum is h = h*31 + byte mod 65536 and is compared with the last two input bytes read
    // big-endian; bytes 1, 2 give 1 and then 33.
    for (int j = 0; j < l; j++)
      hash = (hash * 31 + (bOut[j] & 255)) & 0xffff;

    if (hash != (((encoded[l] & 255) << 8) | (encoded[l + 1] & 255))) {
      return "";
    }
    try {
      return new String(bOut, 0, l, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * A segment is skipped when the partner index is out of range or either end is not visible.
   * Marked points get a second line shifted left by constantTable[3] in the highlight color, plus
   * a right-shifted one in reverse-and-loop mode.
   */
  @Override
  public final void render(ScaledGraphics g) {
    // stepCount restarts every frame, so the reveal budget is counted from the first group.
    this.stepCount = constantTable[1];
    this.cycle += constantTable[3];
    if (this.cycle >= constantTable[15]) {
      this.cycle = constantTable[1];
    }
    if (this.groups == null) {
      return;
    }
    for (int i = constantTable[1]; i < this.groups.length; i++) {
      for (int j = constantTable[1]; j < this.groups[i].size(); j++) {
        PositionData a = (PositionData) this.groups[i].elementAt(j);
        if (a.zCoord >= 0)
          if (a.zCoord < this.groups[i].size()) {
            PositionData b = (PositionData) this.groups[i].elementAt(a.zCoord);
            if (GameScreen.isVisibleAt(a.xCoord, a.height) && GameScreen.isVisibleAt(b.xCoord, b.height)) {
              g.setColor(this.colors[constantTable[1]]);
              g.drawLine(a.xCoord, a.height, b.xCoord, b.height);
              if (a.angle == constantTable[8]) {
                g.setColor(this.colors[constantTable[3]]);
                g.drawLine(a.xCoord - constantTable[3], a.height, b.xCoord - constantTable[3], b.height);
                if (this.reverse)
                  if (this.loop) {
                    g.drawLine(a.xCoord + constantTable[3], a.height, b.xCoord + constantTable[3], b.height);
                  }
              }
            }
            // Every in-range segment counts toward the budget, drawn or not; the early return also
            // skips the layer updates for the remaining groups.
            if (this.reverse) {
              if (this.loop) {
                this.stepCount += constantTable[3];
                if (this.stepCount >= this.stepLimit) {
                  this.stepLimit += constantTable[5];
                  return;
                }
              }
            }
          }
      }
      // Each completed group advances the layer counter of the node at the same index, wrapping at
      // constantTable[15].
      PositionData node = (PositionData) this.nodes.elementAt(i);
      node.layer += constantTable[3];
      if (node.layer >= constantTable[15]) {
        node.layer = (byte) constantTable[1];
      }
    }
  }
}
