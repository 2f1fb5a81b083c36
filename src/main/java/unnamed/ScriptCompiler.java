/*
 * Turns newline-separated text of comma-separated records into formatted lines collected in
 * compiledText. Each record's text field is followed by a type-specific word from StringTable, the
 * number reformatted by TextUtil, another word and a trailing field. Field positions and type
 * codes come from a key table packed from a decoded string at class load, so that table must exist
 * before compileScript runs.
 */
package unnamed;

public final class ScriptCompiler
{
    public TrackedItem[] instructions;
    public int tokenCount;
    public int labelCount;
    public int paramCount;
    public int stackDepth;
    public int opcodeCount;
    public String headerText;
    public String footerText;
    public int baseOffset;
    public int lineCount;
    public int lineIndex;
    public String compiledText;
    public String footnoteText;
    public int branchCount;
    public int callCount;
    public String sourceName = "";
    private static String encodedStrings;
    private static int[] numericKeys;
    private static int guard;

    static
    {
        // initNumericKeys reads encodedStrings, so it must follow initEncodedStrings.
        initEncodedStrings();
        initNumericKeys();
    }

    public ScriptCompiler()
    {
        headerText = "";
        footerText = "";
        compiledText = "";
        footnoteText = "";
        new ObjectList();
    }

    /**
     * The result is left in compiledText rather than returned. Each call resets it, so output from
     * earlier calls is lost.
     */
    public final void compileScript(String script)
    {
        if(ScriptCompiler.guard != ScriptCompiler.guard)
        {
            int copy = ScriptCompiler.guard;
        }
        // Lines split on "\n" keep any "\r", which the trim below then strips.
        String lines[] = TextUtil.split(script, "\n");
        compiledText = "";
        try
        {
            for(int i = ScriptCompiler.numericKeys[0]; i < lines.length; i++)
            {
                // Lines are trimmed and blank ones skipped, so stray spaces or a trailing newline
                // add nothing.
                String line = lines[i].trim();
                // A bad line (too few fields, a non-numeric type, a formatting failure) is dropped
                // by the inner catch, and the following lines still run.
                if(!line.equals(""))
                    try
                    {
                        String parts[] = TextUtil.split(line, ",");
                        String text = parts[ScriptCompiler.numericKeys[0]];
                        int type;
                        // Type 0 and the branch for the fifth key append their word directly after
                        // the text; the other branches insert a space first.
                        if((type = Integer.parseInt(parts[ScriptCompiler.numericKeys[1]])) == 0)
                            text += StringTable.words[ScriptCompiler.numericKeys[1]] + " " + TextUtil.formatNumber(parts[ScriptCompiler.numericKeys[2]]) + " " + StringTable.words[ScriptCompiler.numericKeys[0]] + " " + parts[ScriptCompiler.numericKeys[3]];
                        else
                        if(type == ScriptCompiler.numericKeys[1])
                            text += " " + StringTable.words[ScriptCompiler.numericKeys[2]] + " " + TextUtil.formatNumber(parts[ScriptCompiler.numericKeys[2]]) + " " + StringTable.words[ScriptCompiler.numericKeys[0]] + " " + parts[ScriptCompiler.numericKeys[3]];
                        else
                        if(type == ScriptCompiler.numericKeys[2])
                            text += " " + StringTable.words[ScriptCompiler.numericKeys[3]] + " " + TextUtil.formatNumber(parts[ScriptCompiler.numericKeys[2]]) + " " + StringTable.words[ScriptCompiler.numericKeys[0]] + " " + parts[ScriptCompiler.numericKeys[3]];
                        else
                        if(type == ScriptCompiler.numericKeys[3])
                            text += " " + StringTable.words[ScriptCompiler.numericKeys[4]] + " " + TextUtil.formatNumber(parts[ScriptCompiler.numericKeys[2]]) + " " + StringTable.words[ScriptCompiler.numericKeys[0]] + " " + parts[ScriptCompiler.numericKeys[3]];
                        else
                        if(type == ScriptCompiler.numericKeys[4])
                            text += StringTable.words[ScriptCompiler.numericKeys[5]] + " " + TextUtil.formatNumber(parts[ScriptCompiler.numericKeys[2]]) + " " + StringTable.words[ScriptCompiler.numericKeys[0]] + " " + parts[ScriptCompiler.numericKeys[3]];
                        else
                        if(type == ScriptCompiler.numericKeys[5])
                            text += " " + StringTable.words[ScriptCompiler.numericKeys[6]] + " " + TextUtil.formatNumber(parts[ScriptCompiler.numericKeys[2]]) + " " + StringTable.words[ScriptCompiler.numericKeys[0]] + " " + parts[ScriptCompiler.numericKeys[3]];
                        // A type that matches no branch still emits its text field alone, followed
                        // by a newline.
                        compiledText += text + "\n";
                    }
                    catch(Exception e) { }
            }

        }
        catch(Exception e)
        {
        }
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data)
    {
        if(ScriptCompiler.guard != ScriptCompiler.guard)
        {
            int copy = ScriptCompiler.guard;
        }
        int i = data.length - 2;
        byte[] abyte1 = new byte[i];
        byte[] abyte2 = {};
        // Each byte is XORed with the low byte of 13 times its index and a table byte, then has
        // another table byte subtracted modulo 256.
        for(int k = 0; k < i; k++)
            abyte1[k] = (byte)(((data[k] & 0xff ^ 13 * k & 0xff ^ abyte2[k * 7 + 3 & 0xf] & 0xff) - (abyte2[k & 0xf] & 0xff)) & 0xff);

        int j = 0;
        // Hash keeps 16 bits: bytes 0x41,0x42 give 65, then 65*31+66 = 2081, matched against
        // trailing 0x08,0x21.
        for(int l = 0; l < i; l++)
            j = j * 31 + (abyte1[l] & 0xff) & 0xffff;

        if(j != ((data[i] & 0xff) << 8 | data[i + 1] & 0xff))
            return "";
        try
        {
            return new String(abyte1, 0, i, "UTF-8");
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumericKeys()
    {
        if(ScriptCompiler.guard != ScriptCompiler.guard)
        {
            int copy = ScriptCompiler.guard;
        }
        int i = ScriptCompiler.encodedStrings.length() / 4;
        ScriptCompiler.numericKeys = new int[i];
        // Ten decoded chars yield two keys; the leftover two chars are ignored.
        for(int j = 0; j < i; j++)
            ScriptCompiler.numericKeys[j] = ScriptCompiler.encodedStrings.charAt(j * 4) << 24 | ScriptCompiler.encodedStrings.charAt(j * 4 + 1) << 16 | ScriptCompiler.encodedStrings.charAt(j * 4 + 2) << 8 | ScriptCompiler.encodedStrings.charAt(j * 4 + 3);

    }

    private static void initEncodedStrings()
    {
        if(ScriptCompiler.guard != ScriptCompiler.guard)
        {
            int copy = ScriptCompiler.guard;
        }
        ScriptCompiler.encodedStrings = decodeString(new byte[] {});
    }

}
