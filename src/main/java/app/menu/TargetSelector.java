/*
 * Picks a target from World.units for the given actor and records why in statusMessage, lastScore
 * and lastPriorityClass. findTarget passes each unit through the isCandidate filter chain, then
 * scores it with computePriority from its attack type, the count of nearby units, recent proximity
 * to the last centroid, a damage score and how long the field has been quiet. The highest score
 * wins, with distance breaking ties. When the winner is a passive unit in a large group, its
 * position is stored as the centroid marker and findCentroidTarget picks the unit nearest the
 * group's mean position. resetState clears the quiet timer and the marker whenever the zone,
 * session or current task changes.
 */
package app.menu;

final class TargetSelector {
    private static int[] ints;
    private static int opaqueValue;
    private static String str0;
    private static String str1;
    private static String str2;
    private static String str3;
    private static String str4;
    private static String str5;
    private static String str6;
    private static String str7;
    private static String str8;
    private static String str9;
    private static int lastZoneId;
    private static int lastSessionId;
    private static BaseTask cachedLevel;
    /**
     * Time from which no dangerous or grouped candidate has been seen; zero while such a candidate
     * exists.
     */
    private static long quietSince;
    private static int lastCentroidX;
    private static int lastCentroidY;
    /**
     * The centroid marker set by findTarget and read by isRecentlyHit; a zero time means none is
     * set.
     */
    private static long lastCentroidTime;
    /**
     * Outputs of the latest findTarget call, read by callers after it returns.
     */
    public static String statusMessage;
    public static int lastScore;
    public static int lastPriorityClass;

    static {
        // initConstants reads str9, so the strings must be decoded first.
        initStrings();
        initConstants();
        statusMessage = "-";
    }

    // ---- Decryption ----

