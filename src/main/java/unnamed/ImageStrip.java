/*
 * Splits a vertical strip image into equal-height frames and draws one frame at a time through
 * ScaledGraphics. The constructor derives the frame count from the image height and precomputes
 * each frame's top row, and drawTile maps a frame index to that row. A static initializer decodes
 * an embedded byte array into packed int constants before any instance exists. constants[0] then
 * serves as both the loop start and the source x.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageStrip
{

    public ImageStrip(Image image, int frameWidth, int frameHeight)
    {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        imageHeight = image.getHeight();
        // Integer division drops leftover rows: a 100-pixel-tall image with 30-pixel frames gives
        // 3 frames, and its last 10 rows are never drawn.
        frameCount = imageHeight / frameHeight;
        frameOffsets = new int[frameCount];
        // Offsets are multiples of frameHeight, so frame 2 of 30-pixel frames starts at row 60.
        for(int n = constants[0]; n < frameCount; n++)
            frameOffsets[n] = n * frameHeight;

    }

	private static int guard;
    private Image image;
    private int frameCount;
    private int imageHeight;
    private int frameHeight;
    private int frameWidth;
    private int frameOffsets[];
	private static String packedConstants;
    private static int constants[];
    static 
    {
        String packed;
        // Must run first, because it fills packedConstants, which is read next.
        initPackedConstants();
        packed = packedConstants;
        // Every four chars of the packed string form one int constant.
        int count = packed.length() / 4;
        constants = new int[count];
        // Each char is treated as one byte; a char above 255 would overlap its neighbour's bits in
        // the OR. Chars past a multiple of four are ignored.
        for(int k = 0; k < count; k++)
            constants[k] = packed.charAt(k * 4) << 24 | packed.charAt(k * 4 + 1) << 16 | packed.charAt(k * 4 + 2) << 8 | packed.charAt(k * 4 + 3);

    }

    // The last two bytes hold a checksum of the decoded bytes; a mismatch yields "".
    private static String decode(byte encoded[])
    {
        // The payload excludes the two checksum bytes, so the input must hold at least two bytes.
        int length = encoded.length - 2;
        byte decoded[] = new byte[length];
label0:
        {
            int k = guard;
            byte key[] = {
                45, 113, -50, -108, 5, 11, -3, 92, 76, 75, 
                   0, 94, 18, 31, -113, 26
            };
            int checksum = 0;
            {
                for(int n = 0; n < length; n++)
                {
                    // Each byte is XORed with a position term (n*13) and key[(n*7+3) mod 16], then
                    // key[n mod 16] is subtracted, all kept within 0..255.
                    decoded[n] = (byte)(((encoded[n] & 0xff) ^ ((n * 13) & 0xff) ^ (key[(n * 7 + 3) & 15] & 0xff)) - (key[n & 15] & 0xff) & 0xff);
                    // Overflow during the loop is harmless, because only the low 16 bits are
                    // compared and multiply-add keeps those exact.
                    checksum = checksum * 31 + (decoded[n] & 0xff);
                }

                checksum &= 0xffff;
                // The stored checksum is big-endian: encoded[length] is the high byte.
                if(checksum == ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff))
                    break label0;
            }
            return "";
        }
        try
        {
            // Any failure while building the UTF-8 string also yields an empty string.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    private static void initPackedConstants()
    {
        int i = guard;
        final byte encoded[] = {
            -71, 124, -91, -1, 0, 0
        };
        packedConstants = decode(encoded);
    }

    public final void drawTile(int frame, int x, int y, int transform, int anchor, ScaledGraphics g)
    {
        int l = guard;
        // Out-of-range frames draw nothing; a valid frame's source rectangle is frameWidth by
        // frameHeight at its offset row.
        if(frame >= 0 && frame < frameCount)
            g.drawRegion(image, constants[0], frameOffsets[frame], frameWidth, frameHeight, transform, x, y, anchor);
    }

}
