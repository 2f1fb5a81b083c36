/*
 * Plain holder of one short and two byte fields; the constructor sets nothing, so callers fill
 * every field themselves.
 */
package app.menu;

public final class FrameInfo
{
    public short value;
    public byte kind;
    public byte level;
    
    public FrameInfo()
    {
        
    }
}
