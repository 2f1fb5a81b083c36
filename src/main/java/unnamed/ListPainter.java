/*
 * Shows a horizontal strip of labelled cells at the bottom of the screen and lets the user pick
 * one with keys, by tapping, or by dragging and flinging the strip. setItems must run first: it
 * stores the list, wraps long labels, lays out the strip and opens it. After that, handleInput and
 * updateScroll run each frame, and paint draws the cells shifted by the current scroll offset. A
 * choice is not acted on at once: input sets delayTimer, and updateScroll hides the strip and
 * fires the selected item when that timer reaches zero. handleMessage rebuilds the list from the
 * shared Menu after an entry is removed, and the scroll offset, target and limit are static, so
 * every instance shares them.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ListPainter implements Listener {
	public boolean showing;
	public boolean busy;
	public byte cooldown;
	/**
	 * Resting y of the strip, used by the touch hit tests and as the target of the slide-in in
	 * updateScroll.
	 */
	private int bottomY;
	private MenuItem2 cancelButton;
	private int cellHeight;
	private int delayTimer;
	/**
	 * setItems sets it, and updateScroll shifts it right by constants[2] each frame.
	 */
	private static int decayTimer;
	private static int[] constants;
	private static String encodedConstants;
	private static String encodedIconName;
	private static String encodedStringTable;
	/**
	 * Kept scaled by constants[19]; each frame updateScroll moves scrollTarget by flingVelocity /
	 * constants[19].
	 */
	private int flingVelocity;
	/**
	 * Number of frames the current touch has lasted, compared against constants[11] to detect a
	 * hold.
	 */
	private int holdFrames;
	private static Image selectedIcon;
	private static Image normalIcon;
	private int itemWidth;
	private ObjectList items;
	private static int maxScroll;
	public boolean needsSync;
	private int originX;
	private int originY;
	private MenuItem2 pendingItem;
	/**
	 * Recent pointer x samples, newest at index constants[0]; drag deltas and the fling estimate
	 * are read from it.
	 */
	private int[] positionHistory;
	private int touchAreaWidth;
	/**
	 * Static, like scrollTarget and maxScroll, so it is shared by every instance.
	 */
	private static int scrollPosition;
	/**
	 * Fractional part of the eased scroll, carried between frames.
	 */
	private int scrollRemainder;
	private static int scrollTarget;
	private int scrollStep;
	public int selectedIndex;
	private int touchStartX;
	private boolean touchActive;
	private MenuItem2 touchButton;
	/**
	 * Set at touch start from whether a fling was still running; a set flag blocks tap and hold
	 * selection.
	 */
	private boolean wasDragged;
	private static int unusedSentinel;

	static {
		initEncodedStrings();
		initConstants();
		normalIcon = GameScreen.loadImage(encodedStringTable);
		selectedIcon = GameScreen.loadImage(encodedIconName);
	}

	/**
	 * touchButton exists only when pointer keys are off and sits at the right edge just above the
	 * soft key bar; handleInput passes it to HudScreen.isHit either way.
	 */
	public ListPainter() {
		cancelButton = new MenuItem2(StringTable.cancel, constants[0]);
		touchButton = GameScreen.usePointerKeys ? null
				: new MenuItem2(StringTable.back, constants[0], GameScreen.screenWidth - constants[1],
						GameScreen.screenHeight - HudScreen.softKeyBarHeight + constants[2]);
		pendingItem = null;
		positionHistory = new int[constants[3]];
	}

	private static void initEncodedStrings() {
		if (unusedSentinel != unusedSentinel) {
			int n = unusedSentinel; // dead sentinel
		}
		encodedStringTable = decodeString(new byte[] {});
		encodedIconName = decodeString(new byte[] {});
		encodedConstants = decodeString(new byte[] { -79, -74, 72, -36, -46, 88, 84, 95, -47, 27, 5, 67, -29, -48,
				-52, 104, 97, 102, -72, -56, -30, 8, 4, -18, -127, 43, -43, -110, 19, 0, -4, 9, 82, 85, 43, 125, -15,
				-71, -73, 119, -79, 123, -91, -32, 67, 48, 44, -51, -63, -58, -40, 83, 66, -88, -92, 50, 97, -117, 117,
				63, 115, 96, 81, 88, -119, -71, -49, -31, 93, -59, -48, 110, 17, -37, 69, 16, -93, -112, -116, -95,
				-30, -27, -69, -115, 97, 9, 7, -8, -63, -21, 21, -16, -45, -64, -68, 117, 81, 86, -88, -43, -14, 56,
				52, -3, 62, 120, -72, 93, -60, -77, 34, -109, 1, 6, -104, 29, 2, -24, 50, -117, 64, 75, -75, -98, -12,
				-102, 28, 39, -57, 121, 32, -41, 0 });
	}

	private static void initConstants() {
		if (unusedSentinel != unusedSentinel) {
			int n = unusedSentinel; // dead sentinel
		}
		// each constant is packed into four chars of the decoded string
		String encoded = encodedConstants;
		// Characters beyond a multiple of four are ignored. For example, chars 0, 0, 1, 2 give (1
		// << 8) | 2 = 258.
		int count = encoded.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16)
					| (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
		}
	}

	@Override
	public final void handleMessage(int event, Object param) {
		if (unusedSentinel != unusedSentinel) {
			int n = unusedSentinel; // dead sentinel
		}
		// This runs for the action that handleInput gives to the remove item it builds, with the
		// Menu entry to delete as param.
		if (event == constants[14]) {
			MenuItem entry = (MenuItem) param;
			// The list is cleared and rebuilt from Menu, so each cell's data is its Menu index,
			// followed by two fixed cells for new entry and rename.
			items.removeAllElements();
			Menu.getInstance().removeTag(entry.label);
			Menu.getInstance().items.removeElement(entry);
			for (int i = constants[0]; i < Menu.getInstance().items.size(); i++) {
				MenuItem menuEntry = (MenuItem) Menu.getInstance().items.elementAt(i);
				items.addElement(
						new MenuItem2(menuEntry.label, null, constants[25], Integer.valueOf(i)));
			}
			items.addElement(new MenuItem2(StringTable.newEntry, null, constants[26], null));
			items.addElement(new MenuItem2(StringTable.rename, null, constants[27], null));
			// Labels that don't fit are wrapped with constants[5] of padding, the same rule
			// setItems applies.
			for (int i = constants[0]; i < items.size(); i++) {
				MenuItem2 btn = (MenuItem2) items.elementAt(i);
				if (BitmapFont.fontBlue.measureWidth(btn.text) > itemWidth - constants[5]) {
					btn.options = BitmapFont.fontBlue.wrapLines(btn.text, itemWidth - constants[5]);
				}
			}
			// For example, 5 cells 60 wide on a 240-wide screen give 300 - 240 = 60.
			maxScroll = items.size() * itemWidth - GameScreen.screenWidth;
			// Aims to put the selected cell near the middle of the screen, then clamps to
			// maxScroll and zero; the first and last cells jump there at once instead of easing.
			scrollTarget = selectedIndex * itemWidth + itemWidth
					- GameScreen.screenWidth / constants[6];
			if (scrollTarget > maxScroll) {
				scrollTarget = maxScroll;
			}
			if (scrollTarget < 0) {
				scrollTarget = constants[0];
			}
			if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
				scrollPosition = scrollTarget;
			}
		}
	}

	/**
	 * Advances one frame of motion: the fling, the eased scroll, the slide-in of the strip,
	 * decayTimer and the delayed action. Scrolling is left alone while a touch is active.
	 */
	public final void updateScroll() {
		if (unusedSentinel != unusedSentinel) {
			int n = unusedSentinel; // dead sentinel
		}
		if (flingVelocity != 0 && !touchActive) {
			// While the target is clamped at either end, only the target moves; inside the range
			// the position snaps to it, so a fling moves without easing.
			scrollTarget += flingVelocity / constants[19];
			if (scrollTarget < 0) {
				scrollTarget = constants[0];
			} else if (scrollTarget > maxScroll) {
				scrollTarget = maxScroll;
			} else {
				scrollPosition = scrollTarget;
			}
			// Each frame the velocity is scaled by constants[22] / constants[17], and it is zeroed
			// once it falls between constants[23] and constants[19].
			flingVelocity = flingVelocity * constants[22] / constants[17];
			if (flingVelocity < constants[19] && flingVelocity > constants[23]) {
				flingVelocity = constants[0];
			}
		}
		if (scrollPosition != scrollTarget && !touchActive) {
			// Fixed-point easing: the shifted gap is added to scrollRemainder, its whole part
			// (shift by constants[9]) moves the position, and the mask keeps the fraction. Small
			// gaps therefore still close over several frames instead of rounding to nothing.
			scrollStep = (scrollTarget - scrollPosition) << constants[6];
			scrollRemainder += scrollStep;
			scrollPosition += scrollRemainder >> constants[9];
			scrollRemainder &= constants[24];
		}
		// Slides the strip from originY toward bottomY by a fraction of the gap, using
		// constants[2] when the shifted gap is not positive, so it lands exactly on bottomY.
		if (originY > bottomY) {
			int step = (originY - bottomY) >> constants[2];
			if (step <= 0) {
				step = constants[2];
			}
			originY -= step;
		}
		if (decayTimer != 0) {
			decayTimer >>= constants[2];
			if (decayTimer < 0) {
				decayTimer = constants[0];
			}
		}
		// delayTimer counts down one step per frame; at zero the strip closes and the selected
		// cell's action fires some frames after the input that set the timer. A negative
		// selectedIndex skips firing.
		if (delayTimer > 0) {
			delayTimer -= constants[2];
			GameState.connected = constants[0] != 0;
			if (delayTimer == 0) {
				showing = constants[0] != 0;
				if (selectedIndex >= 0) {
					MenuItem2 btn = (MenuItem2) items.elementAt(selectedIndex);
					if (btn != null) {
						btn.fireAction();
					}
				}
			}
		}
	}

	/**
	 * Does nothing unless showing; otherwise it reads keys and pointer once per frame and clears
	 * key state at the end.
	 */
	public final void handleInput() {
		if (unusedSentinel != unusedSentinel) {
			int n = unusedSentinel; // dead sentinel
		}
		if (showing) {
			if (cooldown > 0) {
				cooldown -= constants[2];
			}
			int moved = constants[0];
			// The first key pair steps the selection back, wrapping from the first cell to the
			// last; the next pair steps forward and wraps to the first.
			if (GameScreen.keyHeld[constants[6]] || GameScreen.keyHeld[constants[9]]) {
				moved = constants[2];
				selectedIndex -= constants[2];
				if (selectedIndex < 0) {
					selectedIndex = items.size() - constants[2];
				}
			} else if (GameScreen.keyHeld[constants[5]] || GameScreen.keyHeld[constants[10]]) {
				moved = constants[2];
				selectedIndex += constants[2];
				if (selectedIndex > items.size() - constants[2]) {
					selectedIndex = constants[0];
				}
			} else if (GameScreen.keyHeld[constants[11]]) {
				if (pendingItem != null) {
					if (pendingItem.action > 0) {
						if (pendingItem.listener == GameState.getInstance()) {
							GameState.getInstance().handleMessage(pendingItem.action, pendingItem.data);
						} else {
							handleMessage(pendingItem.action, pendingItem.data);
						}
					}
				} else {
					delayTimer = constants[6];
				}
			} else if (GameScreen.keyHeld[constants[12]]) {
				if (cancelButton.action > 0) {
					handleMessage(cancelButton.action, cancelButton.data);
				} else {
					delayTimer = constants[6];
				}
			} else if (!busy
					&& (GameScreen.keyHeld[constants[13]] || HudScreen.isHit(touchButton))) {
				showing = constants[0] != 0;
				TextBanner.reset();
				if (needsSync) {
					ActionSender.instanceOf().sendDialogChoice((byte) constants[2],
							Unit.getInstance().controller.template.templateId,
							GameScreen.listPainter.selectedIndex, constants[0]);
					needsSync = constants[0] != 0;
				}
			}
			// pendingItem is rebuilt on every call, so it exists only while a removable entry
			// stays selected in key mode.
			pendingItem = null;
			if (GameState.connected && !GameScreen.usePointerKeys && selectedIndex != constants[8]) {
				MenuItem2 btn = (MenuItem2) items.elementAt(selectedIndex);
				MenuItem entry = Menu.getInstance().findItem(btn.text);
				if (entry != null && entry.kind == constants[6]) {
					pendingItem = new MenuItem2(StringTable.remove, this, constants[14], entry);
				}
			}
			// Same centring and clamping as handleMessage, applied only when a key moved the
			// selection.
			if (moved != 0) {
				scrollTarget = selectedIndex * itemWidth + itemWidth
						- GameScreen.screenWidth / constants[6];
				if (scrollTarget > maxScroll) {
					scrollTarget = maxScroll;
				}
				if (scrollTarget < 0) {
					scrollTarget = constants[0];
				}
				if (selectedIndex == items.size() - constants[2] || selectedIndex == 0) {
					scrollPosition = scrollTarget;
				}
			}
			// A pointer press outside the strip while no drag is running closes the strip and
			// returns early, which also skips the key reset at the end.
			if (cooldown <= 0 && !busy && GameScreen.pointerHeld
					&& !GameScreen.isPointerInBox(originX, bottomY, touchAreaWidth, cellHeight)
					&& !touchActive) {
				GameScreen.pointerHeld = constants[0] != 0;
				touchActive = constants[0] != 0;
				showing = constants[0] != 0;
				touchStartX = holdFrames = constants[0];
				return;
			}
			if (GameScreen.pointerDown) {
				// At touch start every history slot gets the current x, so the first drag delta
				// and the fling estimate start from zero; any running fling stops.
				if (!touchActive && GameScreen.isPointerInBox(originX, bottomY, touchAreaWidth, cellHeight)) {
					int i;
					for (i = constants[0]; i < positionHistory.length; i++) {
						positionHistory[i] = GameScreen.pointerX;
					}
					touchStartX = GameScreen.pointerX;
					touchActive = constants[2] != 0;
					wasDragged = flingVelocity != 0 ? (constants[2] & 1) != 0
							: (constants[0] & 1) != 0;
					flingVelocity = constants[0];
				} else if (touchActive) {
					// A hold longer than constants[11] frames without moving from the start point
					// selects the cell under the pointer. For example, scrollTarget 100, pointerX
					// 50, originX 10 and itemWidth 40 give (100 + 50 - 10) / 40 = 3.
					holdFrames += constants[2];
					if (holdFrames > constants[11] && touchStartX == GameScreen.pointerX
							&& !wasDragged) {
						touchStartX = constants[15];
						selectedIndex = (scrollTarget + GameScreen.pointerX - originX)
								/ itemWidth;
					}
					// Any movement since the last sample sets the selection to constants[8], the
					// same value that pointer mode starts with, so a drag does not fire a cell.
					int delta = GameScreen.pointerX - positionHistory[constants[0]];
					if (delta != 0 && selectedIndex != constants[8]) {
						selectedIndex = constants[8];
					}
					// Shift the history one slot older and store the new sample at the front.
					for (int i = positionHistory.length - constants[2]; i > 0; i--) {
						positionHistory[i] = positionHistory[i - constants[2]];
					}
					positionHistory[constants[0]] = GameScreen.pointerX;
					// The target is clamped but the position is not. Past either end the delta is
					// divided by constants[6], which gives a slower pull that updateScroll then
					// eases back.
					scrollTarget -= delta;
					if (scrollTarget < 0) {
						scrollTarget = constants[0];
					}
					if (scrollTarget > maxScroll) {
						scrollTarget = maxScroll;
					}
					if (scrollPosition < 0 || scrollPosition > maxScroll) {
						delta /= constants[6];
					}
					scrollPosition -= delta;
				}
			}
			// On release, a small movement counts as a tap: it selects a cell and arms delayTimer
			// for constants[17] frames. A long hold fires after one frame, and a drag either
			// springs back into range or starts a fling.
			if (GameScreen.pointerHeld && touchActive) {
				int delta = GameScreen.pointerX - positionHistory[constants[0]];
				GameScreen.pointerHeld = constants[0] != 0;
				if (TrigUtil.absValue(delta) < constants[16]
						&& TrigUtil.absValue(GameScreen.pointerX - touchStartX) < constants[16]
						&& !wasDragged) {
					flingVelocity = constants[0];
					scrollTarget = scrollPosition;
					touchStartX = constants[15];
					selectedIndex = (scrollTarget + GameScreen.pointerX - originX)
							/ itemWidth;
					holdFrames = constants[0];
					delayTimer = constants[17];
				} else if (selectedIndex != constants[8] && holdFrames > constants[11]) {
					holdFrames = constants[0];
					delayTimer = constants[2];
				} else if (selectedIndex == constants[8] && !wasDragged) {
					if (scrollPosition < 0) {
						scrollTarget = constants[0];
					} else if (scrollPosition > maxScroll) {
						scrollTarget = maxScroll;
					} else {
						// The three differences telescope to pointerX minus
						// positionHistory[constants[6]], the movement across the last few samples.
						int velocity = GameScreen.pointerX
								- positionHistory[constants[0]]
								+ (positionHistory[constants[0]]
										- positionHistory[constants[2]])
								+ (positionHistory[constants[2]]
										- positionHistory[constants[6]]);
						// Only a value above constants[17] or below constants[18] is kept, set to
						// that bound; anything in between becomes constants[0]. The result is
						// negated and scaled so the fling moves the target the same way the drag
						// did.
						if (velocity > constants[17]) {
							velocity = constants[17];
						} else if (velocity < constants[18]) {
							velocity = constants[18];
						} else {
							velocity = constants[0];
						}
						flingVelocity = -velocity * constants[19];
					}
				}
				touchActive = constants[0] != 0;
				holdFrames = constants[0];
				GameScreen.pointerHeld = constants[0] != 0;
			}
			GameScreen.resetKeys();
			GameScreen.clearKeys();
		}
	}

	/**
	 * Clears any existing translation, then shifts by -scrollPosition so each cell is drawn at its
	 * unscrolled x, originX + i * itemWidth.
	 */
	public final void paint(ScaledGraphics g) {
		if (unusedSentinel != unusedSentinel) {
			int n = unusedSentinel; // dead sentinel
		}
		try {
			int i;
			g.translate(-g.getOffsetX(), -g.getOffsetY());
			g.translate(-scrollPosition, constants[0]);
			// Both branches draw the same layout; without pointer keys, everything is raised by
			// constants[21].
			if (GameScreen.usePointerKeys) {
				for (i = constants[0]; i < items.size(); i++) {
					if (i == selectedIndex) {
						g.drawImage(selectedIcon, originX + i * itemWidth + constants[2],
								originY + constants[2], constants[0]);
					} else {
						g.drawImage(normalIcon, originX + i * itemWidth + constants[2],
								originY + constants[2], constants[0]);
					}
					// An unwrapped label is drawn as a one-line array, and the block of lines is
					// centred vertically in the cell.
					String[] lines = ((MenuItem2) items.elementAt(i)).options;
					if (lines == null) {
						lines = new String[constants[2]];
						lines[constants[0]] = ((MenuItem2) items.elementAt(i)).text;
					}
					int textY = originY
							+ (cellHeight - lines.length * constants[20]) / constants[6]
							+ constants[2];
					for (int j = constants[0]; j < lines.length; j++) {
						if (GameState.connected) {
							// When connected, lines tagged in Menu alternate between the white and
							// blue fonts as frameTick cycles modulo constants[17].
							if (Menu.getInstance().hasTag(lines[j])) {
								if (GameScreen.frameTick % constants[17] > constants[11]) {
									BitmapFont.fontWhite.drawString(g, lines[j], originX + i * itemWidth
											+ itemWidth / constants[6] - constants[6],
											textY + j * constants[20], constants[6]);
								} else {
									BitmapFont.fontBlue.drawString(g, lines[j], originX + i * itemWidth
											+ itemWidth / constants[6] - constants[6],
											textY + j * constants[20], constants[6]);
								}
							} else {
								BitmapFont.fontBlue.drawString(g, lines[j], originX + i * itemWidth
										+ itemWidth / constants[6] - constants[6],
										textY + j * constants[20], constants[6]);
							}
						} else {
							BitmapFont.fontBlue.drawString(g, lines[j], originX + i * itemWidth
									+ itemWidth / constants[6] - constants[6],
									textY + j * constants[20], constants[6]);
						}
					}
				}
			} else {
				for (i = constants[0]; i < items.size(); i++) {
					if (i == selectedIndex) {
						g.drawImage(selectedIcon, originX + i * itemWidth + constants[2],
								originY + constants[2] - constants[21], constants[0]);
					} else {
						g.drawImage(normalIcon, originX + i * itemWidth + constants[2],
								originY + constants[2] - constants[21], constants[0]);
					}
					String[] lines = ((MenuItem2) items.elementAt(i)).options;
					if (lines == null) {
						lines = new String[constants[2]];
						lines[constants[0]] = ((MenuItem2) items.elementAt(i)).text;
					}
					int textY = originY
							+ (cellHeight - lines.length * constants[20]) / constants[6]
							+ constants[2] - constants[21];
					for (int j = constants[0]; j < lines.length; j++) {
						if (GameState.connected) {
							if (Menu.getInstance().hasTag(lines[j])) {
								if (GameScreen.frameTick % constants[17] > constants[11]) {
									BitmapFont.fontWhite.drawString(g, lines[j], originX + i * itemWidth
											+ itemWidth / constants[6] - constants[6],
											textY + j * constants[20], constants[6]);
								} else {
									BitmapFont.fontBlue.drawString(g, lines[j], originX + i * itemWidth
											+ itemWidth / constants[6] - constants[6],
											textY + j * constants[20], constants[6]);
								}
							} else {
								BitmapFont.fontBlue.drawString(g, lines[j], originX + i * itemWidth
										+ itemWidth / constants[6] - constants[6],
										textY + j * constants[20], constants[6]);
							}
						} else {
							BitmapFont.fontBlue.drawString(g, lines[j], originX + i * itemWidth
									+ itemWidth / constants[6] - constants[6],
									textY + j * constants[20], constants[6]);
						}
					}
				}
			}
			g.translate(-g.getOffsetX(), -g.getOffsetY());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty list leaves the previous items and layout as they were, though busy, needsSync, the
	 * speech bubble and the banner are still reset.
	 */
	public final void setItems(ObjectList list) {
		if (unusedSentinel != unusedSentinel) {
			int n = unusedSentinel; // dead sentinel
		}
		busy = constants[0] != 0;
		needsSync = constants[0] != 0;
		SpeechBubble.current = null;
		TextBanner.reset();
		if (list.size() != 0) {
			items = list;
			// Cells are square, constants[4] on each side.
			itemWidth = cellHeight = constants[4];
			for (int i = constants[0]; i < list.size(); i++) {
				MenuItem2 btn = (MenuItem2) list.elementAt(i);
				if (BitmapFont.fontBlue.measureWidth(btn.text) > itemWidth - constants[5]) {
					btn.options = BitmapFont.fontBlue.wrapLines(btn.text, itemWidth - constants[5]);
				}
			}
			// Centres the strip horizontally; when it is at least as wide as the screen, originX
			// falls back to constants[2].
			originX = (GameScreen.screenWidth - list.size() * itemWidth) / constants[6];
			if (originX <= 0) {
				originX = constants[2];
			}
			// The strip sits above the frame marker and is raised further in pointer-key mode;
			// originY starts at bottomY, so the strip appears without sliding.
			bottomY = GameScreen.screenHeight - cellHeight - (ShapeDrawer.frameMarkerSize + constants[2]);
			if (GameScreen.usePointerKeys) {
				bottomY -= constants[3];
			}
			originY = bottomY;
			showing = constants[2] != 0;
			selectedIndex = constants[0];
			// For example, 5 cells of 60 on a 240-wide screen give maxScroll 60, while a strip
			// that fits gives zero.
			maxScroll = items.size() * itemWidth - GameScreen.screenWidth;
			if (maxScroll < 0) {
				maxScroll = constants[0];
			}
			scrollTarget = scrollPosition = constants[0];
			decayTimer = constants[7];
			// The touch box spans the cells but never more than the screen width minus
			// constants[6].
			touchAreaWidth = list.size() * itemWidth - constants[2];
			if (touchAreaWidth > GameScreen.screenWidth - constants[6]) {
				touchAreaWidth = GameScreen.screenWidth - constants[6];
			}
			if (GameScreen.usePointerKeys) {
				// In pointer-key mode, no cell starts selected.
				selectedIndex = constants[8];
			}
		}
	}

	/**
	 * Each byte is XORed with its index times 13, XORed with one key byte, and then has another
	 * key byte subtracted. If the result does not match the checksum, or UTF-8 decoding fails, the
	 * empty string is returned.
	 */
	private static String decodeString(byte[] encoded) {
		if (unusedSentinel != unusedSentinel) {
			int n = unusedSentinel; // dead sentinel
		}
		int len = encoded.length - 2;
		byte[] raw = new byte[len];
		byte[] dummyKey = new byte[] {};
		for (int i = 0; i < len; i++) {
			int b = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
			b ^= dummyKey[((i * 7) + 3) & 0x0F] & 0xFF;
			b -= dummyKey[i & 0x0F] & 0xFF;
			raw[i] = (byte) (b & 0xFF);
		}
		// the last two bytes hold a checksum of the decoded bytes
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			// For example, decoded bytes 1 and 2 give 1, then 1 * 31 + 2 = 33.
			checksum = (((checksum * 31) + (raw[i] & 0xFF)) & 0xFFFF);
		}
		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		} else {
			try {
				return new String(raw, 0, len, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}
}