    private static String decodeString(byte[] data) {
        if (opaqueValue != opaqueValue) { int x = opaqueValue; }
        // Each output byte is the input XORed with i*13 and one key byte, minus another key byte.
        // The trailing two input bytes hold a big-endian checksum, and a mismatch returns an empty
        // string.
        byte[] decoded = new byte[data.length - 2];
        byte[] key = new byte[]{};
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] = (byte) ((data[i] ^ i * 13 ^ key[(i * 7 + 3) & 15]) - key[i & 15]);
        }
        int checksum = 0;
        for (byte b : decoded) {
            checksum = (checksum * 31 + (b & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[data.length - 2] & 0xFF) << 8) | (data[data.length - 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, decoded.length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueValue != opaqueValue) { int x = opaqueValue; }
        str0 = decodeString(new byte[]{});
        str1 = decodeString(new byte[]{});
        str2 = decodeString(new byte[]{});
        str3 = decodeString(new byte[]{});
        str4 = decodeString(new byte[]{});
        str5 = decodeString(new byte[]{});
        str6 = decodeString(new byte[]{});
        str7 = decodeString(new byte[]{});
        str8 = decodeString(new byte[]{});
        str9 = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        String encoded = str9;
		// Characters past the last full group of four are ignored.
		ints = new int[encoded.length()/4];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = (encoded.charAt(i*4) << 24) | (encoded.charAt(i*4+1) << 16) | (encoded.charAt(i*4+2) << 8) | encoded.charAt(i*4+3);
		}
    }

    private static void resetState() {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        BaseTask level = Logger.currentTask;
        // Any change among zone, session and task clears the quiet timer and the centroid marker,
        // so timing from another context does not carry over.
        if (lastZoneId != Player4.zoneId || lastSessionId != Logger.sessionId || cachedLevel != level) {
            lastZoneId = Player4.zoneId;
            lastSessionId = Logger.sessionId;
            cachedLevel = level;
            quietSince = 0;
            lastCentroidX = ints[0];
            lastCentroidY = ints[0];
            lastCentroidTime = 0;
        }
    }

    private static Actor2 getUnitAt(ObjectList units, int index) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        try {
            // Any runtime exception from the lookup or the cast becomes null, which isValidTarget
            // then rejects.
            return (Actor2) units.elementAt(index);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    private static boolean isValidTarget(Actor2 unit) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // Rejects null units, units whose delay is not positive, and ids of 0 or ints[3]. This
        // runs first in isCandidate, so later checks can dereference the unit.
        if (unit == null || unit.delay <= 0 || unit.id == 0 || unit.id == ints[3]) {
            return ints[0] != 0;
        }
        return ints[3] != 0;
    }

    private static boolean hasValidFlags(int attackType, int flags) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // Negative flags fail. Otherwise each listed attackType is paired with a flag mask that
        // must be clear in flags for the unit to pass.
        if (flags >= 0 &&
                (attackType != 0 || (flags & ints[3]) == 0) &&
                (attackType != ints[3] || (flags & ints[5]) == 0) &&
                (attackType != ints[5] || (flags & ints[17]) == 0) &&
                (attackType != ints[2] || (flags & ints[14]) == 0)) {
            return ints[0] != 0;
        }
        return ints[3] != 0;
    }

    private static boolean isAllowedFor(Actor2 unit, int type) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // Some kind2 values are always refused. When type is non-negative, kind2 must also equal
        // it.
        if (unit.kind2 == ints[18] || (unit.kind2 == ints[19] && unit.id == ints[14])) {
            return ints[0] != 0;
        }
        if (type >= 0 && unit.kind2 != type) {
            return ints[0] != 0;
        }
        return ints[3] != 0;
    }

    private static boolean isWithinParentRange(Actor2 unit, Actor self, Actor parent) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // The leash applies only when a parent other than self is given. The unit's home must then
        // be within ints[9] of the parent's position.
        if (parent != null && parent.unitId != self.unitId &&
                MathUtil.distance(unit.homeX, unit.homeY, parent.posX, parent.posY) > ints[9]) {
            return ints[0] != 0;
        }
        return ints[3] != 0;
    }

    private static boolean isInRange(Actor2 unit) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // A negative rangeRadius turns the area limit off.
        if (Logger.rangeRadius >= 0 &&
                MathUtil.distance(Logger.rangeCenterX, Logger.rangeCenterY, unit.homeX, unit.homeY) > Logger.rangeRadius) {
            return ints[0] != 0;
        }
        return ints[3] != 0;
    }

    private static boolean isCandidate(BaseTask level, Actor2 unit, int type, int flags,
                                       Actor self, Actor parent) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // Checks run in a fixed order and the first failure ends the test, so level.accepts is
        // consulted only for units that passed the rest.
        if (!isValidTarget(unit)) return ints[0] != 0;
        if (!hasValidFlags(unit.attackType, flags)) return ints[0] != 0;
        if (!isAllowedFor(unit, type)) return ints[0] != 0;
        if (Filter.isExcluded(unit)) return ints[0] != 0;
        if (!isWithinParentRange(unit, self, parent)) return ints[0] != 0;
        if (!isInRange(unit)) return ints[0] != 0;
        if (!level.accepts(flags, unit)) return ints[0] != 0;
        return ints[3] != 0;
    }

    private static int countNearby(Actor2 unit) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        ObjectList units = World.units;
        int count = ints[0];
        // Counting stops at ints[14], which caps the value fed into computePriority. A result of
        // zero is replaced by ints[3].
        for (int i = ints[0]; i < units.size() && count < ints[14]; i++) {
            Actor2 other = getUnitAt(units, i);
            if (!isValidTarget(other) || Filter.isExcluded(other)) continue;
            if (isNear(other.homeX, other.homeY, unit.homeX, unit.homeY)) {
                count++;
            }
        }
        return count > 0 ? count : ints[3];
    }

    private static int computeDamageScore(Actor2 unit) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        if (unit.layer <= 0) return ints[0];
        // Delay as a percentage of layer, clamped to 0..ints[8]. For example, delay 30 and layer
        // 120 give 25, so the score is ints[8]-25.
        int percent = (int) ((unit.delay * 100L) / unit.layer);
        if (percent < 0) percent = ints[0];
        else if (percent > ints[8]) percent = ints[8];
        return ints[8] - percent;
    }

    private static boolean isRecentlyHit(Actor2 unit, long now) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // True for a passive unit near the centroid marker set within the last 10 s whose delay is
        // at most 40% of layer. For example, delay 40 and layer 100 give 4000 <= 4000, which
        // passes.
        if (unit.attackType == 0 && lastCentroidTime > 0L && (now - lastCentroidTime <= 10000L) &&
                MathUtil.abs(unit.homeX - lastCentroidX) <= ints[15] &&
                MathUtil.abs(unit.homeY - lastCentroidY) <= ints[16] &&
                unit.layer > 0 && unit.delay * 100L <= unit.layer * 40L) {
            return ints[3] != 0;
        }
        return ints[0] != 0;
    }

    public static int computePriority(int attackType, int nearbyCount,
                                      boolean recentlyDamaged, int damageScore, long elapsed) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // Rules are tried in order and the first match decides. Units with an attack type come
        // first, then large groups, then recent hits, then quiet-time rules that need 450 ms or
        // 1000 ms of quiet.
        if (attackType > 0) return ints[6] + attackType * ints[7] + nearbyCount * ints[8];
        if (nearbyCount >= ints[2]) return ints[7] + nearbyCount * ints[9];
        if (recentlyDamaged) return ints[10] + damageScore;
        if (nearbyCount == ints[5] && elapsed >= 450) return ints[11] + damageScore;
        if (nearbyCount == ints[3] && elapsed >= 1000) return ints[9] + damageScore;
        return ints[1];
    }

    public static boolean isNear(int x1, int y1, int x2, int y2) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // The test is an axis-aligned box with separate X and Y limits, not a radius.
        if (MathUtil.abs(x1 - x2) <= ints[12] && MathUtil.abs(y1 - y2) <= ints[13]) {
            return ints[3] != 0;
        }
        return ints[0] != 0;
    }

    private static Actor2 findCentroidTarget(BaseTask level, Actor2 anchor,
                                             int type, int flags, Actor self, Actor parent) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        ObjectList units = World.units;
        long sumX = 0;
        long sumY = 0;
        int count = ints[0];
        for (int i = ints[0]; i < units.size(); i++) {
            Actor2 unit = getUnitAt(units, i);
            if (unit == null || unit.attackType != 0) continue;
            if (!isNear(unit.homeX, unit.homeY, anchor.homeX, anchor.homeY)) continue;
            if (!isCandidate(level, unit, type, flags, self, parent)) continue;
            sumX += unit.homeX;
            sumY += unit.homeY;
            count++;
        }
        // Too few passive candidates near the anchor means there is no group to centre on, so the
        // anchor itself is kept.
        if (count < ints[5]) return anchor;
        int centerX = (int) (sumX / count);
        int centerY = (int) (sumY / count);
        Actor2 best = anchor;
        int bestDist = ints[4];
        for (int i = ints[0]; i < units.size(); i++) {
            Actor2 unit = getUnitAt(units, i);
            if (unit == null || unit.attackType != 0) continue;
            if (!isNear(unit.homeX, unit.homeY, anchor.homeX, anchor.homeY)) continue;
            if (!isCandidate(level, unit, type, flags, self, parent)) continue;
            // The Y offset is shifted left by ints[3] bits before it is added, so vertical
            // distance is weighted differently from horizontal distance.
            int dist = MathUtil.abs(unit.homeX - centerX) + (MathUtil.abs(unit.homeY - centerY) << ints[3]);
            if (dist < bestDist) {
                bestDist = dist;
                best = unit;
            }
        }
        return best;
    }

    // ---- Public API ----

    public static Actor2 findTarget(BaseTask level, Actor2 current, Actor self,
                                    int type, int flags, Actor parent) {
        if (opaqueValue != opaqueValue) { int i = opaqueValue; }
        // Runs before anything else so that a change of zone, session or task clears stale timing
        // before scoring.
        resetState();
        lastScore = ints[1];
        lastPriorityClass = ints[0];
        // With nothing to act on, the current target is kept unchanged.
        if (level == null || self == null || level.stopped || Logger.paused) {
            statusMessage = str8;
            return current;
        }
        ObjectList units = World.units;
        if (units == null || units.size() == 0) {
            statusMessage = str7;
            return null;
        }
        long now = System.currentTimeMillis();

        boolean hasGroupOrDangerous = ints[0] != 0;
        // The first pass only asks whether any candidate is dangerous or grouped, and it stops at
        // the first one found.
        for (int i = ints[0]; i < units.size(); i++) {
            Actor2 unit = getUnitAt(units, i);
            if (!isCandidate(level, unit, type, flags, self, parent)) continue;
            int nearby = countNearby(unit);
            if (unit.attackType > 0 || nearby >= ints[2]) {
                hasGroupOrDangerous = ints[3] != 0;
                break;
            }
        }
        if (hasGroupOrDangerous) {
            quietSince = 0;
        } else {
            if (quietSince == 0) {
                quietSince = now;
            }
        }
        // Elapsed quiet time in milliseconds; it stays zero whenever a dangerous or grouped
        // candidate exists.
        long elapsed = quietSince == 0 ? 0 : now - quietSince;

        Actor2 best = null;
        int bestScore = ints[1];
        int bestDist = ints[4];
        int bestPriorityClass = ints[0];
        boolean bestRecentlyDamaged = ints[0] != 0;

        for (int i = ints[0]; i < units.size(); i++) {
            Actor2 unit = getUnitAt(units, i);
            if (!isCandidate(level, unit, type, flags, self, parent)) continue;
            int nearby = countNearby(unit);
            boolean recentlyDamaged = isRecentlyHit(unit, now);
            int score = computePriority(unit.attackType, nearby, recentlyDamaged,
                    computeDamageScore(unit), elapsed);
            // A negative score excludes the unit entirely.
            if (score < 0) continue;
            int dist = MathUtil.distance(self.posX, self.posY, unit.homeX, unit.homeY);
            // A higher score wins, and an equal score goes to the unit closer to self.
            if (best == null || score > bestScore ||
                    (score == bestScore && dist < bestDist)) {
                best = unit;
                bestScore = score;
                bestDist = dist;
                bestPriorityClass = nearby;
                bestRecentlyDamaged = recentlyDamaged;
            }
        }
        lastScore = bestScore;
        lastPriorityClass = bestPriorityClass;
        if (best == null) {
            statusMessage = str0;
            return current;
        }
        // Dangerous winners and winners in small groups are returned directly, with a status that
        // names the rule which chose them.
        if (best.attackType != 0 || bestPriorityClass < ints[2]) {
            statusMessage = best.attackType > 0 ? str2 :
                    bestRecentlyDamaged ? str3 :
                    bestPriorityClass == ints[5] ? str4 :
                    bestPriorityClass == ints[3] ? str5 : str6;
            return best;
        }
        // A passive winner in a large group sets the centroid marker used by isRecentlyHit, then
        // the choice moves to the unit nearest the group centre.
        statusMessage = str1;
        lastCentroidX = best.homeX;
        lastCentroidY = best.homeY;
        lastCentroidTime = now;
        return findCentroidTarget(level, best, type, flags, self, parent);
    }

}
