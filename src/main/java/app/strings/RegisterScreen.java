/*
 * Runs a sign-in and sign-up form screen for a Java ME game: a static initializer decodes the text
 * constants and a packed integer table, the constructor lays out up to four text fields and the
 * soft-key buttons, and the per-frame methods update, paint and route input. The loggedIn flag
 * switches between a two-field form (name, password) and a four-field form that adds a
 * confirmation field and an extra field. Each field's needsRepaint flag serves as its focus
 * marker: handleInput sets it, and onKey and paint read it. onEvent dispatches on integer ids like
 * those given to the Buttons it creates, and from there it validates the fields, opens dialogs,
 * stores single-byte settings through Bootstrap, or passes the credentials to NetworkSender.
 * Almost every constant comes from the numbers table, so both static decoders must finish before
 * any instance is built.
 */
package app.strings;

import javax.microedition.lcdui.Image;

/**
 * Acts as a Layout whose buttons report back to this same object as their Listener, so every
 * button id created here ends up in onEvent.
 */
public final class RegisterScreen extends Layout implements Listener {

    /**
     * Set to the newest instance by the constructor and returned by getInstance; it stays null
     * until the first construction.
     */
    private static RegisterScreen instance;
    /**
     * Index of the focused form row; handleInput wraps it between table entry one and entry
     * twenty-one, and the hit tests on the pointer path also set it.
     */
    private int selectedIndex;
    /**
     * Picks the form mode: when true, the confirmation and extra fields are ticked, painted,
     * routed keys and checked in validation; when false, only name and password take part.
     */
    private boolean loggedIn;
    private TextInputField nameField;
    private TextInputField passwordField;
    private TextInputField confirmField;
    private TextInputField extraField;
    /**
     * Public and static so other code can supply the logo; paint draws it only when it is non-null
     * and the screen is tall enough.
     */
    public static Image logoImage;
    /**
     * Soft-key buttons; onHide swaps among the first three each frame based on touch support,
     * loggedIn and selectedIndex.
     */
    private Button mainMenu;
    private Button selectMenu;
    private Button loggedInMenu;
    /**
     * Holds the back button chosen for the current mode, so event 10021 can put it back after
     * event 1002 has replaced backButton.
     */
    private Button defaultMenu;
    /**
     * Hint text already wrapped to the screen width; onHide fills it and paint draws it only while
     * another screen is current.
     */
    private String[] wrappedLines;
    /**
     * Field width, clamped by the constructor between two table entries.
     */
    private int itemWidth2;
    /**
     * Running y coordinate: the constructor places the name field here and then advances it before
     * each of the next three fields.
     */
    private int baseY2;
    /**
     * Sign multiplier for the bounce motion in onHide; it is flipped whenever offsetY reaches zero
     * or offsetX goes positive.
     */
    private int scrollStep;

