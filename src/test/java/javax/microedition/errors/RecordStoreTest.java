package javax.microedition.errors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;
import com.solsatra.android.wrapper.ConfigFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(MidletTestRunner.class)
public class RecordStoreTest {

    @Test
    public void recordsAreKeptAcrossOpensUntilTheStoreIsDeleted() throws Exception {
        ConfigFlags.setContext(RuntimeEnvironment.getApplication());
        a_2 store = a_2.openRecordStore("save", true);
        assertEquals(1, store.addRecord(new byte[] {9, 1, 2, 9}, 1, 2));
        assertEquals(2, store.addRecord(new byte[] {3}, 0, 1));
        store.setRecord(1, new byte[] {4, 5, 6}, 0, 3);
        a_2.closeRecordStore();

        a_2 again = a_2.openRecordStore("save", false);
        assertEquals(2, again.getNumRecords());
        assertArrayEquals(new byte[] {4, 5, 6}, again.getRecord(1));
        assertArrayEquals(new byte[] {3}, again.getRecord(2));
        try {
            again.getRecord(3);
            fail("record 3 does not exist");
        } catch (BaseDataException expected) {
        }

        a_2.deleteRecordStore("save");
        try {
            a_2.openRecordStore("save", false);
            fail("the store was deleted");
        } catch (BaseDataException expected) {
        }
    }
}
