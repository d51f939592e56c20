/*
 * Registers in-memory providers under the contacts and call-log authorities before the lazily
 * loaded application exists. The first getApplication call then creates MyApplication, whose
 * startup reads those rows into the shared contact and call-log lists. The test checks the merged
 * contacts, pinyin, normalised numbers and caller areas. Two more tests open the caller-location
 * database after its file is deleted and check the prefix lookup on sample numbers.
 */
package com.talsalia.yiqitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.talsalia.yiqitong.bean.CallLogInfo;
import com.talsalia.yiqitong.bean.ContactInfo;
import com.talsalia.yiqitong.db.CallerLocDbOpenHelper;
import com.talsalia.yiqitong.mode.CallLocation;
import com.talsalia.yiqitong.mode.ContactMode;
import com.talsalia.yiqitong.presenter.PresenterCalllog;
import com.talsalia.yiqitong.presenter.PresenterContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The application starts: MyApplication, created from the manifest, reads the host's contacts and call log. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartupJobsTest {

    /** Stands in for the host's Contacts / CallLog provider: answers its rows for the asked columns. */
    static class HostProvider extends ContentProvider {
        /**
         * Names the position of each value passed to row(); query looks up every projected column
         * here.
         */
        final List<String> columns;
        final List<Object[]> rows = new ArrayList<>();

        HostProvider(String... columns) { this.columns = Arrays.asList(columns); }

        /**
         * Returns this so rows can be chained. Row length is not checked, so a row shorter than
         * columns fails later, inside query.
         */
        HostProvider row(Object... values) { rows.add(values); return this; }

        /**
         * Ignores selection, arguments and sort order and returns every row in insertion order,
         * keeping only the projected columns. Example: with columns (CONTACT_ID, DISPLAY_NAME,
         * NUMBER) and projection {NUMBER, CONTACT_ID}, the first row comes out as {"138 0010
         * 5678", "7"}. A projected name not in columns gives indexOf -1 and an
         * ArrayIndexOutOfBoundsException.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] r : rows) {
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) out[i] = r[columns.indexOf(projection[i])];
                c.addRow(out);
            }
            return c;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void applicationFillsContactsAndCallLogFromTheHost() {
        // Must run before the first getApplication call; with LazyApplication ON, that call is
        // what creates the application and starts its reads.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY,
                new HostProvider(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER)
                        .row("7", "张三", "138 0010 5678").row("7", "张三", "021-66668888").row("9", "Amy", "0755 8888 1234"));
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY,
                new HostProvider(CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                        CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION)
                        .row("2", "13800105678", "张三", CallLog.Calls.OUTGOING_TYPE, 2000L, 65L).row("1", "99999", null, CallLog.Calls.MISSED_TYPE, 1000L, 0L));

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication); // created from the manifest now

        ArrayList<ContactInfo> contacts = PresenterContact.mContactsInfos;
        // The presenter and the mode must hold the same list instance, not copies.
        assertSame(contacts, ContactMode.mContactsInfos);
        assertEquals(2, contacts.size());
        ContactInfo zhang = contacts.get(0);
        assertEquals("张三", zhang.getName());
        assertEquals("zhangsan", zhang.getPinYin());
        assertEquals("13800105678", zhang.getPhone1());
        assertEquals(Arrays.asList("13800105678", "02166668888"), zhang.getPhones());
        // The area comes from the first number, the one phone1 holds.
        assertEquals("北京", zhang.getPhoneAera());
        assertEquals("广东 深圳", contacts.get(1).getPhoneAera());

        ArrayList<CallLogInfo> calls = PresenterCalllog.mCallLogInfos;
        assertEquals(2, calls.size());
        assertEquals("张三", calls.get(0).getName());
        assertEquals(65L, calls.get(0).getDuration());
        assertEquals("北京", calls.get(0).getPhoneAera());
        assertEquals("", calls.get(1).getName());
        assertEquals("", calls.get(1).getPhoneAera());
        // Startup also leaves the caller-location database file in the app's database directory.
        assertTrue(MyApplication.mInstance.getDatabasePath("callerloc.db").exists());
    }

    @Test
    public void callerLocationDatabaseOpensWhenItsFileIsGone() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Removes the file so the helper has to create the database afresh rather than open an
        // existing one.
        app.deleteDatabase(CallerLocDbOpenHelper.DB_NAME);
        android.database.sqlite.SQLiteDatabase db = new CallerLocDbOpenHelper(app).getReadableDatabase();
        assertEquals(1, db.getVersion());
        db.close();
    }

    @Test
    public void callerLocationByLongestPrefix() {
        CallLocation loc = new CallLocation(RuntimeEnvironment.getApplication());
        // The "+86" prefix, spaces and hyphens must be dropped before matching.
        assertEquals("北京", loc.getLocation("+86 138-0010-1234"));
        assertEquals("广东 深圳", loc.getLocation("075512345678"));
        assertEquals("广东 广州", loc.getLocation("02012345678"));
        assertEquals("上海", loc.getLocation("13802101234"));
        assertEquals("", loc.getLocation("13312345678"));
        assertEquals("", loc.getLocation("12"));
    }
}
