/*
 * Shows a menu screen of labeled text input fields and sends their contents on when the screen's
 * button fires. A static initializer first decodes the label strings and a packed source string,
 * then unpacks that string into the int table `constants3`, which every later method uses for
 * sizes, indices and offsets. The constructor builds one field per slot. Key and pointer input
 * move `selectedIndex`, and the per-field `needsRepaint` flag decides which fields receive keys in
 * `onKey`. The `onEvent` method gathers seven field texts into one dispatcher call and then shows
 * the current world.
 */
package app;

public final class MenuScreen2 extends Layout implements Listener {
    /**
     * Packed source for `constants3`. It is decoded in `initStrings`, which must run before
     * `initConstants3` reads it.
     */
    private static String constantsSource;
    private static int[] constants3;
    private static int ignored;
    public static MenuScreen2 instance;
    private static String labelOne;
    private static String labelTwo;
    private static String labelThree;
    private static String labelFour;
    private static String labelFive;
    private static String labelSix;
    private static String labelSeven;
    private static String labelEight;
    /**
     * This initializer reads `constants3`, so it depends on the static block having filled the
     * table before any instance is created.
     */
    private TextInputField[] menuItems = new TextInputField[constants3[0]];
    private String[] labels;
    private String[] hints;
    public ScrollPhysics view;
    private int x;
    private int y;
    private int width;
    private int itemHeight2;
    private int itemWidth3;
    private int itemX;
    private int selectedIndex;

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decodeString5(byte[] encoded) {
        // Each stored byte is XORed with the low byte of i*13 and with a key byte at index
        // (3+7i)&15, then reduced by the key byte at i&15, modulo 256. Both key indices wrap every
        // 16 bytes.
        if (ignored != ignored) {
            ignored = ignored;
        }
        int i;
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (i = 0; i < length; ++i) {
            decoded[i] = (byte)(((encoded[i] & 255 ^ i * 13 & 255 ^ key[3 + i * 7 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }

        // The checksum is a rolling hash c = (c*31 + byte) mod 65536. For decoded bytes {1, 2} it
        // gives 1 and then 33, so the two trailing bytes must be 0x00 and 0x21.
        int checksum = 0;

        for (i = 0; i < length; ++i) {
            checksum = (checksum * 31 + (decoded[i] & 255)) & '\uffff';
        }

        // The last two encoded bytes hold the expected checksum, high byte first. A mismatch or a
        // failed UTF-8 decode both yield "".
        if (checksum != (((encoded[length] & 255) << 8) | encoded[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception var5) {
                return "";
            }
        }
    }

    // Packs every four chars of the source string into one int of the constant table.
    private static void initConstants3() {
        if (ignored != ignored) {
            ignored = ignored;
        }
        String raw = constantsSource;
        // Any trailing characters that do not make up a full group of four are dropped. A 10-char
        // source gives 2 ints.
        int count = raw.length() / 4;
        constants3 = new int[count];

        for (int i = 0; i < count; ++i) {
            // The first char of each group is the high byte. The group 'A', 0, 0, 5 becomes
            // 0x41000005. Chars above 0xFF overlap the neighbouring byte because the parts are
            // ORed, not masked.
            constants3[i] = (raw.charAt(i * 4) << 24) | (raw.charAt(i * 4 + 1) << 16) | (raw.charAt(i * 4 + 2) << 8) | raw.charAt(i * 4 + 3);
        }
    }

    public MenuScreen2() {
        String[] names = new String[constants3[1]];
        names[constants3[2]] = labelOne;
        names[constants3[3]] = labelTwo;
        names[constants3[4]] = labelThree;
        names[constants3[5]] = labelFour;
        names[constants3[6]] = labelFive;
        names[constants3[7]] = labelSix;
        names[constants3[8]] = labelSeven;
        // The slot at `constants3[0]` holds the last label. Its field is built here, but it is not
        // among the seven texts that `onEvent` sends.
        names[constants3[0]] = labelEight;
        this.labels = names;
        String[] emptyHints = new String[constants3[1]];
        emptyHints[constants3[2]] = "";
        emptyHints[constants3[3]] = "";
        emptyHints[constants3[4]] = "";
        emptyHints[constants3[5]] = "";
        emptyHints[constants3[6]] = "";
        emptyHints[constants3[7]] = "";
        emptyHints[constants3[8]] = "";
        emptyHints[constants3[0]] = "";
        this.hints = emptyHints;
        this.view = new ScrollPhysics();
        instance = this;
        this.x = GameScreen.halfWidth - constants3[9];
        this.y = constants3[10];
        this.width = constants3[11];
        this.itemHeight2 = GameScreen.screenHeight - constants3[12];
        this.itemWidth3 = this.width - constants3[12];
        // Places the items left of the screen centre by the item width divided by a table
        // constant.
        this.itemX = GameScreen.halfWidth - this.itemWidth3 / constants3[4];

        int i;
        for (i = constants3[2]; i < this.menuItems.length; ++i) {
            this.menuItems[i] = new TextInputField();
            this.menuItems[i].title = this.labels[i];
            this.menuItems[i].fieldX = this.itemX;
            // Each field's row is (i + step) * rowHeight. The `paint` method draws each label on
            // the same rows, shifted up by `constants3[16]`.
            this.menuItems[i].fieldY = (i + constants3[3]) * constants3[13];
            this.menuItems[i].fieldWidth = this.itemWidth3;
            this.menuItems[i].fieldHeight = baseY + constants3[4];
            // The `needsRepaint` flag acts as input focus: `onKey` hands keys only to fields where
            // it is set.
            this.menuItems[i].needsRepaint = constants3[2] != 0;
            this.menuItems[i].keyRepeatDelays(constants3[5]);
            this.menuItems[i].setText(this.hints[i]);
            // The first field takes its flag from a different table entry than the rest, so it can
            // start out holding the focus.
            if (i == 0) {
                this.menuItems[i].needsRepaint = constants3[3] != 0;
            }
        }

        // Passing this screen as the listener routes the button's events to `onEvent`.
        this.backButton = new Button(Labels.title, this, constants3[3], null);
    }

    @Override
    public final void handleInput() {
        if (ignored != ignored) {
            ignored = ignored;
        }

        // The selection runs from 0 up to `labels.length`, one past the last label. With 4 labels,
        // stepping back from 0 gives 4, and stepping forward from 4 goes back to the start index.
        if (GameScreen.keyStates[constants3[4]]) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.labels.length;
            }

            this.view.centerOn(this.selectedIndex * this.view.itemSize);
        } else if (GameScreen.keyStates[constants3[1]]) {
            ++this.selectedIndex;
            if (this.selectedIndex > this.labels.length) {
                this.selectedIndex = constants3[2];
            }

            this.view.centerOn(this.selectedIndex * this.view.itemSize);
        }

        // On either key, every focus flag is cleared and then only the selected field is flagged
        // again. An index at or past the field count leaves no field focused.
        if (GameScreen.keyStates[constants3[4]] || GameScreen.keyStates[constants3[1]]) {
            GameScreen.resetFlags();

            for (int i = constants3[2]; i < this.menuItems.length; ++i) {
                this.menuItems[i].needsRepaint = constants3[2] != 0;
            }

            if (this.selectedIndex < this.menuItems.length) {
                this.menuItems[this.selectedIndex].needsRepaint = constants3[3] != 0;
            }

            this.view.centerOn(this.selectedIndex * this.view.itemSize);
        }

        // The pointer only picks a field while `GameScreen.paused` is set. If several fields
        // contain the pointer, the last one in array order wins.
        if (GameScreen.checkPointerCell(this.x, this.y, this.width, this.itemHeight2) && GameScreen.paused) {
            for (int i = constants3[2]; i < this.menuItems.length; ++i) {
                if (GameScreen.checkPointerCell(this.menuItems[i].fieldX, this.menuItems[i].fieldY, this.menuItems[i].fieldWidth, this.menuItems[i].fieldHeight)) {
                    this.selectedIndex = i;
                }
            }
        }

        super.handleInput();
        // Clearing the flags after the parent handles input keeps the same press from being acted
        // on again in a later call.
        GameScreen.resetFlags();
    }

    @Override
    public final void onHide() {
        if (ignored != ignored) {
            ignored = ignored;
        }

        super.onHide();

        World.scrollPos += constants3[3];
        // The shared scroll position advances by one table step per call and wraps back to its
        // start value once it passes screenWidth times a constant plus that start.
        if (World.scrollPos > GameScreen.screenWidth * constants3[5] + constants3[9]) {
            World.scrollPos = constants3[9];
        }

        for (int i = constants3[2]; i < this.menuItems.length; ++i) {
            this.menuItems[i].tick();
        }

        ScrollState scrollState = new ScrollState();
        scrollState = this.view.pollState();
        if (scrollState.pressed || scrollState.moving) {
            // The narrowing cast to byte makes scroll positions above 127 negative, so they would
            // not match any field.
            this.selectedIndex = (byte)scrollState.position;
        }

        this.view.update();
        // At this table index the focus is removed from every field.
        if (this.selectedIndex == constants3[14]) {
            for (int i = constants3[2]; i < this.menuItems.length; ++i) {
                this.menuItems[i].needsRepaint = constants3[2] != 0;
            }
        }
    }

    @Override
    public final void show() {
        if (ignored != ignored) {
            ignored = ignored;
        }

        super.show();
        // Resets the scroll view each time the screen is shown, so scrolling does not carry over
        // between showings.
        this.view.reset();
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (ignored != ignored) {
            ignored = ignored;
        }

        g.setColor(constants3[2]);
        g.fillRect(constants3[2], constants3[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.renderHud(g);
        UiPainter.drawPanel(this.x, this.y, this.width, this.itemHeight2, g);
        Fonts.titleFont.draw(g, Labels.title, GameScreen.halfWidth, this.y + constants3[10], constants3[4]);
        // The list view is reconfigured on every paint, using the current label count and panel
        // size.
        this.view.configure(this.labels.length, constants3[13], this.x, this.y + constants3[15], this.width, this.itemHeight2 - constants3[15], constants3[3] != 0, constants3[2]);
        this.view.render(g, this.x, this.y + constants3[15], this.width, this.itemHeight2 - constants3[15]);

        for (int i = constants3[2]; i < this.labels.length; ++i) {
            // The label at index length minus a table step is drawn with `selectedFont`, whatever
            // `selectedIndex` is. All other labels use `itemFont`.
            if (i != this.labels.length - constants3[3]) {
                Fonts.itemFont.draw(g, this.labels[i], GameScreen.halfWidth, (i + constants3[3]) * constants3[13] - constants3[16], constants3[4]);
            } else {
                Fonts.selectedFont.draw(g, this.labels[i], GameScreen.halfWidth, (i + constants3[3]) * constants3[13] - constants3[16], constants3[4]);
            }
        }

        for (int i = constants3[2]; i < this.menuItems.length; ++i) {
            this.menuItems[i].paintField(g);
        }

        super.paint(g);
    }

    @Override
    public final void onKey(int key) {
        if (ignored != ignored) {
            ignored = ignored;
        }

        super.onKey(key);

        // Every focused field gets the key, so more than one field can take input if more than one
        // flag is set.
        for (int i = constants3[2]; i < this.menuItems.length; ++i) {
            if (this.menuItems[i].needsRepaint) {
                this.menuItems[i].handleKey(key);
            }
        }
    }

    @Override
    public final void onEvent(int event, Object data) {
        if (ignored != ignored) {
            ignored = ignored;
        }

        switch (event) {
            case 1:
                // Reads seven fields by table index and sends their texts in that order.
                Dispatcher.getInstance().sendSevenStrings(this.menuItems[constants3[2]].getText(), this.menuItems[constants3[3]].getText(), this.menuItems[constants3[4]].getText(), this.menuItems[constants3[5]].getText(), this.menuItems[constants3[6]].getText(), this.menuItems[constants3[7]].getText(), this.menuItems[constants3[8]].getText());
                GameScreen.bannerVisible = constants3[2] != 0;
                // The case has no `break`, but the empty `default` after it makes the fall-through
                // do nothing.
                World.current().show();
            default:
        }
    }

    static {
        // The strings must be decoded first, because `initConstants3` reads `constantsSource`.
        initStrings();
        initConstants3();
    }

    private static void initStrings() {
        if (ignored != ignored) {
            ignored = ignored;
        }
        labelOne = decodeString5(new byte[]{});
        labelTwo = decodeString5(new byte[]{});
        labelThree = decodeString5(new byte[]{});
        labelFour = decodeString5(new byte[]{});
        labelFive = decodeString5(new byte[]{});
        labelSix = decodeString5(new byte[]{});
        labelSeven = decodeString5(new byte[]{100, -22, 49, 75, -77, -6, -58, 75, 0, -35, -54, 56, -85, -19, 48, -103, 34, 83, -65, -93, -9, -50, -53, 3, 80, -19, 22, -107, 91, 44, 0, 123, 44, -14, 108, -116, -21, 88, 7, 34, 125, -117, 68, 101, -74, 120, -22, -54, 55, -102, -95, -121, 35, -106, 21, 83, -105, 73, -88, -6, 126, -20, 85, -93, 65, 13, 49});
        labelEight = decodeString5(new byte[]{});
        constantsSource = decodeString5(new byte[]{});
    }
}
