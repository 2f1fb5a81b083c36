/*
 * Plain holder pairing a label and value string with an integer id.
 */
package unnamed;

public final class RecordEntry
{

    public String recordLabel;
    public String recordValue;
    public int recordId;
}
