/*
 * MainMenuScreen is the login and registration screen: it lays out a name field and a password
 * field, plus confirm and email fields that appear only in registration mode, and wires soft-key
 * menu items around them. The game loop drives it through reset for per-frame animation and
 * soft-key wiring, handleInput for focus movement and pointer hits, onEvent for routing typed keys
 * to the focused field, and draw for rendering. Menu choices and dialogs end up in handleMessage,
 * which validates input, writes preferences to RmsStore, opens URLs or starts a server connection.
 * Every layout offset, key index, command number and boolean literal is read from the static
 * numbers3 table, which the static initializer builds from decoded strings before any instance
 * exists.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import nso.GameMidlet;

public final class MainMenuScreen extends HudScreen implements Listener {
    /**
     * Drawn above the form only when the screen is taller than numbers3[18] and the image is
     * non-null.
     */
    public static Image backgroundImage;
    /**
     * Copied from titleText once, in the static initializer.
     */
    public static String title;
    /**
     * Set by each constructor call, so getInstance returns the most recently built screen.
     */
    private static MainMenuScreen instance;
    /**
     * RMS record name; enter stores a generated code under it the first time the record is found
     * missing.
     */
    private static String sessionKey;
    /**
     * Label of the left soft key that restartWithMode installs.
     */
    private static String altStateName;
    /**
     * Used as the email field's title.
     */
    private static String emailFieldValue;
    /**
     * Stored player names starting with this marker are not copied into the form.
     */
    private static String prefixMarker;
    /**
     * RMS record written by saveSoundSetting.
     */
    private static String musicPrefKey;
    /**
     * Placeholder drawn for the email field while it is empty.
     */
    private static String thirdItemLabel;
    /**
     * Drawn in the top-right corner on every frame, whether or not a menu is open.
     */
    private static String footerText;
    /**
     * Passed to platformRequest by command 1003.
     */
    private static String storeUrl;
    /**
     * RMS record read by command 1004 to choose the sound item's label and written by commands
     * 10041 and 10042.
     */
    private static String soundPrefKey;
    /**
     * Label of the first button in the quit dialog built by command 1005.
     */
    private static String buttonLabelA;
    /**
     * Label of the second button in the quit dialog.
     */
    private static String confirmOption;
    /**
     * Dialog text shown by command 2002 when validation passes and the email field is empty.
     */
    private static String dialogTitle;
    /**
     * Opened by both command 2003 and command 20052.
     */
    private static String helpUrl;
    /**
     * Dialog text for command 2005.
     */
    private static String promptText;
    /**
     * Source of the public title field.
     */
    private static String titleText;
    /**
     * Decoded packed text from which initNumbers3 builds numbers3, four chars per int.
     */
    private static String numberTableString;
    /**
     * Constant table read throughout the class; moving or reordering an entry changes layout, key
     * handling and command numbers at once.
     */
    private static int[] numbers3;
    /**
     * Eased toward targetScrollY in reset; enter and restartWithMode put it back to numbers3[0] so
     * the slide starts again.
     */
    private int scrollOffset;
    /**
     * Set once in the constructor from screen height; a taller screen uses a different offset from
     * the centre.
     */
    private int targetScrollY;
    /**
     * Position of the bounce animation, changed only while bounceVelocity is non-negative.
     */
    private int bounceOffset;
    private int bounceVelocity;
    /**
     * Sign of the bounce step; reset flips it whenever the velocity reaches zero or the offset
     * rises above zero.
     */
    private int bounceDirection;
    /**
     * Velocity change per frame for the bounce; field initializers like this read numbers3, so
     * they rely on the static initializer having run first.
     */
    private int bounceStep = numbers3[2];
    /**
     * Text captured from the single-choice input by command 20041, later sent to the server by
     * 200421 or shown in the error from 200422.
     */
    private String enteredName = "";
    /**
     * Focus position: key handling maps 0 to the name field, numbers3[4] to password, numbers3[2]
     * to confirm and numbers3[21] to email.
     */
    private int selectedIndex;
    /**
     * When true the confirm and email fields are ticked, drawn, receive keys, can take focus and
     * enlarge the frame box.
     */
    private boolean hasExtraItems = numbers3[1] != 0;
    /**
     * Field width, clamped in the constructor between numbers3[16] and numbers3[17].
     */
    private int panelWidth;
    /**
     * Running y coordinate; the constructor advances it once per added field, so afterwards it
     * holds the email field's y.
     */
    private int itemStartY;
    private ChoiceOption nameField;
    private ChoiceOption passwordField;
    private ChoiceOption confirmField;
    private ChoiceOption emailField;
    /**
     * Soft-key items whose command numbers come from numbers3; reset and handleMessage keep
     * reassigning them to upItem, rightItem and leftItem.
     */
    private MenuItem2 mainItem;
    private MenuItem2 continueItem;
    private MenuItem2 defaultItem;
    private MenuItem2 extrasItem;
    /**
     * Flipped by command 2001 and by the pointer toggle box; in key mode it chooses between the
     * resume and continue labels.
     */
    private boolean showExtras = numbers3[1] != 0;
    /**
     * Index into StringTable.helpLines for the help ticker; a negative value stops the ticker
     * entirely.
     */
    private int scrollIndex = numbers3[6];
    /**
     * Current help line wrapped to screen width; drawn only while a menu is active.
     */
    private String[] wrappedLines;

    /**
     * Builds the four fields in a column, chooses a random colour seed and sets up the initial
     * soft keys; it also sets the shared ChoiceOption midlet and canvas.
     */
    public MainMenuScreen() {
        this.hasExtraItems = numbers3[1] != 0;
        this.bounceVelocity = numbers3[1];
        this.bounceOffset = numbers3[7];
        this.bounceDirection = numbers3[4];
        instance = this;
        this.hasExtraItems = numbers3[1] != 0;
        // currentTimeMillis is non-negative, so the remainder is 0 to 8; for example 1234567 ms
        // gives 1234567 % 9 = 1.
        Config.colorSeed = (byte)(System.currentTimeMillis() % 9L);
        // Two seed values are excluded and replaced by the fixed value numbers3[10].
        if (Config.colorSeed == numbers3[8] || Config.colorSeed == numbers3[9]) {
            Config.colorSeed = (byte)numbers3[10];
        }
        GameState.setActive(numbers3[4] != 0);
        GameState.viewX = numbers3[11];
        if (GameScreen.screenHeight > numbers3[12]) {
            this.targetScrollY = GameScreen.halfHeight - numbers3[13];
        } else {
            this.targetScrollY = GameScreen.halfHeight - numbers3[14];
        }

        this.scrollOffset = numbers3[0];
        // Width follows the screen minus a margin and is then clamped, so a very narrow screen
        // still gets the minimum width and a wide one the maximum.
        this.panelWidth = GameScreen.screenWidth - numbers3[15];
        if (this.panelWidth < numbers3[16]) {
            this.panelWidth = numbers3[16];
        }

        if (this.panelWidth > numbers3[17]) {
            this.panelWidth = numbers3[17];
        }

        this.itemStartY = GameScreen.halfHeight - HudScreen.headerHeight - numbers3[8];
        // On short screens the computed start row is replaced by the fixed value numbers3[19].
        if (GameScreen.screenHeight <= numbers3[18]) {
            this.itemStartY = numbers3[19];
        }

        this.nameField = new ChoiceOption();
        this.nameField.title = StringTable.nameLabel;
        this.nameField.x = GameScreen.halfWidth - numbers3[19] - numbers3[20];
        this.nameField.y = this.itemStartY;
        this.nameField.width = this.panelWidth;
        this.nameField.height = HudScreen.headerHeight + numbers3[2];
        this.nameField.selected = numbers3[4] != 0;
        this.nameField.setInputMode(numbers3[21]);
        // These statics are shared by every ChoiceOption and are assigned here, after the first
        // field has been created and its input mode set.
        ChoiceOption.midlet = GameMidlet.instance;
        ChoiceOption.canvas = GameCanvas.instance;
        this.passwordField = new ChoiceOption();
        this.passwordField.title = StringTable.passwordLabel;
        this.passwordField.x = GameScreen.halfWidth - numbers3[19] - numbers3[20];
        // The compound assignment advances itemStartY before using it, so each field sits
        // numbers3[22] below the previous one.
        this.passwordField.y = this.itemStartY += numbers3[22];
        this.passwordField.width = this.panelWidth;
        this.passwordField.height = HudScreen.headerHeight + numbers3[2];
        this.passwordField.selected = numbers3[1] != 0;
        this.passwordField.setInputMode(numbers3[2]);
        this.confirmField = new ChoiceOption();
        this.confirmField.title = StringTable.confirmLabel;
        this.confirmField.x = GameScreen.halfWidth - numbers3[19] - numbers3[20];
        this.confirmField.y = this.itemStartY += numbers3[22];
        this.confirmField.width = this.panelWidth;
        this.confirmField.height = HudScreen.headerHeight + numbers3[2];
        this.confirmField.selected = numbers3[1] != 0;
        this.confirmField.setInputMode(numbers3[2]);
        this.emailField = new ChoiceOption();
        this.emailField.title = emailFieldValue;
        this.emailField.x = GameScreen.halfWidth - numbers3[19] - numbers3[20];
        this.emailField.y = this.itemStartY += numbers3[22];
        this.emailField.width = this.panelWidth;
        this.emailField.height = HudScreen.headerHeight + numbers3[2];
        this.emailField.selected = numbers3[1] != 0;
        this.emailField.setInputMode(numbers3[21]);
        this.showExtras = numbers3[4] != 0;
        // The stored name and password prefill the form only when the name lacks prefixMarker; a
        // marked name leaves both fields empty.
        if (LevelSelectScreen.playerName != null) {
            if (!LevelSelectScreen.playerName.startsWith(prefixMarker)) {
                this.nameField.setText(LevelSelectScreen.playerName);
                this.passwordField.setText(LevelSelectScreen.password);
            } else {
                this.nameField.setText("");
                this.passwordField.setText("");
            }
        }

        this.selectedIndex = numbers3[1];
        // Each item takes this screen as its listener plus a command number from numbers3, while
        // the handleMessage cases are literals.
        this.mainItem = new MenuItem2(StringTable.okLabel, this, numbers3[23], null);
        this.continueItem = new MenuItem2(StringTable.continueLabel, this, numbers3[24], null);
        this.extrasItem = new MenuItem2(StringTable.extrasLabel, this, numbers3[25], null);
        new MenuItem2(StringTable.startLabel, this, numbers3[26], null);
        // The left soft key depends on mode: the start item with numbers3[3] in login mode, the
        // hide item with numbers3[5] in registration mode.
        if (!this.hasExtraItems) {
            this.defaultItem = new MenuItem2(StringTable.startLabel, this, numbers3[3], null);
            this.leftItem = this.defaultItem;
        } else {
            this.defaultItem = new MenuItem2(StringTable.hideLabel, this, numbers3[5], null);
            this.leftItem = this.defaultItem;
        }

        // Pointer devices at least numbers3[27] wide get OK on the right soft key and no up item;
        // otherwise OK goes up and the right key belongs to the name field.
        if (GameScreen.usePointerKeys && GameScreen.screenWidth >= numbers3[27]) {
            this.upItem = null;
            this.rightItem = this.mainItem;
        } else {
            this.upItem = this.mainItem;
            this.rightItem = this.nameField.focusItem;
        }
    }

    @Override
    public final void reset() {
        // viewX advances by numbers3[4] each frame and wraps back to numbers3[11] once it passes
        // screenWidth * numbers3[21] + numbers3[11].
        if ((GameState.viewX += numbers3[4]) > GameScreen.screenWidth * numbers3[21] + numbers3[11]) {
            GameState.viewX = numbers3[11];
        }

        // Confirm and email are ticked only in registration mode, matching the way draw and
        // onEvent skip them otherwise.
        this.nameField.tick();
        this.passwordField.tick();
        if (this.hasExtraItems) {
            this.confirmField.tick();
            this.emailField.tick();
        }

        if (this.targetScrollY != this.scrollOffset) {
            // Moves a fraction of the remaining gap each frame; with a shift of 1, a gap of 40
            // closes to 20, then 10, then 5.
            this.scrollOffset += this.targetScrollY - this.scrollOffset >> numbers3[4];
        }

        // Recomputed every frame, so this overrides the soft-key wiring made by the constructor
        // and by handleMessage.
        if (GameScreen.usePointerKeys) {
            this.upItem = null;
            if (this.hasExtraItems) {
                this.rightItem = this.extrasItem;
            } else {
                this.rightItem = this.mainItem;
            }
        } else if (this.hasExtraItems) {
            this.upItem = this.extrasItem;
        } else if (this.selectedIndex == numbers3[2]) {
            this.upItem = this.continueItem;
            if (this.showExtras) {
                this.upItem.text = StringTable.resumeLabel;
            } else {
                this.upItem.text = StringTable.continueLabel;
            }
        } else {
            this.upItem = this.mainItem;
        }

        // While velocity is non-negative the offset moves by direction times velocity and the
        // velocity changes by direction times step; a zero velocity reverses the direction, and a
        // positive offset reverses it and takes numbers3[2] steps off the velocity.
        if (this.bounceVelocity >= 0) {
            this.bounceOffset += this.bounceDirection * this.bounceVelocity;
            this.bounceVelocity += this.bounceDirection * this.bounceStep;
            if (this.bounceVelocity <= 0) {
                this.bounceDirection = -this.bounceDirection;
            }

            if (this.bounceOffset > 0) {
                this.bounceDirection = -this.bounceDirection;
                this.bounceVelocity -= numbers3[2] * this.bounceStep;
            }
        }

        // The ticker advances once every numbers3[11] frames, wraps to numbers3[1] after the last
        // help line and rewraps the new line to screenWidth - numbers3[28].
        if (this.scrollIndex >= 0 && GameScreen.frameTick % numbers3[11] == 0) {
            this.scrollIndex += numbers3[4];
            if (this.scrollIndex >= StringTable.helpLines.length) {
                this.scrollIndex = numbers3[1];
            }

            this.wrappedLines = BitmapFont.fontGreen.wrapLines(StringTable.helpLines[this.scrollIndex], GameScreen.screenWidth - numbers3[28]);
        }

    }

    @Override
    public final void onEvent(int key) {
        if (this.nameField.selected) {
            this.nameField.handleKey(key);
        } else if (this.passwordField.selected) {
            this.passwordField.handleKey(key);
        } else if (this.hasExtraItems && this.confirmField.selected) {
            this.confirmField.handleKey(key);
        } else if (this.hasExtraItems && this.emailField.selected) {
            this.emailField.handleKey(key);
        }

        super.onEvent(key);
    }

    /**
     * Sets GameScreen.logToggle and records the choice in RMS as numbers3[4] when enabled or
     * numbers3[2] when disabled.
     */
    private static void saveSoundSetting(boolean enabled) {
        if (enabled) {
            GameScreen.logToggle = true;
            RmsStore.writeByte(musicPrefKey, numbers3[4]);
        } else {
            GameScreen.logToggle = false;
            RmsStore.writeByte(musicPrefKey, numbers3[2]);
        }
    }

    /**
     * Registration sequence used by commands 4000 and 4001: select the link at numbers3[1],
     * connect with mode numbers3[21] between two status warnings, then send login info before the
     * registration of name, password and email.
     */
    private void startGame(String name) {
        GameMidlet.startUrl = GameMidlet.linkUrls[numbers3[1]];
        GameScreen.showWarning(StringTable.statusStart);
        GameScreen.connectToServer(numbers3[21]);
        GameScreen.showWarning(StringTable.statusEnd);
        ActionSender.instanceOf().sendLoginInfo();
        ActionSender.instanceOf().sendRegistration(name, this.passwordField.getText(), this.emailField.getText());
    }

    @Override
    public final void leave() {
        super.leave();
    }

    @Override
    public final void draw(ScaledGraphics g) {
        g.setColor(numbers3[1]);
        g.fillRect(numbers3[1], numbers3[1], GameScreen.screenWidth, GameScreen.screenHeight);
        int labelY = this.nameField.y - numbers3[29];
        // Short screens move the background image down by five pixels.
        if (GameScreen.screenHeight <= numbers3[30]) {
            labelY += 5;
        }

        if (GameScreen.activeMenu == null) {
            if (this.hasExtraItems) {
                // Registration mode uses the taller box height numbers3[34] so the frame encloses
                // all four fields.
                ShapeDrawer.drawFrameBox(GameScreen.halfWidth - numbers3[31], this.nameField.y - numbers3[32], numbers3[33], numbers3[34], g);
            } else {
                ShapeDrawer.drawFrameBox(GameScreen.halfWidth - numbers3[31], this.nameField.y - numbers3[32], numbers3[33], numbers3[35], g);
            }

            if (GameScreen.screenHeight > numbers3[18] && backgroundImage != null) {
                g.drawImage(backgroundImage, GameScreen.halfWidth, labelY - numbers3[2], numbers3[21]);
            }

            this.nameField.drawField(g);
            this.passwordField.drawField(g);
            if (this.hasExtraItems) {
                this.confirmField.drawField(g);
                this.emailField.drawField(g);
            }

            // Restores a full-screen clip so that any clip left by the field drawing does not cut
            // off the labels drawn next.
            g.setClip(numbers3[1], numbers3[1], GameScreen.screenWidth, GameScreen.screenHeight);
            // Wide screens put placeholders inside empty fields, yellow for the focused field and
            // tiny for the rest; narrow screens use short labels to the left of the fields.
            if (GameScreen.screenWidth > numbers3[12]) {
                if (this.nameField.getText().equals("")) {
                    if (!this.nameField.selected) {
                        BitmapFont.fontTiny.drawString(g, StringTable.nameLabel, this.nameField.x + numbers3[8], this.nameField.y + numbers3[36], numbers3[1]);
                    } else {
                        BitmapFont.fontYellow.drawString(g, StringTable.nameLabel, this.nameField.x + numbers3[8], this.nameField.y + numbers3[36], numbers3[1]);
                    }
                }

                if (this.passwordField.getText().equals("")) {
                    if (!this.passwordField.selected) {
                        BitmapFont.fontTiny.drawString(g, StringTable.passwordLabel, this.passwordField.x + numbers3[8], this.passwordField.y + numbers3[36], numbers3[1]);
                    } else {
                        BitmapFont.fontYellow.drawString(g, StringTable.passwordLabel, this.passwordField.x + numbers3[8], this.passwordField.y + numbers3[36], numbers3[1]);
                    }
                }

                if (this.hasExtraItems) {
                    if (this.confirmField.getText().equals("")) {
                        if (!this.confirmField.selected) {
                            // The empty confirm field shows two words, the player label and the
                            // password label, side by side.
                            BitmapFont.fontTiny.drawString(g, StringTable.playerLabel, this.confirmField.x + numbers3[8], this.confirmField.y + numbers3[36], numbers3[1]);
                            BitmapFont.fontTiny.drawString(g, StringTable.passwordLabel, this.confirmField.x + numbers3[37], this.confirmField.y + numbers3[36], numbers3[1]);
                        } else {
                            BitmapFont.fontYellow.drawString(g, StringTable.playerLabel, this.confirmField.x + numbers3[8], this.confirmField.y + numbers3[36], numbers3[1]);
                            BitmapFont.fontYellow.drawString(g, StringTable.passwordLabel, this.confirmField.x + numbers3[37], this.confirmField.y + numbers3[36], numbers3[1]);
                        }
                    }

                    if (this.emailField.getText().equals("")) {
                        if (!this.emailField.selected) {
                            BitmapFont.fontTiny.drawString(g, thirdItemLabel, this.emailField.x + numbers3[8], this.emailField.y + numbers3[8], numbers3[1]);
                        } else {
                            BitmapFont.fontYellow.drawString(g, thirdItemLabel, this.emailField.x + numbers3[8], this.emailField.y + numbers3[8], numbers3[1]);
                        }
                    }
                }
            } else {
                if (this.nameField.getText().equals("")) {
                    BitmapFont.fontTiny.drawString(g, StringTable.nameShortLabel, this.nameField.x - numbers3[22], this.nameField.y + numbers3[36], numbers3[1]);
                }

                if (this.passwordField.getText().equals("")) {
                    BitmapFont.fontTiny.drawString(g, StringTable.passwordShortLabel, this.passwordField.x - numbers3[22], this.passwordField.y + numbers3[36], numbers3[1]);
                }

                // On narrow screens the confirm and email labels are drawn whenever registration
                // mode is on, whatever the fields contain.
                if (this.hasExtraItems) {
                    BitmapFont.fontTiny.drawString(g, StringTable.confirmShortLabel, this.confirmField.x - numbers3[22], this.confirmField.y - numbers3[4], numbers3[1]);
                    BitmapFont.fontTiny.drawString(g, StringTable.passwordShortLabel, this.confirmField.x - numbers3[22], this.confirmField.y + numbers3[38], numbers3[1]);
                    BitmapFont.fontTiny.drawString(g, thirdItemLabel, this.emailField.x - numbers3[22], this.emailField.y + numbers3[8], numbers3[1]);
                }
            }
        } else if (this.wrappedLines != null) {
            // Lines are centred at screenWidth / numbers3[2] and stacked numbers3[39] pixels
            // apart, starting from the frame box's top.
            for (int i = numbers3[1]; i < this.wrappedLines.length; ++i) {
                BitmapFont.fontGreen.drawOutlinedString(g, this.wrappedLines[i], GameScreen.screenWidth / numbers3[2], this.nameField.y - numbers3[32] + i * numbers3[39], numbers3[2], BitmapFont.fontYellow);
            }
        }

        BitmapFont.fontYellow.drawString(g, footerText, GameScreen.screenWidth - numbers3[8], numbers3[8], numbers3[4]);
        super.draw(g);
    }

    @Override
    public final void handleMessage(int command, Object arg) {
        switch(command) {
            case 1002:
                // Switches to registration mode with focus on the name field and replaces the left
                // soft key with a hide item using numbers3[41].
                this.hasExtraItems = numbers3[4] != 0;
                this.confirmField.selected = numbers3[1] != 0;
                this.emailField.selected = numbers3[1] != 0;
                this.passwordField.selected = numbers3[1] != 0;
                this.nameField.selected = numbers3[4] != 0;
                this.rightItem = this.nameField.focusItem;
                this.leftItem = new MenuItem2(StringTable.hideLabel, this, numbers3[41], null);
                return;
            case 1003:
                try {
                    // platformRequest can throw for an unsupported URL; the exception is only
                    // printed and the screen stays as it is.
                    GameMidlet.instance.platformRequest(storeUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 1004:
                // Builds the options list: the sound item appears only without pointer keys and is
                // labelled from the stored preference, help is always added, and the debug item
                // appears only while this screen is current.
                ObjectList items = new ObjectList();
                int soundPref = RmsStore.readByte(soundPrefKey);
                if (!GameScreen.usePointerKeys) {
                    if (soundPref == numbers3[4]) {
                        items.addElement(new MenuItem2(StringTable.soundOnLabel, this, numbers3[42], null));
                    } else {
                        items.addElement(new MenuItem2(StringTable.soundOffLabel, this, numbers3[43], null));
                    }
                }

                items.addElement(new MenuItem2(StringTable.helpLabel, this, numbers3[44], null));
                if (GameScreen.currentScreen == this) {
                    items.addElement(new MenuItem2(StringTable.debugLabel, this, numbers3[45], null));
                }

                GameScreen.listPainter.setItems(items);
                return;
            case 1005:
                GameScreen.showWithButtons(StringTable.quitTitle, new MenuItem2(buttonLabelA, this, numbers3[46], null), new MenuItem2(confirmOption, this, numbers3[47], null));
                return;
            case 1006:
                // The no button is given to the GameScreen instance rather than to this screen, so
                // that choice is handled elsewhere.
                GameScreen.showWithButtons(StringTable.exitTitle, new MenuItem2(StringTable.yesLabel, this, numbers3[48], null), new MenuItem2(StringTable.noLabel, GameScreen.getInstance(), numbers3[49], null));
                return;
            case 1009:
                // Deletes every RMS record store, including the session code and sound
                // preferences.
                RmsStore.deleteAllStores();
                return;
            case 2000:
                // Pending credentials are copied only when both fields are filled, but the start
                // screen is entered in any case.
                if (!this.nameField.getText().equals("") && !this.passwordField.getText().equals("")) {
                    LevelSelectScreen.pendingName = this.nameField.getText();
                    LevelSelectScreen.pendingPassword = this.passwordField.getText();
                }

                GameScreen.startScreen.enter();
                return;
            case 2001:
                if (this.showExtras) {
                    this.showExtras = numbers3[1] != 0;
                } else {
                    this.showExtras = numbers3[4] != 0;
                }

                return;
            case 2002:
                // Checks stop at the first failure, in this order: empty name, untypable
                // character, empty password, empty confirm, name shorter than numbers3[8], and
                // password differing from confirm. For example, "Tom" with password "x1" and
                // confirm "x2" fails at the mismatch, provided "Tom" meets the minimum length.
                if (this.nameField.getText().equals("")) {
                    GameScreen.showAlert(StringTable.emptyNameMessage);
                    return;
                }

                char[] chars = this.nameField.getText().toCharArray();

                for(int i = numbers3[1]; i < chars.length; ++i) {
                    if (!ChoiceOption.isTypable(chars[i])) {
                        GameScreen.showAlert(StringTable.invalidNameMessage);
                        return;
                    }
                }

                if (this.passwordField.getText().equals("")) {
                    GameScreen.showAlert(StringTable.emptyPasswordMessage);
                    return;
                }

                if (this.confirmField.getText().equals("")) {
                    GameScreen.showAlert(StringTable.emptyConfirmMessage);
                    return;
                }

                this.confirmField.getText().equals("");
                if (this.nameField.getText().length() < numbers3[8]) {
                    GameScreen.showAlert(StringTable.shortNameMessage);
                    return;
                }

                if (!this.passwordField.getText().equals(this.confirmField.getText())) {
                    GameScreen.showAlert(StringTable.mismatchMessage);
                    return;
                }

                // A filled email leads to a yes/no message box built from two ordinal names around
                // the player name, whose yes item uses numbers3[50]; an empty email leads to
                // dialogTitle with an OK item using numbers3[51].
                if (!this.emailField.getText().equals("")) {
                    GameScreen.messageBox.show(StringTable.ordinalNames[numbers3[1]] + " " + this.nameField.getText() + ", " + StringTable.ordinalNames[numbers3[4]], new MenuItem2(StringTable.yesLabel, this, numbers3[50], null), null, new MenuItem2(StringTable.noLabel, GameScreen.instance, numbers3[49], null));
                    GameScreen.activeMenu = GameScreen.messageBox;
                } else {
                    GameScreen.showWithButtons(dialogTitle, new MenuItem2(StringTable.okButtonLabel, this, numbers3[51], null), new MenuItem2(StringTable.noLabel, GameScreen.instance, numbers3[49], null));
                }

                return;
            case 2003:
                GameMidlet.openUrl(helpUrl);
                return;
            case 2004:
                // Opens the single-choice text input with the wait message; its OK item uses
                // numbers3[52].
                GameScreen.singleChoice.show(StringTable.waitMessage, new MenuItem2(StringTable.okLabel, this, numbers3[52], null), numbers3[1]);
                return;
            case 2005:
                GameScreen.showWithButtons(promptText, new MenuItem2(StringTable.okLabel, this, numbers3[53], null), new MenuItem2(StringTable.noLabel, GameScreen.instance, numbers3[49], null));
                return;
            case 3000:
                // 3000 turns the sound setting off through saveSoundSetting, and 3001 below turns
                // it on; both then clear menu selections.
                saveSoundSetting(numbers3[1] != 0);
                GameScreen.clearSelections();
                return;
            case 3001:
                saveSoundSetting(numbers3[4] != 0);
                GameScreen.clearSelections();
                return;
            case 4000:
                this.startGame(this.nameField.getText());
                return;
            case 4001:
                this.startGame(this.nameField.getText());
                return;
            case 10021:
                // Returns to login mode with focus on the name field and restores defaultItem as
                // the left soft key.
                this.hasExtraItems = numbers3[1] != 0;
                this.confirmField.selected = numbers3[1] != 0;
                this.passwordField.selected = numbers3[1] != 0;
                this.nameField.selected = numbers3[4] != 0;
                this.rightItem = this.nameField.focusItem;
                this.leftItem = this.defaultItem;
                return;
            case 10041:
                // Records the sound preference as numbers3[1] here and as numbers3[4] in case
                // 10042, then shows the saved message.
                RmsStore.writeByte(soundPrefKey, numbers3[1]);
                GameScreen.showLinks(StringTable.savedMessage, numbers3[54], null);
                return;
            case 10042:
                RmsStore.writeByte(soundPrefKey, numbers3[4]);
                GameScreen.showLinks(StringTable.savedMessage, numbers3[54], null);
                return;
            case 10061:
                // Calls MenuScreen.startGame and then notifyDestroyed, which ends the MIDlet.
                GameScreen.clearSelections();
                MenuScreen.startGame(numbers3[6]);
                GameMidlet.instance.notifyDestroyed();
                return;
            case 20041:
                // Reads what the user typed into the single-choice input; empty text raises the
                // empty-name alert, anything else asks for confirmation with commands numbers3[55]
                // and numbers3[56].
                this.enteredName = GameScreen.singleChoice.choice.getText().toString();
                GameScreen.clearSelections();
                if (this.enteredName.equals("")) {
                    GameScreen.showAlert(StringTable.emptyNameMessage);
                } else {
                    GameScreen.showWithButtons(StringTable.confirmSaveMessage, new MenuItem2(StringTable.saveLabel, this, numbers3[55], null), new MenuItem2(StringTable.noLabel, this, numbers3[56], null));
                }

                return;
            case 20051:
                GameState.getInstance().enter();
                return;
            case 20052:
                GameMidlet.openUrl(helpUrl);
                return;
            case 200421:
                GameScreen.clearSelections();
                String name = this.enteredName;
                // Same connect pattern as startGame but with connect mode numbers3[4], and it
                // sends only the name captured in enteredName.
                GameMidlet.startUrl = GameMidlet.linkUrls[numbers3[1]];
                GameScreen.showWarning(StringTable.statusStart);
                GameScreen.connectToServer(numbers3[4]);
                GameScreen.showWarning(StringTable.statusLoad);
                ActionSender.instanceOf().sendName(name);
                return;
            case 200422:
                // Builds the error text by joining errorFormat with the captured name.
                GameScreen.showAlert(StringTable.join(StringTable.errorFormat, this.enteredName));
                return;
            default:
                return;
        }
    }

    /**
     * Every constant string is decoded here, numberTableString among them, and initNumbers3 needs
     * that string, so this method must run first.
     */
    private static void initStrings() {
        sessionKey = decodeString24(new byte[] {});
        altStateName = decodeString24(new byte[] {});
        emailFieldValue = decodeString24(new byte[] {});
        prefixMarker = decodeString24(new byte[] {});
        musicPrefKey = decodeString24(new byte[] {});
        thirdItemLabel = decodeString24(new byte[] {});
        footerText = decodeString24(new byte[] {});
        storeUrl = decodeString24(new byte[] {});
        soundPrefKey = decodeString24(new byte[] {-10, 22, -100, 58, -93, 49, 25, -62, -65, -6, 0, -12});
        buttonLabelA = decodeString24(new byte[] {-51, 126, -44, 42, -102, 60, 0, 85, -16});
        confirmOption = decodeString24(new byte[] {});
        dialogTitle = decodeString24(new byte[] {});
        helpUrl = decodeString24(new byte[] {});
        promptText = decodeString24(new byte[] {});
        titleText = decodeString24(new byte[] {});
        numberTableString = decodeString24(new byte[] {
                93, -58, 96, -78, 116, -109, -90, 36, 86, -99,
                -35, 113, 113, 111, 68, -40, 74, 87, -36, 110,
                118, -126, -71, -38, 7, -83, 13, 119, 44, -6,
                -75, -55, -7, 90, -60, 94, -112, 63, 10, -55,
                117, 58, 60, -110, -71, -113, -92, 122, -17, -9,
                -73, -51, -89, 34, 25, 58, -30, 13, -83, 1,
                93, -33, -44, 42, 29, 127, 103, 61, 113, -30,
                41, 106, -106, 28, -99, 49, 49, 49, 4, 26,
                -118, -23, -100, 109, 65, -62, -73, 1, 70, 109,
                -51, 35, 33, 127, 52, -54, 78, 103, -57, 93,
                -54, -78, -119, -54, 113, -67, 61, -111, 108, 79,
                100, -75, -19, -121, -9, -115, -24, 47, -56, -6,
                38, -42, 32, 83, -95, -97, -99, 41, -82, 7,
                -89, -4, 113, 82, 105, 42, -2, 29, 93, -15,
                6, -17, -60, 90, 13, 115, 87, 45, -127, -3,
                57, 90, -122, 62, -115, 33, 1, 125, 2, 10,
                -70, -89, 65, -117, 81, -14, -55, -48, -74, 125,
                -3, 78, 81, 15, 36, 40, 106, 119, 55, 80,
                33, -94, -103, -80, 102, -115, 45, -103, 97, 95,
                61, 71, 90, 71, 12, -12, -15, -110, -126, -48,
                22, -35, 16, -14, -57, -81, -124, -103, -51, 88,
                -105, -19, -52, 0, -63, 26, -58, -14, 15, -88,
                -63, -1, -35, -1, -6, -25, -95, 31, -61, 50,
                9, 69, -80, -99, -67, 17, 0, -115, 11, 58,
                -86, 69, -66, 13, 97, 20, 5, 122, -90, 107,
                -81, 12, 33, 26, 6, -87, 63, -121, 32, 99,
                116, 124, 123, 96});
    }

    // Each int is packed big-endian into four consecutive chars.
    private static void initNumbers3() {
        String packed = numberTableString;
        // Integer division drops any trailing chars beyond a multiple of four.
        int length = packed.length() / 4;
        numbers3 = new int[length];

        for (int i = 0; i < length; i++) {
            // For chars 0, 0, 1, 2 the result is 1 << 8 | 2 = 258; chars are ORed unmasked, so a
            // char above 255 would spill into the neighbouring byte.
            numbers3[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void handleInput() {
        // Key index numbers3[2] moves focus up, wrapping from below 0 to numbers3[21]; key index
        // numbers3[40] moves it down, wrapping past numbers3[21] to numbers3[1].
        if (GameScreen.keyHeld[numbers3[2]]) {
            this.selectedIndex -= numbers3[4];
            if (this.selectedIndex < 0) {
                this.selectedIndex = numbers3[21];
            }
        } else if (GameScreen.keyHeld[numbers3[40]]) {
            this.selectedIndex += numbers3[4];
            if (this.selectedIndex > numbers3[21]) {
                this.selectedIndex = numbers3[1];
            }
        }

        // After a move, keys are cleared so a held key moves focus once, and the selected flags
        // and right soft key follow selectedIndex; in login mode an index beyond password leaves
        // no field selected.
        if (GameScreen.keyHeld[numbers3[2]] || GameScreen.keyHeld[numbers3[40]]) {
            GameScreen.resetKeys();
            if (this.selectedIndex == numbers3[4]) {
                this.nameField.selected = numbers3[1] != 0;
                this.passwordField.selected = numbers3[4] != 0;
                this.confirmField.selected = numbers3[1] != 0;
                this.emailField.selected = numbers3[1] != 0;
                this.rightItem = this.passwordField.focusItem;
            } else if (this.selectedIndex == 0) {
                this.nameField.selected = numbers3[4] != 0;
                this.passwordField.selected = numbers3[1] != 0;
                this.confirmField.selected = numbers3[1] != 0;
                this.emailField.selected = numbers3[1] != 0;
                this.rightItem = this.nameField.focusItem;
            } else {
                this.nameField.selected = numbers3[1] != 0;
                this.passwordField.selected = numbers3[1] != 0;
                if (this.hasExtraItems) {
                    if (this.selectedIndex == numbers3[2]) {
                        this.confirmField.selected = numbers3[4] != 0;
                        this.emailField.selected = numbers3[1] != 0;
                        this.rightItem = this.confirmField.focusItem;
                    } else if (this.selectedIndex == numbers3[21]) {
                        this.emailField.selected = numbers3[4] != 0;
                        this.confirmField.selected = numbers3[1] != 0;
                        this.rightItem = this.emailField.focusItem;
                    }
                }
            }
        }

        // Pointer presses only change selectedIndex; the selected flags are updated by the key
        // branch above on a later move.
        if (GameScreen.pointerHeld) {
            if (GameScreen.isPointerInBox(this.nameField.x, this.nameField.y, this.nameField.width, this.nameField.height)) {
                this.selectedIndex = numbers3[1];
            } else if (GameScreen.isPointerInBox(this.passwordField.x, this.passwordField.y, this.passwordField.width, this.passwordField.height)) {
                this.selectedIndex = numbers3[4];
            } else {
                if (this.hasExtraItems) {
                    if (GameScreen.isPointerInBox(this.confirmField.x, this.confirmField.y, this.confirmField.width, this.confirmField.height)) {
                        this.selectedIndex = numbers3[2];
                    } else if (GameScreen.isPointerInBox(this.emailField.x, this.emailField.y, this.emailField.width, this.emailField.height)) {
                        this.selectedIndex = numbers3[21];
                    }
                } else if (GameScreen.isPointerInBox(this.nameField.x - numbers3[19], GameScreen.halfHeight + numbers3[28], numbers3[13], numbers3[19])) {
                    boolean toggled;
                    if (!this.showExtras) {
                        toggled = (numbers3[4] & 1) != 0;
                    } else {
                        toggled = (numbers3[1] & 1) != 0;
                    }

                    this.showExtras = toggled;
                }

                // Every press that misses the name and password boxes ends here, so this value
                // replaces whatever the nested checks above chose.
                this.selectedIndex = numbers3[2];
            }
        }

        super.handleInput();
        // Keys are cleared again after the base class has seen them, so the same press is not
        // handled on the next frame.
        GameScreen.resetKeys();
    }

    /**
     * Returns null until a MainMenuScreen has been constructed.
     */
    public static MainMenuScreen getInstance() {
        return instance;
    }

    @Override
    public final void enter() {
        if (RmsStore.readString(sessionKey) == null) {
            RmsStore.writeString(sessionKey, LevelSelectScreen.generateCode());
        }

        this.scrollOffset = numbers3[0];
        this.hasExtraItems = numbers3[1] != 0;
        GameState.viewHeight = GameScreen.screenHeight;
        // Layout numbers3[2] is swapped for numbers3[1]; any other layout is replaced by the
        // colour seed chosen in the constructor.
        if (GameScreen.layoutId == numbers3[2]) {
            GameScreen.setLayout(numbers3[1]);
        } else {
            GameScreen.setLayout(Config.colorSeed);
        }

        super.enter();
        if (GameState.overlay != null) {
            GameState.overlay = null;
        }

        // A fresh ListPainter is created only when one already exists; a null painter stays null.
        if (GameScreen.listPainter != null) {
            GameScreen.listPainter = new ListPainter();
        }

        GameScreen.logToggle = numbers3[1] != 0;
        // Rebuilding the left item here discards any hide item that was installed while the screen
        // was last shown.
        this.defaultItem = new MenuItem2(StringTable.startLabel, this, numbers3[3], null);
        this.leftItem = this.defaultItem;
        GameState.messageQueue.removeAllElements();
    }

    /**
     * Same setup as enter but in registration mode, with altStateName as the left soft key; it
     * neither checks the session code nor clears the message queue.
     */
    public final void restartWithMode(boolean flag) {
        this.hasExtraItems = numbers3[4] != 0;
        this.scrollOffset = numbers3[0];
        GameState.viewHeight = GameScreen.screenHeight;
        if (GameScreen.layoutId == numbers3[2]) {
            GameScreen.setLayout(numbers3[1]);
        } else {
            GameScreen.setLayout(Config.colorSeed);
        }

        super.enter();
        if (GameState.overlay != null) {
            GameState.overlay = null;
        }

        if (GameScreen.listPainter != null) {
            GameScreen.listPainter = new ListPainter();
        }

        GameScreen.logToggle = numbers3[1] != 0;
        this.defaultItem = new MenuItem2(altStateName, this, numbers3[5], null);
        this.leftItem = this.defaultItem;
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString24(byte[] data) {
        // Byte i is XORed with the low byte of i * 13 and with the key byte at index (i * 7 + 3) &
        // 15, then the key byte at index i & 15 is subtracted, modulo 256.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int hash = 0;

        // Base-31 hash truncated to 16 bits after each step; decoded bytes 65 and 66 give 65, then
        // 65 * 31 + 66 = 2081.
        for (int i = 0; i < length; ++i) {
            hash = hash * 31 + (decoded[i] & 255) & '\uffff';
        }

        // The two trailing bytes are read big-endian, so 0x08, 0x21 gives 2081.
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (hash != expected) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    static {
        // Runs at class initialization before any constructor, which matters because instance
        // field initializers already index numbers3.
        initStrings();
        initNumbers3();
        title = titleText;
    }
}