    private int speedStep;
    private int offsetX;
    /**
     * Vertical offset that currentOffset eases toward; the constructor picks it by screen height.
     */
    private int targetOffset ;
    private int currentOffset;
    /**
     * Index into EncodedStrings.hintLines of the rotating hint; a negative value stops the
     * rotation in onHide.
     */
    private int frameIndex;
    private int offsetY;
    /**
     * Text typed into the input dialog opened by event 2004; event 20041 stores it and events
     * 200421 and 200422 read it.
     */
    private String userName;
    /**
     * Toggle whose state decides the label of selectMenu; events 2001 and the pointer hit test in
     * handleInput flip it.
     */
    private boolean showHints;
    /**
     * Decoded once in the static initializer by initEncodedText and read-only afterwards.
     */
    private static String encodedText1;
    private static String encodedText2;
    private static String encodedText3;
    private static String encodedText4;
    private static String encodedText5;
    private static String encodedText6;
    private static String encodedText7;
    private static String encodedText8;
    private static String encodedText9;
    private static String encodedText10;
    private static String encodedText11;
    private static String encodedText12;
    private static String encodedText13;
    private static String encodedText14;
    private static String encodedText15;
    private static String encodedText16;
    /**
     * Public alias of encodedText1, assigned after decoding so other classes can read it.
     */
    public static String sharedText;
    /**
     * Integer constants unpacked from encodedText13; nearly every coordinate, id and flag in this
     * class is an entry of this array.
     */
    private static int[] numbers;
    static {
        // Order matters: initNumbers reads encodedText13, which initEncodedText must already have
        // decoded, and sharedText needs encodedText1.
        initEncodedText();
        initNumbers();
        sharedText = encodedText1;
    }
    private static int guard;
    public RegisterScreen() {
        // Each boolean in this class is built as a table entry compared with zero, so its truth
        // follows the table contents.
        loggedIn =  ( RegisterScreen.numbers[1] != 0);
        frameIndex =  RegisterScreen.numbers[6];
        speedStep =  RegisterScreen.numbers[2];
        offsetY =  RegisterScreen.numbers[1];
        offsetX =  RegisterScreen.numbers[7];
        scrollStep =  RegisterScreen.numbers[4];
        showHints =  ( RegisterScreen.numbers[1] != 0);
        userName = "";
        instance = this;
        loggedIn =  ( RegisterScreen.numbers[1] != 0);
        // Picks a pseudo-random variant from the clock: the remainder of a division by 9 lies in
        // 0..8, so a clock value ending in ...23 gives 5.
        Level.variant = (byte) (int)(System.currentTimeMillis() % 9L);
        // Two variant values are excluded and replaced with a fixed third one from the table.
        if(Level.variant ==  RegisterScreen.numbers[8] || Level.variant== RegisterScreen.numbers[9]) {
            Level.variant = (byte)  RegisterScreen.numbers[10];
        }

        // Sets a World flag before any field is built; the value again comes from a table entry.
        World.setFlag(( RegisterScreen.numbers[4] != 0));

        World.elapsed =  RegisterScreen.numbers[11];


        // Taller screens get a different gap above the vertical centre for the eased offset than
        // shorter ones.
        if(GameScreen.screenHeight >  RegisterScreen.numbers[12]) {
            targetOffset = GameScreen.halfHeight -  RegisterScreen.numbers[13];
        } else
            targetOffset = GameScreen.halfHeight -  RegisterScreen.numbers[14];

        currentOffset =  RegisterScreen.numbers[0];

        // Field width is the screen width minus a margin. The lower bound is applied before the
        // upper one, so if the two bounds ever crossed, the upper one would win.
        itemWidth2 = GameScreen.screenWidth -  RegisterScreen.numbers[15];
        if(itemWidth2 <  RegisterScreen.numbers[16]) {
            itemWidth2 =  RegisterScreen.numbers[16];
        } if(itemWidth2 > RegisterScreen.numbers[17]) {
            itemWidth2 =  RegisterScreen.numbers[17];
        }
        // Starts the field stack relative to the screen centre, but very short screens use a fixed
        // top coordinate instead.
        baseY2 = GameScreen.halfHeight - Layout.baseY -  RegisterScreen.numbers[8];
        if(GameScreen.screenHeight <=  RegisterScreen.numbers[18]) {
            baseY2 =  RegisterScreen.numbers[19];
        }
        nameField = new TextInputField();
        nameField.title = EncodedStrings.nameLabel;
        // Every field shares the same x, width and height; only fieldY differs, one table step
        // apart.
        nameField.fieldX = GameScreen.halfWidth - RegisterScreen.numbers[19] -  RegisterScreen.numbers[20];
        nameField.fieldY = baseY2;
        nameField.fieldWidth = itemWidth2;
        nameField.fieldHeight = Layout.baseY +  RegisterScreen.numbers[2];
        nameField.needsRepaint = ( RegisterScreen.numbers[4] != 0);
        nameField.keyRepeatDelays(RegisterScreen.numbers[21]);

        // Sets static collaborators of TextInputField once the first field exists; the fields
        // created after this point share them.
        TextInputField.midlet = GameMidlet.instance;
        TextInputField.fontProvider = GameCanvas.current;
        passwordField = new TextInputField();
        baseY2 += RegisterScreen.numbers[22];
        passwordField.title = EncodedStrings.passwordLabel;
        passwordField.fieldX = GameScreen.halfWidth - RegisterScreen.numbers[19] -  RegisterScreen.numbers[20];
        passwordField.fieldY = baseY2;
        passwordField.fieldWidth = itemWidth2;
        passwordField.fieldHeight = Layout.baseY +  RegisterScreen.numbers[2];
        passwordField.needsRepaint = ( RegisterScreen.numbers[1] != 0);
        passwordField.keyRepeatDelays(RegisterScreen.numbers[2]);

        confirmField = new TextInputField();
        baseY2 += RegisterScreen.numbers[22];
        confirmField.title = EncodedStrings.title;
        confirmField.fieldX = GameScreen.halfWidth - RegisterScreen.numbers[19] -  RegisterScreen.numbers[20];
        confirmField.fieldY = baseY2;
        confirmField.fieldWidth = itemWidth2;
        confirmField.fieldHeight = Layout.baseY +  RegisterScreen.numbers[2];
        confirmField.needsRepaint = ( RegisterScreen.numbers[1] != 0);
        confirmField.keyRepeatDelays(RegisterScreen.numbers[2]);

        extraField = new TextInputField();
        baseY2 += RegisterScreen.numbers[22];
        extraField.title = encodedText16;
        extraField.fieldX = GameScreen.halfWidth - RegisterScreen.numbers[19] -  RegisterScreen.numbers[20];
        extraField.fieldY = baseY2;
        extraField.fieldWidth = itemWidth2;
        extraField.fieldHeight = Layout.baseY +  RegisterScreen.numbers[2];
        extraField.needsRepaint = ( RegisterScreen.numbers[1] != 0);
        extraField.keyRepeatDelays(RegisterScreen.numbers[21]);
        showHints = ( RegisterScreen.numbers[4] != 0);
        // Pre-fills name and password from a remembered player, unless the stored name starts with
        // the encodedText14 prefix, in which case both fields are cleared.
        if(LevelSelectScreen2.playerName != null) {
            if(LevelSelectScreen2.playerName.startsWith(encodedText14)) {
                nameField.setText("");
                passwordField.setText("");
            } else {
                nameField.setText(LevelSelectScreen2.playerName);
                passwordField.setText(LevelSelectScreen2.savedName);
            }
        }
        this.selectedIndex = RegisterScreen.numbers[1];
        // Each button carries an event id from the table; onEvent switches on these ids when the
        // button fires.
        mainMenu = new Button(EncodedStrings.okLabel, this,  RegisterScreen.numbers[23], null);
        selectMenu = new Button(EncodedStrings.hintsOffLabel, this,  RegisterScreen.numbers[24], null);
        loggedInMenu = new Button(EncodedStrings.loginButton, this,  RegisterScreen.numbers[25], null);
        new Button(EncodedStrings.backLabel, this,  RegisterScreen.numbers[26], null);
        // The back button chosen here also becomes defaultMenu, so the current mode can restore it
        // later.
        if(!loggedIn) {
            defaultMenu = backButton= new Button(EncodedStrings.backLabel, this,  RegisterScreen.numbers[3], null);
        } else {
            defaultMenu = backButton =new Button(EncodedStrings.label, this,  RegisterScreen.numbers[5], null);
        }
        // Wide touch screens put the main button on the start key and leave the next key empty;
        // otherwise the next key gets the main button and the start key shows the name field's
        // cursor control.
        if(GameScreen.touchEnabled && GameScreen.screenWidth >=  RegisterScreen.numbers[27]) {
            nextButton = null;
            startButton = mainMenu;
        } else {
            nextButton = mainMenu;
            startButton = nameField.cursorBlink;
        }
    }


