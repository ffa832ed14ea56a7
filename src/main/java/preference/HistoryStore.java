package preference;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Story titles used before, kept in the "History" record store, one title a record.
 */
public final class HistoryStore {

    /**
     * The only entry while there is no history; StoryDescriptionForm never copies it into a title.
     */
    public static final String EMPTY_RECORD = "No History";

    private Vector entries = new Vector();

    public HistoryStore() {
        try {
            RecordStore rs = RecordStore.openRecordStore("History", true);
            // save() writes the records anew, so their IDs run from 1 without gaps.
            for (int id = 1; id <= rs.getNumRecords(); id++) {
                entries.addElement(new String(rs.getRecord(id)));
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String[] getEntries() {
        if (entries.size() == 0) {
            return new String[] {EMPTY_RECORD};
        }
        String[] list = new String[entries.size()];
        entries.copyInto(list);
        return list;
    }

    public final void addEntry(String title) {
        entries.addElement(title);
    }

    /**
     * The store is deleted and written again, as PreferenceStore.save does, so record IDs restart
     * at 1 in entry order.
     */
    public final void save() {
        try {
            RecordStore.deleteRecordStore("History");
        } catch (Exception e) {
            // no history saved yet
        }
        try {
            RecordStore rs = RecordStore.openRecordStore("History", true);
            for (int i = 0; i < entries.size(); i++) {
                byte[] record = ((String) entries.elementAt(i)).getBytes();
                rs.addRecord(record, 0, record.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
