/*
 * Drives one unit through a multi-step game task, one step per call, picking each step from the
 * unit's task id and progress kind. A static block decodes message strings and a packed integer
 * table, and builds seven-entry per-state lookup tables from that table. The instance field state
 * picks a column in those tables for performAction. handleState either passes the call to the
 * superclass or runs a single step, which often is just travelling to a required map and
 * returning. Later calls then carry the task forward. Long actions check Logger.pending after each
 * pause so the task can be abandoned partway.
 */
package unnamed;

public class ItemState extends StateMachine {

    /**
     * Index into the per-state tables built in the static block; toString treats 0 as "no state",
     * and case 9 of handleState refuses to act while it is 0.
     */
    private int state;
	// Integer constants unpacked from encodedTable, four chars per value
	private static int[] numbers;

    /**
     * Base state is reset before the field is set, and the state comes from the decoded table, so
     * numbers must already be filled by the static block.
     */
    public ItemState() {
        super.reset();
        state = numbers[0];
    }

    /**
     * Accepts only 1 through numbers[3] inclusive; for example, 0 or any negative index throws
     * with the decoded badLevelMessage, as does numbers[3] + 1.
     */
    public ItemState(int stateIndex) {
        super.reset();
		if (stateIndex <= 0 || stateIndex > numbers[3]) {
			throw new IllegalArgumentException(badLevelMessage);
		}
        state = stateIndex;
    }

    /**
     * Adds GameState.widthA[tier] for every non-null slot of the singleton Unit whose item level
     * equals numbers[1] and whose tier is at most numbers[2]; empty slots are skipped and an
     * all-empty inventory gives the starting total numbers[0].
     */
    private static int sumLightWeight() {
        TrackedItem[] slots = Unit.getInstance().slots;
        int total = numbers[0];
        for (int idx = numbers[0]; idx < slots.length; idx++) {
            TrackedItem item;
			if ((item = slots[idx]) == null) {
				continue;
			}
			if (item.state.level == numbers[1] && item.state.tier <= numbers[2]) {
				total += GameState.widthA[item.state.tier];
			}
        }
        return total;
    }

    @Override
    public boolean shouldStop(Unit unit) {
        // The result depends only on which side of numbers[12] the task id falls: numbers[7] != 0
        // from there upward, numbers[0] != 0 below it.
        if (unit.taskId >= numbers[12]) {
			return numbers[7] != 0;
		}
        return numbers[0] != 0;
    }