    @Override
    public final void onHide() {
        if(RegisterScreen.guard != RegisterScreen.guard)
            RegisterScreen.guard = RegisterScreen.guard;
        // World.elapsed counts up and wraps back to its start value once it passes a bound that
        // scales with the screen width.
        World.elapsed +=  RegisterScreen.numbers[4];
        if(World.elapsed > GameScreen.screenWidth *  RegisterScreen.numbers[21] +  RegisterScreen.numbers[11]) {
            World.elapsed =  RegisterScreen.numbers[11];
        }
        nameField.tick();
        passwordField.tick();
        // The confirmation and extra fields are ticked only in the four-field mode.
        if(loggedIn) {
            confirmField.tick();
            extraField.tick();
        }
        if(targetOffset != currentOffset) {
            // Moves the offset by the remaining gap shifted right, so each step covers a fixed
            // fraction of what is left; for a shift of 2, a gap of 40 closes by 10, then by 7, and
            // so on.
            currentOffset += (targetOffset - currentOffset) >>  RegisterScreen.numbers[4];
        }
        // On touch screens only the start key is used; with keys, the row at table index two shows
        // the hints toggle, whose label reflects showHints.
        if(GameScreen.touchEnabled) {
            nextButton = null;
            if(loggedIn) {
                startButton = loggedInMenu;
            } else
                startButton = mainMenu;
        } else if(loggedIn) {
            nextButton = loggedInMenu;
        } else if(selectedIndex ==  RegisterScreen.numbers[2]) {
            nextButton = selectMenu;
            if(showHints) {
                nextButton.text = EncodedStrings.hintsOnLabel;
            } else
                nextButton.text = EncodedStrings.hintsOffLabel;
        } else
            nextButton = mainMenu;
        // Bounce motion runs only while offsetY is non-negative: x moves by the current y speed, y
        // changes by the step, and the sign of the step flips at the turning points. Leaving the
        // positive x side also takes speed off y.
        if(offsetY >= 0) {
            offsetX += scrollStep * offsetY;
            offsetY += scrollStep * speedStep;

            if(offsetY <= 0)
                scrollStep = -scrollStep;
            if(offsetX > 0) {
                scrollStep = -scrollStep;
                offsetY -=  RegisterScreen.numbers[2] * speedStep;
            }
        }
        // Every N frames, where N is table entry eleven, the next hint is chosen, wrapping back to
        // the table's start index, and re-wrapped to the screen width minus a margin.
        if (frameIndex >= 0) {
            if (GameScreen.frameCounter %  RegisterScreen.numbers[11] == 0) {
                frameIndex +=  RegisterScreen.numbers[4];
                if (frameIndex >= EncodedStrings.hintLines.length) {
                    frameIndex =  RegisterScreen.numbers[1];
                }

                this.wrappedLines =  BitmapFont.fontLabel.wrapLines(
                        EncodedStrings.hintLines[frameIndex],  GameScreen.screenWidth -  RegisterScreen.numbers[28]);
            }
        }
    }

    @Override
    public final void onKey(int key) {
        if(RegisterScreen.guard != RegisterScreen.guard)
            RegisterScreen.guard = RegisterScreen.guard;
        if(nameField.needsRepaint)
            nameField.handleKey(key);
        else if(passwordField.needsRepaint)
            passwordField.handleKey(key);
        else if(loggedIn && confirmField.needsRepaint)
            confirmField.handleKey(key);
        else if(loggedIn && extraField.needsRepaint)
            extraField.handleKey(key);
        super.onKey(key);
    }

    /**
     * Stores the choice as one byte under the encodedText9 key, using one table value for on and
     * another for off, so the setting outlives the session.
     */
    private static void setMusicEnabled(boolean enabled) {
        if(RegisterScreen.guard != RegisterScreen.guard)
            RegisterScreen.guard = RegisterScreen.guard;
        GameScreen.soundOn = enabled;
        Bootstrap.putByte(encodedText9, enabled ?  RegisterScreen.numbers[4] :  RegisterScreen.numbers[2]);
    }
    /**
     * Builds the login request: it selects the first link URL, shows two prompts with a key
     * notification between them, then sends the client info before the name, password and
     * extra-field text.
     */
    private void submitName(String name) {
        if(RegisterScreen.guard != RegisterScreen.guard)
            RegisterScreen.guard = RegisterScreen.guard;
        GameMidlet.versionTag= GameMidlet.linkUrls[ RegisterScreen.numbers[1]];
        GameScreen.showPrompt(EncodedStrings.connectingText);
        GameScreen.notifyKey( RegisterScreen.numbers[21]);
        GameScreen.showPrompt(EncodedStrings.loggingInText);
        NetworkSender.getInstance().sendClientInfo();
        NetworkSender.getInstance().sendStringTriple(name, passwordField.getText(), extraField.getText());
    }

