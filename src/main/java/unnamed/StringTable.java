/*
 * Holds the UI texts as public static fields that callers read directly, together with the
 * language code chosen at start-up. Nothing here fills a text: every String and array field keeps
 * its default null until other code assigns it, and applyLocale only records the code. join builds
 * a message by filling the '#' mark of one of these texts through TextUtil. The class has only
 * static members and cannot be instantiated.
 */
package unnamed;

// The UI string table: its text is hidden (absent from the build), so the fields are declared as callers use them and hold no text.
public final class StringTable {
    // language code sent at login; chosen by applyLocale
    public static byte languageCode;

    /**
     * No field below has an initializer and nothing in this class assigns one, so a read before
     * other code sets it gives null, and any call on that value throws a NullPointerException.
     */
    public static String accountLabel;
    public static String amountOutOfRangeText;
    public static String back;
    public static String backLabel;
    public static String busyText;
    public static String cancel;
    public static String cancelLabel;
    public static String closeLabel;
    public static String confirmAmountText;
    public static String confirmLabel;
    public static String confirmSaveMessage;
    public static String confirmShortLabel;
    public static String continueLabel;
    public static String daysUnit;
    public static String debugLabel;
    /**
     * DEFAULT_MESSAGE and defaultMessage are two separate fields, because Java names are
     * case-sensitive. Setting one leaves the other unchanged.
     */
    public static String DEFAULT_MESSAGE;
    public static String defaultBannerText;
    public static String defaultMessage;
    public static String deniedText;
    public static String emptyConfirmMessage;
    public static String emptyInputText;
    public static String emptyLine;
    public static String emptyNameMessage;
    public static String emptyPasswordMessage;
    public static String emptyText;
    public static String enterCodeText;
    public static String errorFormat;
    public static String exitLabel;
    public static String exitTitle;
    public static String extrasLabel;
    public static String fullText;
    public static String helpLabel;
    public static String hideLabel;
    public static String hintText;
    public static String hoursUnit;
    public static String inputTooShortText;
    public static String invalidAmountText;
    public static String invalidNameMessage;
    public static String invalidNumberText;
    public static String labelMenu;
    public static String labelOk;
    public static String leftItemText;
    public static String leftLabel;
    public static String loadingText;
    public static String lockedText;
    public static String menuTitle;
    public static String minutesUnit;
    public static String mismatchMessage;
    public static String monthsUnit;
    public static String nameLabel;
    public static String nameShortLabel;
    public static String newEntry;
    public static String newGameLabel;
    public static String noLabel;
    public static String noLevelMessage;
    public static String notEnoughText;
    public static String notSet;
    public static String okButtonLabel;
    public static String okLabel;
    public static String passwordLabel;
    public static String passwordShortLabel;
    public static String playerLabel;
    public static String playLabel;
    public static String promptText;
    public static String quitLabel;
    public static String quitTitle;
    public static String remove;
    public static String rename;
    public static String resumeLabel;
    public static String rightItemData;
    public static String rightItemText;
    public static String rightLabel;
    public static String savedMessage;
    public static String saveLabel;
    public static String selectLabel;
    public static String serverLabel;
    public static String shortNameMessage;
    public static String soundOffLabel;
    public static String soundOnLabel;
    public static String startLabel;
    public static String statusEnd;
    public static String statusLoad;
    public static String statusStart;
    public static String tickerText;
    public static String titleText;
    public static String unavailableText;
    public static String upLabel;
    public static String valueTooSmallText;
    public static String waitMessage;
    public static String waitText;
    public static String warningTitle;
    public static String weeksUnit;
    public static String yesLabel;

    /**
     * The arrays start null like the strings, so indexing one, or reading its length, before it is
     * assigned throws a NullPointerException.
     */
    public static String[] details;
    public static String[] footers;
    public static String[] helpLines;
    public static String[] labelNames;
    public static String[] labels;
    public static String[] ordinalNames;
    public static String[] rowLabels;
    public static String[] rowNames;
    public static String[] subtitles;
    public static String[] titles;
    public static String[] words;
    /**
     * This is an array of arrays, so each row is a separate array that may be null or of its own
     * length.
     */
    public static String[][] cellLabels;

    /**
     * The private constructor leaves the static members as the only way to use the table.
     */
    private StringTable() {
    }

    // Selects the language of the table; its texts are hidden, only the code is kept.
    public static void applyLocale(int language) {
        // The cast keeps only the low 8 bits of the int. For example, 300 is stored as 44 (300 -
        // 256), and 200 is stored as -56, so a code above 127 reads back negative.
        languageCode = (byte) language;
    }

    // Puts the value in place of the '#' mark of a text of this table.
    public static String join(String format, String value) {
        // The format and the value are passed on to TextUtil.replaceAll unchanged, with "#" as the
        // mark. How a null argument, or a text with no mark or several marks, turns out is
        // therefore decided there.
        return TextUtil.replaceAll(format, "#", value);
    }
}