	// Decodes a string literal; an empty string is returned when the trailing checksum does not match
	private static String decodeString31(byte[] encoded) {
		// The last two bytes carry a 16-bit checksum, so the payload is two bytes shorter than the
		// input.
		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		byte[] cc = {};
		for (int idx = 0; idx < decoded.length; idx++) {
			// Each payload byte is XORed with (idx * 13) and with a key byte chosen by ((idx * 7)
			// + 3) mod 16, then has the key byte at idx mod 16 subtracted, all kept to 8 bits.
			decoded[idx] = (byte) ((((encoded[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (cc[((idx * 7) + 3) & 0x0F] & 0xFF)) - (cc[idx & 0x0F] & 0xFF)) & 0xFF);
		}
		int hash = 0;
		for (int idx = 0; idx < len; idx++) {
			// Base-31 rolling hash kept to 16 bits; for payload bytes 0x41, 0x42 it gives 65 * 31
			// + 66 = 2081.
			hash = ((hash * 31) + (decoded[idx] & 0xFF)) & 0xFFFF;
		}
		// The stored checksum is read big-endian: first trailing byte high, second low.
		int check = encoded[decoded.length] & 0xFF;
		check = (check << 8) | (encoded[decoded.length + 1] & 0xFF);
		if (hash != check) {
			return "";
		}
		String res;
		try {
			res = new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			res = "";
		}
		return res;
	}

	/**
	 * Each int is built from four consecutive chars, the first shifted into the top byte; for
	 * example, chars 0, 0, 1, 2 give 0x0102 = 258. A trailing group of fewer than four chars is
	 * dropped by the integer division.
	 */
	private static void initNumberTable() {
		String src = encodedTable;
		int len = src.length() / 4;
		numbers = new int[len];
		for (int idx = 0; idx < numbers.length; idx++) {
			numbers[idx] = 
				((src.charAt(idx * 4)     << 24)) |
				((src.charAt(idx * 4 + 1) << 16)) |
				((src.charAt(idx * 4 + 2) << 8)) |
				(src.charAt(idx * 4 + 3));
		}
	}

    private static final String[] labels;

    /**
     * performAction reads this entry for the current state as the map id the unit must be on.
     */
    static final int[] pieceCosts;
    /**
     * performAction reads this entry as the NPC id passed to chooseNpcOption.
     */
    static final int[] rangeTable;
    /**
     * performAction reads this entry as the option id for that NPC.
     */
    private static final int[] moveDelays;
    /**
     * performAction reads this entry as the item kind it waits for; its six non-zero entries use
     * the same constants as typeTable in case 12.
     */
    private static final int[] sideTable;
    /**
     * performAction reads this entry as the item kind sent before the target item, when such an
     * item is present.
     */
    private static final int[] captureCosts;
    /**
     * Case 14 reads this table by unit.animation2.index, not by state.
     */
    private static int[] targetTable;
    /**
     * Case 16 reads this table by unit.animation2.index, not by state.
     */
    private static int[] retreatTable;
    private static String badLevelMessage;
    private static String noPieceMessage;
    private static String noStateMessage;
    private static String captureMessage;
    private static String outOfTimeMessage;
    private static String labelPrefix;
    private static String emptyLabel;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String fourthLabel;
    private static String fifthLabel;
    private static String sixthLabel;
    private static String encodedTable;

    static {
		initStrings();
        initNumberTable();

        // Each table has numbers[18] entries and is filled at the same seven index constants, so
        // one index picks matching values across all of them.
        String[] labelTable = new String[numbers[18]];
        labelTable[numbers[0]] = "";
        labelTable[numbers[7]] = firstLabel;
        labelTable[numbers[16]] = secondLabel;
        labelTable[numbers[19]] = thirdLabel;
        labelTable[numbers[2]] = fourthLabel;
        labelTable[numbers[6]] = fifthLabel;
        labelTable[numbers[3]] = sixthLabel;
        labels = labelTable;

        // Several states share values here; each index pair (numbers[7], numbers[16]),
        // (numbers[19], numbers[2]) and (numbers[6], numbers[3]) gets the same value.
        int[] costs = new int[numbers[18]];
        costs[numbers[0]] = numbers[0];
        costs[numbers[7]] = numbers[7];
        costs[numbers[16]] = numbers[7];
        costs[numbers[19]] = numbers[47];
        costs[numbers[2]] = numbers[47];
        costs[numbers[6]] = numbers[9];
        costs[numbers[3]] = numbers[9];
        pieceCosts = costs;

        int[] ranges = new int[numbers[18]];
        ranges[numbers[0]] = numbers[0];
        ranges[numbers[7]] = numbers[14];
        ranges[numbers[16]] = numbers[14];
        ranges[numbers[19]] = numbers[10];
        ranges[numbers[2]] = numbers[10];
        ranges[numbers[6]] = numbers[48];
        ranges[numbers[3]] = numbers[48];
        rangeTable = ranges;

        // Alternates between numbers[0] and numbers[7], so states that share a map id still differ
        // in option id.
        int[] delays = new int[numbers[18]];
        delays[numbers[0]] = numbers[0];
        delays[numbers[7]] = numbers[0];
        delays[numbers[16]] = numbers[7];
        delays[numbers[19]] = numbers[0];
        delays[numbers[2]] = numbers[7];
        delays[numbers[6]] = numbers[0];
        delays[numbers[3]] = numbers[7];
        moveDelays = delays;

        int[] sides = new int[numbers[18]];
        sides[numbers[0]] = numbers[0];
        sides[numbers[7]] = numbers[21];
        sides[numbers[16]] = numbers[22];
        sides[numbers[19]] = numbers[23];
        sides[numbers[2]] = numbers[24];
        sides[numbers[6]] = numbers[25];
        sides[numbers[3]] = numbers[26];
        sideTable = sides;

        int[] captures = new int[numbers[18]];
        captures[numbers[0]] = numbers[5];
        captures[numbers[7]] = numbers[41];
        captures[numbers[16]] = numbers[49];
        captures[numbers[19]] = numbers[50];
        captures[numbers[2]] = numbers[51];
        captures[numbers[6]] = numbers[52];
        captures[numbers[3]] = numbers[53];
        captureCosts = captures;

        int[] targets = new int[numbers[18]];
        targets[numbers[0]] = numbers[5];
        targets[numbers[7]] = numbers[54];
        targets[numbers[16]] = numbers[37];
        targets[numbers[19]] = numbers[55];
        targets[numbers[2]] = numbers[56];
        targets[numbers[6]] = numbers[57];
        targets[numbers[3]] = numbers[58];
        targetTable = targets;

        int[] retreats = new int[numbers[18]];
        retreats[numbers[0]] = numbers[5];
        retreats[numbers[7]] = numbers[59];
        retreats[numbers[16]] = numbers[60];
        retreats[numbers[19]] = numbers[61];
        retreats[numbers[2]] = numbers[62];
        retreats[numbers[6]] = numbers[63];
        retreats[numbers[3]] = numbers[64];
        retreatTable = retreats;
    }

    /**
     * Each field is decoded from its own byte array; encodedTable is decoded here too, which is
     * why this call comes before initNumberTable.
     */
    private static void initStrings() {
		badLevelMessage = decodeString31(new byte[]{});
		noPieceMessage = decodeString31(new byte[]{});
		noStateMessage = decodeString31(new byte[]{});
		captureMessage = decodeString31(new byte[]{});
		outOfTimeMessage = decodeString31(new byte[]{});
		labelPrefix = decodeString31(new byte[]{});
		emptyLabel = decodeString31(new byte[]{});
		firstLabel = decodeString31(new byte[]{});
		secondLabel = decodeString31(new byte[]{});
		thirdLabel = decodeString31(new byte[]{});
		fourthLabel = decodeString31(new byte[]{});
		fifthLabel = decodeString31(new byte[]{});
		sixthLabel = decodeString31(new byte[]{});
        encodedTable = decodeString31(new byte[]{});
    }

    /**
     * Only state 0 gets emptyLabel; any other state is looked up in labels, so a state outside the
     * table would throw.
     */
    @Override
    public String toString() {
        if (state == 0) {
            return emptyLabel;
        }
        return labelPrefix + labels[state];
    }

    /**
     * Runs the whole current-state action in one call unless the unit first has to travel. It
     * returns early whenever Logger.pending is no longer this object, and clears pending itself
     * when the expected item never appears.
     */
    private void performAction(Unit unit) {
		int mapId = pieceCosts[state];
        int npcId = rangeTable[state];
		int optionId = moveDelays[state];
		int pieceKind = sideTable[state];
		int costKind = captureCosts[state];

		// Being on the wrong map only starts travel; nothing else runs until a later call finds
		// the unit on mapId.
		if (Config.currentMapId != mapId) {
			travelTo(mapId, numbers[4], numbers[5], numbers[5]);
			return;
		}

		GameState.chooseNpcOption(numbers[6], numbers[7], numbers[0]);
		for (int idx = numbers[0]; idx < unit.slots.length; idx++) {
			TrackedItem item;
			if ((item = unit.slots[idx]) == null) {
				continue;
			}
			// Items at level numbers[8] or numbers[9] are each sent individually before the
			// state-specific NPC is opened.
			if (item.state.level == numbers[8] || item.state.level == numbers[9]) {
				ActionSender.instanceOf().sendItem(item.slotIndex);
			}
		}

		SaveManager.pause(1000L);

		TrackedItem extraPart;
		// An item in extraParts[numbers[7]] is sent by its level, followed by a longer pause.
		if ((extraPart = unit.extraParts[numbers[7]]) != null) {
			ActionSender.instanceOf().sendKind(extraPart.state.level);
			SaveManager.pause(2000L);
		}

        // Each pause can outlast a change of task, so pending is checked again before every
        // following NPC interaction.
        if (Logger.pending != this) {
            return;
        }

        GameState.chooseNpcOption(npcId, numbers[7], optionId);
		TrackedItem target = null;
        long start = System.currentTimeMillis();
        // Polls every 100 ms and stops when the task changes, the item of pieceKind appears, or 10
        // seconds pass.
        while (Logger.pending == this && (target = Logger.lookupItem(pieceKind)) == null && System.currentTimeMillis() < start + 10000L) {
            SaveManager.pause(100L);
        }
        if (Logger.pending != this) {
            return;
        }

        // Looked up again because the loop may have ended on timeout or on a change of task rather
        // than on success.
        if ((target = Logger.lookupItem(pieceKind)) == null) {
            Logger.log(noPieceMessage);
            Logger.pending = null;
            return;
        }

		TrackedItem costItem;
        // The cost item is optional; the target item is sent whether or not one was found.
        if ((costItem = Logger.lookupItem(costKind)) != null) {
            ActionSender.instanceOf().sendItem(costItem.slotIndex);
        }
		ActionSender.instanceOf().sendItem(target.slotIndex);

        SaveManager.pause(1000L);

        if (Logger.pending != this) {
            return;
        }

		GameState.chooseNpcOption(numbers[2], numbers[0], numbers[0]);
		for (int idx = numbers[0]; idx < unit.slots.length; idx++) {
			TrackedItem item;
			if ((item = unit.slots[idx]) == null) {
				continue;
			}
			// Selects items below level numbers[10], at level numbers[11] or numbers[12], or at
			// tier numbers[13], and sends each with its countO.
			if (item.state.level < numbers[10] || item.state.level == numbers[11] || item.state.level == numbers[12] || item.state.tier == numbers[13]) {
				ActionSender.instanceOf().sendCheckedPair(item.slotIndex, item.countO);
			}
		}
    }

    /**
     * Handles one step per call; most branches return right after starting travel, so the caller
     * is expected to keep calling until the task moves on. Task ids not listed fall to the default
     * and do nothing.
     */
    @Override
    public void handleState(Unit unit, int zone, byte slot) {
        if (unit.taskId < numbers[14]) {
            // zone is narrowed to a byte here, so a zone above 127 wraps; 300, for example,
            // becomes 44.
            super.handleState(unit, (byte) zone, slot);
		} else {
			switch (unit.taskId) {
				case 9:
					{
						// A non-zero animation index sends the unit to map numbers[15] instead of
						// running the state action.
						if (unit.animation2.index != 0) {
							if (Config.currentMapId != numbers[15]) {
								travelTo(numbers[15], numbers[5], numbers[5], numbers[5]);
								return;
							}
							prepareAction(numbers[5]);
							finishAction(numbers[5], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
							return;
						}
						// Without a chosen state there is nothing to perform, so the task ends
						// with a logged message.
						if (state == 0) {
							Logger.log(noStateMessage);
							Logger.pending = null;
							return;
						}
						performAction(unit);
						return;
					}
				case 10:
					{
						// Each progress kind has its own map and finishAction argument; a kind
						// matching none of the three leaves the step to the break and does
						// nothing.
						if (unit.taskProgress.kind == 0) {
							if (Config.currentMapId != numbers[15]) {
								travelTo(numbers[15], numbers[5], numbers[5], numbers[5]);
								return;
							}
							prepareAction(numbers[5]);
							finishAction(numbers[6], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
							return;
						}
						if (unit.taskProgress.kind == numbers[7]) {
							if (Config.currentMapId != numbers[2]) {
								travelTo(numbers[2], numbers[5], numbers[5], numbers[5]);
								return;
							}
							prepareAction(numbers[5]);
							finishAction(numbers[3], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
							return;
						}
						if (unit.taskProgress.kind == numbers[16]) {
							if (Config.currentMapId != numbers[17]) {
								travelTo(numbers[17], numbers[5], numbers[5], numbers[5]);
								return;
							}
							prepareAction(numbers[5]);
							finishAction(numbers[18], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
							return;
						}
						break;
					}
				case 11:
					{
						if (unit.taskProgress.kind == 0) {
							if (Config.currentMapId != numbers[15]) {
								travelTo(numbers[15], numbers[5], numbers[5], numbers[5]);
								return;
							}
							prepareAction(numbers[5]);
							finishAction(numbers[5], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
							return;
						}
						// Sends the label of every listed unit each time this step runs; empty
						// entries in GameState.units are skipped.
						if (unit.taskProgress.kind == numbers[7]) {
							for (int idx = numbers[0]; idx < GameState.units.size(); idx++) {
								Unit target;
								if ((target = (Unit) GameState.units.elementAt(idx)) == null) {
									continue;
								}
								ActionSender.instanceOf().sendLabel(target.label);
							}
						}
						break;
					}
				case 12:
					{
						if (unit.taskProgress.kind == 0) {
							if (Config.currentMapId != numbers[19]) {
								travelTo(numbers[19], numbers[5], numbers[5], numbers[5]);
								return;
							}
							prepareAction(numbers[5]);
							finishAction(numbers[5], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
							return;
						}
                        // withState records whether the target came from extraParts, which decides
                        // later whether it must first be sent by its level.
                        int withState = numbers[0];
						int typeId = numbers[5];
                        TrackedItem target = null;
						if (unit.taskProgress.kind == numbers[7]) {
                            withState = numbers[7];
                            // Rebuilt on each call and indexed by unit.animation2.index; entry
                            // numbers[0] uses numbers[20], whereas sideTable uses numbers[0]
                            // there.
                            int[] typeTable = new int[numbers[18]];
                            typeTable[numbers[0]] = numbers[20];
                            typeTable[numbers[7]] = numbers[21];
                            typeTable[numbers[16]] = numbers[22];
                            typeTable[numbers[19]] = numbers[23];
                            typeTable[numbers[2]] = numbers[24];
                            typeTable[numbers[6]] = numbers[25];
                            typeTable[numbers[3]] = numbers[26];
                            typeId = typeTable[unit.animation2.index];
                            if ((target = unit.extraParts[numbers[7]]) == null) {
                                withState = numbers[0];
                                target = Logger.lookupItem(typeId);
                            }
                        } else if (unit.taskProgress.kind == numbers[16]) {
                            withState = numbers[7];
                            typeId = numbers[27];
                            if ((target = unit.extraParts[numbers[14]]) == null) {
                                withState = numbers[0];
                                target = Logger.lookupItem(numbers[27]);
                            }
                        } else if (unit.taskProgress.kind == numbers[19]) {
                            withState = numbers[7];
                            // The item kind depends on whether cooldown2 equals numbers[7].
                            typeId = unit.cooldown2 == numbers[7] ? numbers[28] : numbers[29];
                            if ((target = unit.extraParts[numbers[30]]) == null) {
                                withState = numbers[0];
                                target = Logger.lookupItem(typeId);
                            }
                        }
                        // No usable target: the unit goes to map numbers[2] and prepareAction is
                        // asked for typeId.
                        if (target == null) {
                            if (Config.currentMapId != numbers[2]) {
                                travelTo(numbers[2], numbers[5], numbers[5], numbers[5]);
                                return;
                            }
                            prepareAction(typeId);
                            finishAction(numbers[5], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
                            return;
                        }
						int container = numbers[0];
						int level = numbers[0];
                        // Capacity and cost come from the width and cost table that matches the
                        // target's mode, at its position; a target in none of the three modes
                        // keeps both at numbers[0].
                        if (target.isSpecialMode()) {
                            container = (byte) (GameState.widthA[target.position] / numbers[16]);
                            level = GameState.costA[target.position];
                        } else if (target.isSpecialState()) {
                            container = (byte) (GameState.widthB[target.position] / numbers[16]);
                            level = GameState.costB[target.position];
                        } else if (target.isStateOne()) {
                            container = (byte) (GameState.widthC[target.position] / numbers[16]);
                            level = GameState.costC[target.position];
                        }
						// Proceeds only when both shifted values fit, the capacity against the
						// current light-item weight and the cost against unit.decayRate; otherwise
						// the unit goes to map numbers[17] instead.
						if (container << numbers[7] <= sumLightWeight() && level << numbers[7] <= unit.decayRate) {
							if (Config.currentMapId != numbers[8]) {
								travelTo(numbers[8], numbers[4], numbers[5], numbers[5]);
								return;
							}
                            if (withState != 0) {
                                ActionSender.instanceOf().sendKind(target.state.level);
                                SaveManager.pause(2000L);
                            }
                            int oldPos = target.position;
							GameState.chooseNpcOption(numbers[3], numbers[0], numbers[0]);
                            SaveManager.pause(2000L);
							GameState.selectedItem = target;
                            // Up to numbers[16] rounds, stopping early once the target's position
                            // changes.
                            for (int idx = numbers[0]; idx < numbers[16] && target.position == oldPos; idx++) {
								GameState.pendingBatch = new TrackedItem[numbers[31]];
								int batchIndex = numbers[0];
								int weight = numbers[0];
								// The weight is checked before each item is added, so a batch can
								// pass container; with container 10 and items of width 4, three
								// items go in for a weight of 12. Chosen items are removed from
								// unit.slots.
								for (int slotIdx = numbers[0]; slotIdx < unit.slots.length && weight < container; slotIdx++) {
									TrackedItem item;
									if ((item = unit.slots[slotIdx]) == null) {
										continue;
									}
									if (item.state.level == numbers[1] && item.state.tier <= numbers[19]) {
										unit.slots[slotIdx] = null;
										GameState.pendingBatch[batchIndex++] = item;
										weight += GameState.widthA[item.state.tier];
									}
								}
								// Resends the same batch about every three seconds until entry
								// numbers[0] of pendingBatch reads null.
								while (true) {
									SaveManager.pause(1000L);
									ActionSender.instanceOf().sendSelectionFlagged(GameState.selectedItem, GameState.pendingBatch, numbers[0] != 0);
									SaveManager.pause(2000L);

									if (GameState.pendingBatch[numbers[0]] == null) {
										break;
									}
								}
                            }
                            GameState.selectedItem = null;
							ActionSender.instanceOf().sendItem(target.slotIndex);
                            // A higher position after the rounds means the target changed, and
                            // only then does the step wait on the gate.
                            if (target.position > oldPos) {
                                ThreadGate.waitOnC();
                            }
                            return;
                        }
						if (Config.currentMapId != numbers[17]) {
							travelTo(numbers[17], numbers[5], numbers[5], numbers[5]);
							return;
						}
						prepareAction(numbers[7]);
						finishAction(numbers[5], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
						return;
					}
				case 13:
					{
						if (unit.taskProgress.kind == 0) {
							if (Config.currentMapId != numbers[2]) {
								travelTo(numbers[2], numbers[5], numbers[5], numbers[5]);
								return;
							}
							prepareAction(numbers[5]);
							finishAction(numbers[5], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
							return;
						}
						int mapId;
						// Kind numbers[7] and kind numbers[16] each have a fixed map; any other
						// non-zero kind uses numbers[33].
						if (unit.taskProgress.kind == numbers[7]) {
							mapId = numbers[32];
						} else if (unit.taskProgress.kind == numbers[16]) {
							mapId = numbers[0];
						} else {
							mapId = numbers[33];
						}
						if (Config.currentMapId != mapId) {
                            if (Config.currentMapId != zone) {
                                travelTo(zone, numbers[4], numbers[5], numbers[5]);
                                return;
                            }
                            // Restocks only when the count is below numbers[10] and decayRate
                            // covers numbers[34] per missing item; with itemCount 3, numbers[10] -
                            // 3 items are requested.
                            if (GameState.itemCount < numbers[10] && unit.decayRate >= numbers[34] * (numbers[10] - GameState.itemCount)) {
                                GameState.chooseNpcOption(numbers[19], numbers[0], numbers[0]);
                                ActionSender.instanceOf().sendTwoBytesShort(numbers[18], numbers[7], numbers[10] - GameState.itemCount);
                                SaveManager.pause(2000L);
                                return;
                            }
							// With nothing to restock, the slot option is chosen and sent, and the
							// selection is cleared.
							GameState.chooseNpcOption(slot, numbers[0], numbers[0]);
                            ActionSender.instanceOf().sendIntPair(slot, numbers[0]);
                            Config.clearSelection();
                            return;
						}
						Unit nextTarget;
                        // Integer division, so with maxHitPoints 7 and numbers[16] as divisor the
                        // threshold is truncated; both checks skip a unit with no hit points left.
                        if (unit.hitPoints < unit.maxHitPoints / numbers[16] && unit.hitPoints > 0) {
                            RateLimiter.canSendLong();
                        }
                        if (unit.mana < unit.maxMana / numbers[16] && unit.hitPoints > 0) {
                            RateLimiter.canSendShortBurst();
                        }
						// The first listed unit is the only one attacked; an empty list ends the
						// step.
						if (GameState.units.size() <= 0 || (nextTarget = (Unit) GameState.units.elementAt(numbers[0])) == null) {
							break;
						}

						Animation anim = BaseTask.currentAnimation;
						// The x distance is compared with defaultHeight and the y distance with
						// defaultWidth; only when either is exceeded does the unit move.
						if (TrigUtil.absValue(unit.posX - nextTarget.posX) > anim.defaultHeight || TrigUtil.absValue(unit.posY - nextTarget.posY) > anim.defaultWidth) {
							int targetX;
							int targetY;
							if (unit.taskProgress.kind == numbers[16]) {
								// In kind numbers[16] an off-screen target makes the unit move to
								// a fixed point and tap key numbers[5] instead of approaching.
								if (!Unit.isOnScreen(nextTarget)) {
									Unit.moveTo(numbers[35], numbers[36]);
									SaveManager.pause(500L);
									GameCanvas.instance.screen.onKeyPressed(numbers[5]);
									SaveManager.pause(250L);
									GameCanvas.instance.screen.onKeyReleased(numbers[5]);
									SaveManager.pause(500L);
									return;
								} else {
									// A target at or past Config.limitX is approached at limitX -
									// numbers[37] instead.
									targetX = nextTarget.posX < Config.limitX ? nextTarget.posX : Config.limitX - numbers[37];
									targetY = nextTarget.posY;
								}
							} else {
								targetX = nextTarget.posX < Config.limitX ? nextTarget.posX : Config.limitX - numbers[37];
								targetY = nextTarget.posY;
							}
							Unit.moveTo(targetX, targetY);
						}
						BaseTask.listedUnits.removeAllElements();
						BaseTask.selectedUnits.removeAllElements();
						BaseTask.selectedUnits.addElement(nextTarget);
						ActionSender.instanceOf().sendTwoLists(BaseTask.listedUnits, BaseTask.selectedUnits, numbers[7]);
						// The shared animation restarts only after its full duration, so repeated
						// calls within that time leave it running.
						if (System.currentTimeMillis() - anim.startTime >= anim.durationMs) {
							anim.startTime = System.currentTimeMillis();
							anim.visible = numbers[7] != 0;
						}
						return;
					}
				case 14:
					{
						TrackedItem capturedItem;
						// Runs on every call, before the progress checks, once the unit level
						// reaches numbers[38] and the item for its animation index is held.
						if (unit.level >= numbers[38] && (capturedItem = Logger.lookupItem(targetTable[unit.animation2.index])) != null) {
							Logger.log(captureMessage);
							ActionSender.instanceOf().sendItem(capturedItem.slotIndex);
							SaveManager.pause(1000L);
						}
						if (unit.taskProgress.kind == 0) {
							if (Config.currentMapId != numbers[39]) {
								travelTo(numbers[39], numbers[5], numbers[5], numbers[5]);
								return;
							}
							prepareAction(numbers[5]);
							finishAction(numbers[5], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
							return;
						}
						if (unit.taskProgress.kind == numbers[7]) {
							// Every path here except the entity case ends in the travelTo below,
							// including the one that has just cleared Logger.pending.
							if (Config.currentMapId == numbers[39]) {
								if (Logger.getCount() > numbers[7]) {
									if (SaveManager.hasEntity(numbers[40])) {
										prepareAction(numbers[40]);
										return;
									}
									enterZone(Config.homeY);
								} else {
                                    Logger.log(outOfTimeMessage);
									Logger.pending = null;
								}
							}
							travelTo(numbers[39], targetZone, numbers[5], numbers[5]);
							return;
						}
						if (unit.taskProgress.kind == numbers[16]) {
							if (Config.currentMapId != numbers[41]) {
								travelTo(numbers[41], numbers[5], numbers[5], numbers[5]);
								return;
							}
							// In this kind finishAction is called before prepareAction, the
							// reverse of the other branches.
							finishAction(numbers[38], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
							prepareAction(numbers[42]);
							return;
						}
						break;
					}
				case 15:
					{
						if (unit.taskProgress.kind == 0) {
							if (Config.currentMapId != numbers[43]) {
								travelTo(numbers[43], numbers[5], numbers[5], numbers[5]);
								return;
							}
							prepareAction(numbers[5]);
							finishAction(numbers[5], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
							return;
						}
						if (Config.currentMapId != zone) {
							travelTo(zone, numbers[4], numbers[5], numbers[5]);
							return;
						}
						// After the option is chosen the step waits on the gate, then the whole
						// task is finished.
						GameState.chooseNpcOption(slot, numbers[0], numbers[0]);
						ThreadGate.waitOnC();
						BaseTask.finish();
						return;
					}
				case 16:
					{
                        TrackedItem target;
						// Same rule as case 14, but with retreatTable and the level bound
						// numbers[44].
						if (unit.level >= numbers[44] && (target = Logger.lookupItem(retreatTable[unit.animation2.index])) != null) {
							Logger.log(captureMessage);
							ActionSender.instanceOf().sendItem(target.slotIndex);
							SaveManager.pause(1000L);
						}
						if (unit.taskProgress.kind == 0) {
							if (Config.currentMapId != numbers[43]) {
								travelTo(numbers[43], numbers[5], numbers[5], numbers[5]);
								return;
							}
							prepareAction(numbers[5]);
							finishAction(numbers[5], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
							return;
						}
						if (unit.taskProgress.kind == numbers[7]) {
							if (Config.currentMapId != numbers[43]) {
								travelTo(numbers[43], numbers[5], numbers[5], numbers[5]);
								return;
							}
							prepareAction(numbers[5]);
							finishAction(numbers[13], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
							return;
						}
						// This branch has no return, but the break that follows leaves the method
						// the same way.
						if (unit.taskProgress.kind == numbers[16]) {
							if (Config.currentMapId != numbers[45]) {
								travelTo(numbers[45], numbers[5], numbers[5], numbers[5]);
								return;
							}
							prepareAction(numbers[5]);
							finishAction(numbers[46], computeIndex(Unit.blinking, Unit.interpolate, Unit.debugMode));
						}
						break;
					}
				default:
					break;
			}
        }
    }
}