    @Override
    public final void onLeave() {
        if(RegisterScreen.guard != RegisterScreen.guard)
            RegisterScreen.guard = RegisterScreen.guard;
        super.onLeave();
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if(RegisterScreen.guard != RegisterScreen.guard)
            RegisterScreen.guard = RegisterScreen.guard;
        g.setColor( RegisterScreen.numbers[1]);
        g.fillRect( RegisterScreen.numbers[1],  RegisterScreen.numbers[1], GameScreen.screenWidth, GameScreen.screenHeight);
        // Reference y just above the name field for the logo, moved down 5 pixels on short
        // screens.
        int i = this.nameField.fieldY -  RegisterScreen.numbers[29];
        if(GameScreen.screenHeight <=  RegisterScreen.numbers[30]) {
            i = i + 5;
        }
        if(GameScreen.currentScreen == null) {
            // The panel behind the fields has one height in the four-field mode and a different
            // one for the two-field form.
            if(this.loggedIn) {
                UiPainter.drawPanel(GameScreen.halfWidth -  RegisterScreen.numbers[31], this.nameField.fieldY -  RegisterScreen.numbers[32],  RegisterScreen.numbers[33],  RegisterScreen.numbers[34], g);
            } else
                UiPainter.drawPanel(GameScreen.halfWidth -  RegisterScreen.numbers[31], this.nameField.fieldY -  RegisterScreen.numbers[32],  RegisterScreen.numbers[33],  RegisterScreen.numbers[35], g);
            if(GameScreen.screenHeight >  RegisterScreen.numbers[18] && logoImage != null) {
                g.drawImage(logoImage, GameScreen.halfWidth, i -  RegisterScreen.numbers[2],  RegisterScreen.numbers[21]);
            }
            this.nameField.paintWithBorder(g);
            this.passwordField.paintWithBorder(g);
            if(this.loggedIn) {
                this.confirmField.paintWithBorder(g);
                this.extraField.paintWithBorder(g);
            }


            // Resets the clip to the full screen before the placeholder text, so nothing drawn
            // earlier can cut it off.
            g.setClip( RegisterScreen.numbers[1],  RegisterScreen.numbers[1], GameScreen.screenWidth, GameScreen.screenHeight);
            // Wide screens draw placeholders inside empty fields, in the bold font when the field
            // is unfocused and in the note font when focused. Narrow screens draw hint labels to
            // the left of the fields.
            if(GameScreen.screenWidth >  RegisterScreen.numbers[12]) {

                if(nameField.getText().equals("")) {
                    if(!this.nameField.needsRepaint)
                        BitmapFont.fontBold.drawString(g, EncodedStrings.nameLabel, nameField.fieldX + RegisterScreen.numbers[8], nameField.fieldY  + RegisterScreen.numbers[36], RegisterScreen.numbers[1]);
                    else
                        BitmapFont.fontNote.drawString(g, EncodedStrings.nameLabel, nameField.fieldX + RegisterScreen.numbers[8], nameField.fieldY  + RegisterScreen.numbers[36], RegisterScreen.numbers[1]);
                }
                if(passwordField.getText().equals("")) {
                    if(!this.passwordField.needsRepaint)
                        BitmapFont.fontBold.drawString(g, EncodedStrings.passwordLabel, passwordField.fieldX  + RegisterScreen.numbers[8], passwordField.fieldY  + RegisterScreen.numbers[36], RegisterScreen.numbers[1]);
                    else
                        BitmapFont.fontNote.drawString(g, EncodedStrings.passwordLabel, passwordField.fieldX  + RegisterScreen.numbers[8], passwordField.fieldY  + RegisterScreen.numbers[36], RegisterScreen.numbers[1]);
                }
                if(loggedIn) {

                    if(confirmField.getText().equals("")) {
                        if(!this.confirmField.needsRepaint) {
                            BitmapFont.fontBold.drawString(g, EncodedStrings.confirmLabel, confirmField.fieldX  + RegisterScreen.numbers[8], confirmField.fieldY  + RegisterScreen.numbers[36], RegisterScreen.numbers[1]);
                            // The confirmation placeholder is made of two strings: the confirm
                            // label and, further right, the password label.
                            BitmapFont.fontBold.drawString(g, EncodedStrings.passwordLabel, confirmField.fieldX  + RegisterScreen.numbers[37], confirmField.fieldY  + RegisterScreen.numbers[36], RegisterScreen.numbers[1]);
                        } else {
                            BitmapFont.fontNote.drawString(g, EncodedStrings.confirmLabel, confirmField.fieldX  + RegisterScreen.numbers[8], confirmField.fieldY  + RegisterScreen.numbers[36], RegisterScreen.numbers[1]);
                            BitmapFont.fontNote.drawString(g, EncodedStrings.passwordLabel, confirmField.fieldX  +  RegisterScreen.numbers[37], confirmField.fieldY  + RegisterScreen.numbers[36], RegisterScreen.numbers[1]);
                        }
                    }
                    if(extraField.getText().equals("")) {
                        if(!this.extraField.needsRepaint)
                            BitmapFont.fontBold.drawString(g, encodedText3, extraField.fieldX  + RegisterScreen.numbers[8], extraField.fieldY  + RegisterScreen.numbers[8], RegisterScreen.numbers[1]);
                        else
                            BitmapFont.fontNote.drawString(g, encodedText3, extraField.fieldX  + RegisterScreen.numbers[8], extraField.fieldY  + RegisterScreen.numbers[8], RegisterScreen.numbers[1]);
                    }
                }
            } else  {
                if(nameField.getText().equals("")) {
                    BitmapFont.fontBold.drawString(g, EncodedStrings.nameHint, nameField.fieldX - RegisterScreen.numbers[22], nameField.fieldY  + RegisterScreen.numbers[36], RegisterScreen.numbers[1]);
                }
                if(passwordField.getText().equals("")) {
                    BitmapFont.fontBold.drawString(g, EncodedStrings.passwordHint, passwordField.fieldX - RegisterScreen.numbers[22], passwordField.fieldY  + RegisterScreen.numbers[36], RegisterScreen.numbers[1]);
                }
                // On narrow screens the hints for the extra rows are drawn whether or not those
                // fields hold text.
                if(loggedIn) {

                    BitmapFont.fontBold.drawString(g, EncodedStrings.extraHint, confirmField.fieldX - RegisterScreen.numbers[22], confirmField.fieldY  - RegisterScreen.numbers[4], RegisterScreen.numbers[1]);
                    BitmapFont.fontBold.drawString(g, EncodedStrings.passwordHint, confirmField.fieldX - RegisterScreen.numbers[22], confirmField.fieldY  + RegisterScreen.numbers[38], RegisterScreen.numbers[1]);
                    BitmapFont.fontBold.drawString(g, encodedText3, extraField.fieldX - RegisterScreen.numbers[22], extraField.fieldY  + RegisterScreen.numbers[8], RegisterScreen.numbers[1]);
                }
            }
        } else if(this.wrappedLines != null) {
            // Overlay mode lists each wrapped hint line, one table step apart, starting from the
            // panel top used by the form.
            for(int n = RegisterScreen.numbers[1]; n < wrappedLines.length; n++) {
                BitmapFont.fontLabel.drawStringWithFont(g, wrappedLines[n], GameScreen.screenWidth / RegisterScreen.numbers[2], this.nameField.fieldY -  RegisterScreen.numbers[32] + n *  RegisterScreen.numbers[39],  RegisterScreen.numbers[2], BitmapFont.fontNote);
            }
        }


        // Drawn in every mode, near the top-right corner.
        BitmapFont.fontNote.drawString(g, encodedText10, GameScreen.screenWidth -  RegisterScreen.numbers[8],  RegisterScreen.numbers[8],  RegisterScreen.numbers[4]);
        // Called last so the base layout's buttons appear above the form.
        super.paint(g);
    }
    @Override
    public final void handleInput() {
        if(RegisterScreen.guard != RegisterScreen.guard)
            RegisterScreen.guard = RegisterScreen.guard;
        // One key steps the selection back and wraps to the last row; the other steps forward and
        // wraps to the first row.
        if(GameScreen.keyStates[ RegisterScreen.numbers[2]]) {
            selectedIndex -=  RegisterScreen.numbers[4];
            if(selectedIndex < 0) {
                selectedIndex =  RegisterScreen.numbers[21];
            }
        } else if(GameScreen.keyStates[ RegisterScreen.numbers[40]]) {
            selectedIndex +=  RegisterScreen.numbers[4];
            if(selectedIndex >  RegisterScreen.numbers[21]) {
                selectedIndex =  RegisterScreen.numbers[1];
            }
        }
        // After a move, exactly one field gets the focus flag and its cursor control becomes the
        // start key. The confirmation and extra rows can take focus only in the four-field mode.
        if(GameScreen.keyStates[ RegisterScreen.numbers[2]] || GameScreen.keyStates[ RegisterScreen.numbers[40]]) {
            GameScreen.resetFlags();
            // Row one is tested before row zero; both compare against table entries, so the
            // index-to-field mapping follows the table.
            if (selectedIndex ==  RegisterScreen.numbers[4]) {
                this.nameField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                this.passwordField.needsRepaint =  ( RegisterScreen.numbers[4] != 0);
                this.confirmField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                this.extraField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                startButton = this.passwordField.cursorBlink;
            } else if (selectedIndex == 0) {
                this.nameField.needsRepaint =  ( RegisterScreen.numbers[4] != 0);
                this.passwordField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                this.confirmField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                this.extraField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                startButton = this.nameField.cursorBlink;
            } else {
                this.nameField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                this.passwordField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                if(this.loggedIn) {
                    if(selectedIndex ==  RegisterScreen.numbers[2]) {
                        this.confirmField.needsRepaint =  ( RegisterScreen.numbers[4] != 0);
                        this.extraField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                        startButton = this.confirmField.cursorBlink;
                    } else if(selectedIndex ==  RegisterScreen.numbers[21]) {
                        this.extraField.needsRepaint =  ( RegisterScreen.numbers[4] != 0);
                        this.confirmField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                        startButton = extraField.cursorBlink;
                    }
                }
            }
        }
        // Pointer taps pick a row by hit-testing each field rectangle in order. A tap outside the
        // name and password fields ends with selectedIndex set to table entry two.
        if(GameScreen.paused) {
            if(GameScreen.checkPointerCell(nameField.fieldX, nameField.fieldY, nameField.fieldWidth, nameField.fieldHeight)) {
                selectedIndex = RegisterScreen.numbers[1];
            } else if(GameScreen.checkPointerCell(passwordField.fieldX, passwordField.fieldY, passwordField.fieldWidth, passwordField.fieldHeight)) {
                selectedIndex = RegisterScreen.numbers[4];
            } else {
                if (loggedIn) {
                    if(GameScreen.checkPointerCell(confirmField.fieldX, confirmField.fieldY, confirmField.fieldWidth, confirmField.fieldHeight)) {
                        selectedIndex =  RegisterScreen.numbers[2];
                    } else if(GameScreen.checkPointerCell(extraField.fieldX, extraField.fieldY, extraField.fieldWidth, extraField.fieldHeight)) {
                        selectedIndex =  RegisterScreen.numbers[21];
                    }
                } else if(GameScreen.checkPointerCell(nameField.fieldX - RegisterScreen.numbers[19],
                        GameScreen.halfHeight +  RegisterScreen.numbers[28], RegisterScreen.numbers[13],  RegisterScreen.numbers[19])) {
                    showHints = !showHints ? (RegisterScreen.numbers[4] & 1) != 0 :  (RegisterScreen.numbers[1] & 1) != 0;
                }
                selectedIndex =  RegisterScreen.numbers[2];
            }
        }
        super.handleInput();
        // Clears the input flags after the base class has handled them, so this frame's keys are
        // not processed again next frame.
        GameScreen.resetFlags();
    }

    @Override
    public final void onEvent(int eventId, Object passedObject) {
        if(RegisterScreen.guard != RegisterScreen.guard)
            RegisterScreen.guard = RegisterScreen.guard;
        switch (eventId) {
            // Switches to the four-field form, focuses the name field and replaces the back
            // button, so event 10021 can later restore defaultMenu.
            case 1002:
                loggedIn =  ( RegisterScreen.numbers[4] != 0);
                this.confirmField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                this.extraField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                this.passwordField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                this.nameField.needsRepaint =  ( RegisterScreen.numbers[4] != 0);
                startButton = nameField.cursorBlink;
                backButton = new Button(EncodedStrings.label, this,  RegisterScreen.numbers[41], null);
                break;
            case 1003:
                // Platform requests can fail on the device; the failure is printed and the screen
                // stays as it is.
                try {
                    GameMidlet.instance.platformRequest(encodedText6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1004: {
                // Builds the options menu: keyed devices get a toggle whose label reflects the
                // byte stored under encodedText7, and the last item appears only while this screen
                // is the active layout.
                ButtonList items = new ButtonList();
                int storedValue = Bootstrap.getByte(encodedText7);
                if(!GameScreen.touchEnabled) {
                    if(storedValue == RegisterScreen.numbers[4]) {
                        items.addElement(new Button(EncodedStrings.settingOnLabel, this, RegisterScreen.numbers[42], null));
                    } else
                        items.addElement(new Button(EncodedStrings.settingOffLabel, this, RegisterScreen.numbers[43], null));
                }
                items.addElement(new Button(EncodedStrings.optionsItemLabel, this, RegisterScreen.numbers[44], null));
                if(GameScreen.activeLayout == this) {
                    items.addElement(new Button(EncodedStrings.currentScreenItemLabel, this, RegisterScreen.numbers[45], null));
                }
                GameScreen.textInput.setItems(items);
                break;
            }
            case 1005:
                GameScreen.pushDialog(EncodedStrings.optionPrompt,
                        new Button(encodedText11, this, RegisterScreen.numbers[46], null),
                        new Button(encodedText4, this, RegisterScreen.numbers[47], null));
                break;
            case 1006:
                GameScreen.pushDialog(EncodedStrings.questionPrompt,
                        new Button(EncodedStrings.yes, this, RegisterScreen.numbers[48], null),
                        new Button(EncodedStrings.cancel, GameScreen.getInstance(), RegisterScreen.numbers[49], null));
                break;
            case 1009:
                // Removes every record store through Bootstrap, which also erases the bytes and
                // strings written by this class.
                Bootstrap.deleteAllStores();
                break;
            case 2000:
                // Stashes the credentials for the next screen only when both are non-empty; the
                // data loader is shown in either case.
                if(!nameField.getText().equals("") &&
                        !passwordField.getText().equals("")) {
                    LevelSelectScreen2.pendingName = nameField.getText();
                    LevelSelectScreen2.pendingSavedName = passwordField.getText();
                }
                GameScreen.dataLoader.show();
                break;
            case 2001:
                showHints = showHints ? ( RegisterScreen.numbers[1] != 0) : ( RegisterScreen.numbers[4] != 0);
                break;
            case 2002:
                // Checks the form in a fixed order, and the first failure shows its alert and
                // stops: empty name, a character rejected by isTextChar, empty password, empty
                // confirmation, a name shorter than table entry eight, and finally password and
                // confirmation not matching.
                if(nameField.getText().equals("")) {
                    GameScreen.showAlert(EncodedStrings.emptyNameError);
                    return;
                } else {
                    char[] chars = nameField.getText().toCharArray();
                    for(int n =  RegisterScreen.numbers[1]; n < chars.length; n++) {
                        if(!TextInputField.isTextChar(chars[n])) {
                            GameScreen.showAlert(EncodedStrings.invalidNameError);
                            return;
                        }
                    }
                }
                if(passwordField.getText().equals("")) {
                    GameScreen.showAlert(EncodedStrings.emptyPasswordError);
                } else if(confirmField.getText().equals("")) {
                    GameScreen.showAlert(EncodedStrings.emptyConfirmError);
                } else if(confirmField.getText().equals("")) {

                } else if(nameField.getText().length() <  RegisterScreen.numbers[8]) {
                    GameScreen.showAlert(EncodedStrings.shortNameError);
                } else if(!passwordField.getText().equals(confirmField.getText())) {
                    GameScreen.showAlert(EncodedStrings.mismatchError);
                } else {
                    // A valid form with a non-empty extra field queues a welcome dialog with the
                    // name between two greeting parts; without it, a plain confirmation dialog
                    // opens. Both offer a cancel button routed to GameScreen.
                    if (!extraField.getText().equals("")) {
                        GameScreen.dialogQueue.enqueue(EncodedStrings.welcomeParts[RegisterScreen.numbers[1]]
                                        + " " + nameField.getText() + ", " + EncodedStrings.welcomeParts[ RegisterScreen.numbers[4]],
                                new Button(EncodedStrings.yes, this,  RegisterScreen.numbers[50], null), null,
                                new Button(EncodedStrings.cancel, GameScreen.instance,  RegisterScreen.numbers[49], null));
                        GameScreen.currentScreen = GameScreen.dialogQueue;
                    } else {
                        GameScreen.pushDialog(encodedText15, new Button(EncodedStrings.confirmButton,
                                this,  RegisterScreen.numbers[51], null), new Button(EncodedStrings.cancel,
                                GameScreen.instance,  RegisterScreen.numbers[49], null));
                    }
                }
                break;
            case 2003:
                GameMidlet.openUrl(encodedText2);
                break;
            case 2004:
                GameScreen.inputScreen.showInput(EncodedStrings.inputTitle,
                        new Button(EncodedStrings.okLabel, this,  RegisterScreen.numbers[52], null), RegisterScreen.numbers[1]);
                break;
            case 2005:
                GameScreen.pushDialog(encodedText5,
                        new Button(EncodedStrings.okLabel, this,  RegisterScreen.numbers[53], null),
                        new Button(EncodedStrings.cancel, GameScreen.instance,  RegisterScreen.numbers[49], null));
                break;
            case 3000:
                // Both sound events pass a table-derived boolean to setMusicEnabled, so the value
                // is stored as well as applied, and then all overlay screens are closed.
                setMusicEnabled( RegisterScreen.numbers[1] != 0);
                GameScreen.closeScreens();
                break;
            case 3001:
                setMusicEnabled( RegisterScreen.numbers[4] != 0);
                GameScreen.closeScreens();
                break;
            case 4000:
                // Both ids start the same network login with the current name field text.
                submitName(nameField.getText());
                break;
            case 4001:
                submitName(nameField.getText());
                break;
            case 10021:
                // Returns to the two-field form, moves focus to the name field and restores the
                // back button that was saved before event 1002 replaced it.
                loggedIn =  ( RegisterScreen.numbers[1] != 0);
                this.confirmField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                this.passwordField.needsRepaint =  ( RegisterScreen.numbers[1] != 0);
                this.nameField.needsRepaint =  ( RegisterScreen.numbers[4] != 0);
                startButton = nameField.cursorBlink;
                backButton = defaultMenu;
                break;
            case 10041:
                // Stores one of two byte values under encodedText7, which event 1004 reads back to
                // label its toggle.
                Bootstrap.putByte(encodedText7, RegisterScreen.numbers[1]);
                GameScreen.showMessage(EncodedStrings.savedNotice, RegisterScreen.numbers[54], null);
                break;
            case 10042:
                Bootstrap.putByte(encodedText7, RegisterScreen.numbers[4]);
                GameScreen.showMessage(EncodedStrings.savedNotice, RegisterScreen.numbers[54], null);
                break;
            case 10061:
                // Closes the overlays and plays a sound before notifyDestroyed ends the MIDlet.
                GameScreen.closeScreens();
                MenuScreen.playSound(RegisterScreen.numbers[6]);
                GameMidlet.instance.notifyDestroyed();
                break;
            case 20041:
                // Reads the text typed into the input dialog opened by event 2004. An empty entry
                // gives an alert; otherwise an accept/cancel dialog leads to events 200421 and
                // 200422.
                this.userName = GameScreen.inputScreen.textField.getText().toString();
                GameScreen.closeScreens();
                if(this.userName.equals("")) {
                    GameScreen.showAlert(EncodedStrings.emptyNameError);
                } else {
                    GameScreen.pushDialog(EncodedStrings.message,
                            new Button(EncodedStrings.acceptLabel, this, RegisterScreen.numbers[55], null), new Button(EncodedStrings.cancel, this, RegisterScreen.numbers[56], null));
                }
                break;
            case 20051:
                World.getScreen().show();
                break;
            case 20052:
                GameMidlet.openUrl(encodedText2);
                break;
            case 200421:
                // Sends only the name stored by event 20041, after the same URL choice and prompt
                // sequence that submitName uses, but with a different key notification and final
                // prompt.
                GameScreen.closeScreens();
                String s2 = this.userName;
                GameMidlet.versionTag= GameMidlet.linkUrls[ RegisterScreen.numbers[1]];
                GameScreen.showPrompt(EncodedStrings.connectingText);
                GameScreen.notifyKey( RegisterScreen.numbers[4]);
                GameScreen.showPrompt(EncodedStrings.loggedInText);
                NetworkSender.getInstance().sendString(s2);
                break;
            case 200422:
                // Shows the name template joined with the stored name through
                // EncodedStrings.joinWithHash.
                GameScreen.showAlert(EncodedStrings.joinWithHash(EncodedStrings.nameTemplate, userName));
                break;

        }
    }

    /**
     * Returns the most recently constructed screen, or null if none has been built yet.
     */
    public static RegisterScreen getInstance() {
        if(RegisterScreen.guard != RegisterScreen.guard)
            RegisterScreen.guard = RegisterScreen.guard;
        return instance;
    }

    @Override
    public final void show() {
        if(RegisterScreen.guard != RegisterScreen.guard)
            RegisterScreen.guard = RegisterScreen.guard;
        // Creates a save code only the first time; once a string exists under encodedText8 it is
        // kept.
        if(Bootstrap.getString(encodedText8) == null) {
            Bootstrap.putString(encodedText8, LevelSelectScreen2.buildSaveCode());
        }
        currentOffset =  RegisterScreen.numbers[0];
        loggedIn = ( RegisterScreen.numbers[1] != 0);
        World.viewHeight = GameScreen.screenHeight;
        // One current level value is mapped to the table's start level; any other level is
        // replaced by the variant chosen in the constructor.
        if(GameScreen.currentLevel ==  RegisterScreen.numbers[2]) {
            GameScreen.setLevel( RegisterScreen.numbers[1]);
        } else {
            GameScreen.setLevel(Level.variant);
        }
        super.show();
        // Pending world data from an earlier screen is dropped after the base show.
        if(World.pending != null) {
            World.pending = null;
        }
        // A fresh ItemMenu replaces textInput only when one already exists; a null textInput stays
        // null.
        if(GameScreen.textInput != null) {
            GameScreen.textInput = new ItemMenu();
        }

        GameScreen.soundOn = ( RegisterScreen.numbers[1] != 0);
        // The back button is rebuilt here, so defaultMenu always matches the two-field mode after
        // show.
        defaultMenu = backButton = new Button(EncodedStrings.backLabel, this,  RegisterScreen.numbers[3], null);
        World.entities.removeAllElements();
    }

    /**
     * Follows the same steps as show, with three differences: the mode flag comes from a different
     * table entry, the back button uses encodedText12 and another event id, and neither the save
     * code nor the entity list is touched.
     */
    public final void restart(boolean b) {
        if(RegisterScreen.guard != RegisterScreen.guard)
            RegisterScreen.guard = RegisterScreen.guard;
        this.loggedIn =  ( RegisterScreen.numbers[4] != 0);
        currentOffset =  RegisterScreen.numbers[0];
        World.viewHeight = GameScreen.screenHeight;
        if(GameScreen.currentLevel ==  RegisterScreen.numbers[2]) {
            GameScreen.setLevel( RegisterScreen.numbers[1]);
        } else {
            GameScreen.setLevel(Level.variant);
        }
        super.show();
        if(World.pending != null) {
            World.pending = null;
        }
        if(GameScreen.textInput != null) {
            GameScreen.textInput = new ItemMenu();
        }

        GameScreen.soundOn = ( RegisterScreen.numbers[1] != 0);
        defaultMenu = backButton = new Button(RegisterScreen.encodedText12, this,  RegisterScreen.numbers[5], null);
    }

    // Packs every four chars of the decoded table into one int.
    static private void initNumbers() {
        if(RegisterScreen.guard != RegisterScreen.guard)
            RegisterScreen.guard = RegisterScreen.guard;
        // Reads the string that initEncodedText decoded, so this must run after it.
        String s = RegisterScreen.encodedText13;
        int len = s.length();
         // Integer division means any trailing chars beyond a whole group of four are ignored; a
         // 10-char string yields 2 ints.
         RegisterScreen.numbers = new int[len / 4];

        for (int i = 0; i < numbers.length; i++) {
             // Big-endian order: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258. Because chars are 16
             // bits wide, a char above 255 would overlap the bits of its neighbour.
             RegisterScreen.numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | (s.charAt(i * 4 + 3));
        }
    }

    private static void initEncodedText() {
        if(RegisterScreen.guard != RegisterScreen.guard)
            RegisterScreen.guard = RegisterScreen.guard;
        // Each constant goes through decodeString3, which returns the empty string whenever the
        // checksum does not match.
        encodedText8 = decodeString3(new byte[] {

        });
        encodedText12 = decodeString3(new byte[] {

        });
        encodedText16 = decodeString3(new byte[] {

        });
        encodedText14 = decodeString3(new byte[] {

        });
        encodedText9 = decodeString3(new byte[] {

        });
        encodedText3 = decodeString3(new byte[] {

        });
        encodedText10 = decodeString3(new byte[] {

        });
        encodedText6 = decodeString3(new byte[] {

        });
        encodedText7 = decodeString3(new byte[] {(byte)246, (byte)22,
                (byte)156, (byte)58,
                (byte)163, (byte)49,
                (byte)25, (byte)194,
                (byte)191, (byte)250,
                (byte)0, (byte)244
        });
        encodedText11 = decodeString3(new byte[] {(byte)205, (byte)126,
                (byte)212, (byte)42,
                (byte)154, (byte)60,
                (byte)0, (byte)85,
                (byte)240
        });
        encodedText4 = decodeString3(new byte[] {

        });
        encodedText15 = decodeString3(new byte[] {

        });
        encodedText2 = decodeString3(new byte[] {

        });
        encodedText5 = decodeString3(new byte[] {

        });
        encodedText1 = decodeString3(new byte[] {

        });
        // Decodes the longest array, the source string that initNumbers later splits into the
        // integer table.
        encodedText13 = decodeString3(new byte[] {(byte)93,
                (byte)198, (byte)96,
                (byte)178, (byte)116,
                (byte)147, (byte)166,
                (byte)36, (byte)86,
                (byte)157, (byte)221,
                (byte)113, (byte)113,
                (byte)111, (byte)68,
                (byte)216, (byte)74,
                (byte)87, (byte)220,
                (byte)110, (byte)118,
                (byte)130, (byte)185,
                (byte)218, (byte)7,
                (byte)173, (byte)13,
                (byte)119, (byte)44,
                (byte)250, (byte)181,
                (byte)201, (byte)249,
                (byte)90, (byte)196,
                (byte)94, (byte)144,
                (byte)63, (byte)10,
                (byte)201, (byte)117,
                (byte)58, (byte)60,
                (byte)146, (byte)185,
                (byte)143, (byte)164,
                (byte)122, (byte)239,
                (byte)247, (byte)183,
                (byte)205, (byte)167,
                (byte)34, (byte)25,
                (byte)58, (byte)226,
                (byte)13, (byte)173,
                (byte)1, (byte)93,
                (byte)223, (byte)212,
                (byte)42, (byte)29,
                (byte)127, (byte)103,
                (byte)61, (byte)113,
                (byte)226, (byte)41,
                (byte)106, (byte)150,
                (byte)28, (byte)157,
                (byte)49, (byte)49,
                (byte)49, (byte)4,
                (byte)26, (byte)138,
                (byte)233, (byte)156,
                (byte)109, (byte)65,
                (byte)194, (byte)183,
                (byte)1, (byte)70,
                (byte)109, (byte)205,
                (byte)35, (byte)33,
                (byte)127, (byte)52,
                (byte)202, (byte)78,
                (byte)103, (byte)199,
                (byte)93, (byte)202,
                (byte)178, (byte)137,
                (byte)202, (byte)113,
                (byte)189, (byte)61,
                (byte)145, (byte)108,
                (byte)79, (byte)100,
                (byte)181, (byte)237,
                (byte)135, (byte)247,
                (byte)141, (byte)232,
                (byte)47, (byte)200,
                (byte)250, (byte)38,
                (byte)214, (byte)32,
                (byte)83, (byte)161,
                (byte)159, (byte)157,
                (byte)41, (byte)174,
                (byte)7, (byte)167,
                (byte)252, (byte)113,
                (byte)82, (byte)105,
                (byte)42, (byte)254,
                (byte)29, (byte)93,
                (byte)241, (byte)6,
                (byte)239, (byte)196,
                (byte)90, (byte)13,
                (byte)115, (byte)87,
                (byte)45, (byte)129,
                (byte)253, (byte)57,
                (byte)90, (byte)134,
                (byte)62, (byte)141,
                (byte)33, (byte)1,
                (byte)125, (byte)2,
                (byte)10, (byte)186,
                (byte)167, (byte)65,
                (byte)139, (byte)81,
                (byte)242, (byte)201,
                (byte)208, (byte)182,
                (byte)125, (byte)253,
                (byte)78, (byte)81,
                (byte)15, (byte)36,
                (byte)40, (byte)106,
                (byte)119, (byte)55,
                (byte)80, (byte)33,
                (byte)162, (byte)153,
                (byte)176, (byte)102,
                (byte)141, (byte)45,
                (byte)153, (byte)97,
                (byte)95, (byte)61,
                (byte)71, (byte)90,
                (byte)71, (byte)12,
                (byte)244, (byte)241,
                (byte)146, (byte)130,
                (byte)208, (byte)22,
                (byte)221, (byte)16,
                (byte)242, (byte)199,
                (byte)175, (byte)132,
                (byte)153, (byte)205,
                (byte)88, (byte)151,
                (byte)237, (byte)204,
                (byte)0, (byte)193,
                (byte)26, (byte)198,
                (byte)242, (byte)15,
                (byte)168, (byte)193,
                (byte)255, (byte)221,
                (byte)255, (byte)250,
                (byte)231, (byte)161,
                (byte)31, (byte)195,
                (byte)50, (byte)9,
                (byte)69, (byte)176,
                (byte)157, (byte)189,
                (byte)17, (byte)0,
                (byte)141, (byte)11,
                (byte)58, (byte)170,
                (byte)69, (byte)190,
                (byte)13, (byte)97,
                (byte)20, (byte)5,
                (byte)122, (byte)166,
                (byte)107, (byte)175,
                (byte)12, (byte)33,
                (byte)26, (byte)6,
                (byte)169, (byte)63,
                (byte)135, (byte)32,
                (byte)99, (byte)116,
                (byte)124, (byte)123,
                (byte)96

        });
    }

    // The last two bytes of the input hold a 16-bit checksum of the decoded text.
    private static String decodeString3(byte[] data) {
        if(guard != guard)
            guard = guard;
        // The payload is everything but the last two bytes, which hold the checksum.
        int origLen = data.length - 2;
        byte[] decrypted = new byte[origLen];
        byte[] key = new byte[]{};
        int k;
        for (k = 0; k < origLen; k++) {
            // Each byte is un-mixed in three steps: XOR with the low 8 bits of k times 13 (at k =
            // 20 that is 260 & 0xFF = 4), XOR with a key byte picked by (7k + 3) mod 16, then
            // minus the key byte at k mod 16, truncated to a byte.
            decrypted[k] = (byte) (((data[k] & 0xFF) ^ (k * 13 & 0xFF) ^ (key[(k * 7 + 3) & 0x0F] & 0xFF)) - (key[k & 0x0F] & 0xFF));
        }
        // Rolling hash over the decoded bytes, kept to 16 bits: bytes 65 then 66 give 65, then 65
        // × 31 + 66 = 2081.
        int h = 0;
        for (k = 0; k < origLen; k++) {
            h = h * 31 + (decrypted[k] & 0xFF);
            h &= 0xFFFF;
        }
        // The stored checksum is read high byte first, so the bytes 0x08 and 0x21 give (8 << 8) |
        // 33 = 2081, matching the example above.
        int storedChk = ((data[origLen] & 0xFF) << 8) | (data[origLen + 1] & 0xFF);
        if (h != storedChk) {
            return "";
        }
        // A UTF-8 decoding failure also results in the empty string rather than an exception.
        try {
            return new String(decrypted, 0, origLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
