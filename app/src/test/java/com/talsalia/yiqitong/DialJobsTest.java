/*
 * Robolectric tests drive the dial screen, the call records and balance screens, and the dial,
 * contacts and call log tabs of MainActivity against the in-process Backend and a fake
 * Contacts/CallLog provider. setUp seeds one user keyed by ME, registers HostProvider for both
 * authorities and stores ME where the app reads the user's phone. Each test then builds activities
 * and polls the main looper with waitFor, because backend answers arrive asynchronously. The
 * provider's in-memory database lives for one test and is closed in tearDown. Static helpers open
 * tabs, press dial keys, read row texts and collect visible texts.
 */
package com.talsalia.yiqitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talsalia.yiqitong.UI.activity.dial.DialActivity;
import com.talsalia.yiqitong.UI.activity.dial.HuJiaoActivity;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.tools.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** The dial tab, callback calls, contacts and call log. */
@RunWith(RobolectricTestRunner.class)
public class DialJobsTest {
    /**
     * The signed-in user's phone: the key of the seeded row in the Backend users table, the value
     * put in prefs and UserConfig, and the caller of the seeded call records.
     */
    static final String ME = "13800000001";
    Application app;
    /**
     * A fresh provider per test, created in setUp; its database is closed in tearDown.
     */
    HostProvider host;

    /**
     * Stands in for the host's Contacts and CallLog providers on an in-memory database: raw contacts,
     * their data rows (name, numbers) and the calls; contacts, phones and phone_lookup are views.
     */
    static class HostProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database, so each provider starts empty
         * and nothing carries over between tests.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        /**
         * Builds the schema: contacts and phones are views, so they always reflect the current
         * raw_contacts and data rows without any copying.
         */
        HostProvider() {
            db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER)");
            db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                    + " mimetype TEXT, data1 TEXT, data2 TEXT)");
            // A contact's display_name comes from its data row with the name mimetype, taking
            // data1 and falling back to data2 when data1 is null.
            db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, (SELECT coalesce(d.data1, d.data2) FROM data d"
                    + " WHERE d.raw_contact_id = r._id AND d.mimetype = 'vnd.android.cursor.item/name') AS display_name"
                    + " FROM raw_contacts r");
            // The view joins on contacts._id = data.raw_contact_id, so each raw contact is its own
            // contact; data1 is exposed twice, as data1 and as number, so queries using either
            // column name work.
            db.execSQL("CREATE VIEW phones AS SELECT d._id AS _id, c._id AS contact_id, c.display_name AS display_name,"
                    + " d.data1 AS data1, d.data1 AS number FROM data d JOIN contacts c ON c._id = d.raw_contact_id"
                    + " WHERE d.mimetype = 'vnd.android.cursor.item/phone_v2'");
            // Holds the CallLog columns the app reads; name may be null for numbers that are not
            // in the contacts.
            db.execSQL("CREATE TABLE calls(_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
                    + " type INTEGER, date INTEGER, duration INTEGER)");
        }

        /**
         * Maps a URI to a table or view: any path under /data/phones goes to phones, anything else
         * to its first path segment, e.g. /raw_contacts/3 gives raw_contacts, /calls gives calls
         * and /phone_lookup/123 gives phone_lookup.
         */
        static String table(Uri uri) {
            String p = uri.getPath();
            return p.startsWith("/data/phones") ? "phones" : uri.getPathSegments().get(0);
        }

        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
            // A phone lookup is answered by an exact match of the URI's last segment against
            // phones.number, ignoring the caller's selection and sort; a number written
            // differently from the stored one finds nothing.
            if (table(uri).equals("phone_lookup")) {
                return db.query("phones", projection, "number = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
            }
            // All other tables and views take the caller's projection, selection, arguments and
            // sort unchanged.
            return db.query(table(uri), projection, sel, args, null, null, sort);
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // With "_id" as the null-column hack, an empty ContentValues still inserts a row,
            // which contact() relies on.
            long id = db.insert(table(uri), "_id", v);
            // Each raw contact gets contact_id equal to its own _id, so it is its own aggregate
            // contact; the returned URI ends in the new id, e.g. .../raw_contacts/1.
            if (table(uri).equals("raw_contacts")) db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = " + id);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }
        @Override public int delete(Uri uri, String s, String[] a) {
            int n = db.delete(table(uri), s, a);
            // Cascades by hand: name and phone rows whose raw contact is gone are removed, so a
            // deleted contact also drops out of the phones view and numbersOf.
            db.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)");
            return n;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Updates change nothing and report 0 rows.
         */
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /** Adds a contact with its numbers; returns its id. */
        String contact(String name, String... numbers) {
            // Goes through insert so contact_id is set; in a fresh database the first contact gets
            // id 1.
            long id = Long.parseLong(insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment());
            // The name row is written first, then one phone row per number in argument order.
            db.execSQL("INSERT INTO data(raw_contact_id, mimetype, data1) VALUES(?, 'vnd.android.cursor.item/name', ?)",
                    new Object[]{id, name});
            for (String n : numbers) {
                db.execSQL("INSERT INTO data(raw_contact_id, mimetype, data1) VALUES(?, 'vnd.android.cursor.item/phone_v2', ?)",
                        new Object[]{id, n});
            }
            // Notifies observers of the Contacts URI so screens watching the contacts re-query.
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
            // Returned as a string because the details intent carries the id as a string, and
            // contactsAndCallLog... compares them directly.
            return String.valueOf(id);
        }

        /**
         * Writes straight to the calls table without notifying observers, so calls must be added
         * before a screen queries them.
         */
        void call(String number, String name, int type, long date, long duration) {
            db.execSQL("INSERT INTO calls(number, name, type, date, duration) VALUES(?,?,?,?,?)",
                    new Object[]{number, name, type, date, duration});
        }

        /** The numbers of the contacts named name, one string per contact. */
        java.util.List<String> numbersOf(String name) {
            java.util.List<String> out = new java.util.ArrayList<>();
            // group_concat joins each contact's numbers with commas, one row per contact; a
            // contact with two numbers gives a single "a,b" entry, and no matching contact gives
            // an empty list.
            Cursor c = db.rawQuery("SELECT group_concat(data1, ',') FROM phones WHERE display_name = ? GROUP BY contact_id",
                    new String[]{name});
            while (c.moveToNext()) out.add(c.getString(0));
            c.close();
            return out;
        }
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        JsonObject u = new JsonObject();
        u.addProperty("uid", "10001");
        u.addProperty("phone", ME);
        u.addProperty("pwd", "123456");
        u.addProperty("balance", 5);
        u.addProperty("valid_date", "2027-01-15");
        // The users table is keyed by phone; later tests change this same object, e.g. its balance
        // or its package.
        Backend.table("users").add(ME, u);
        app = RuntimeEnvironment.getApplication();
        host = new HostProvider();
        // Both authorities map to the same provider, so contacts and calls share one database.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, host);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, host);
        // ME is written to both prefs and UserConfig so code reading either source sees the same
        // user.
        SPUtils.put(app, "user_phone", ME);
        UserConfig.getInstance().phone = ME;
        // Every data source reports a 1000 ms duration and no preparation delay, so MediaPlayer
        // can prepare and play any source without a real sound file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @org.junit.After
    public void tearDown() {
        host.db.close();
    }

    /** Idles the main looper until cond holds, waiting for the backend's answer (bounded). */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Each pass runs the main looper's due tasks, where results posted from background threads
        // land, then checks the condition; the 50 ms sleep lets background work progress, and
        // after the last pass an AssertionError ends the test.
        for (int i = 0; i < 400; i++) { // at most about 20 s
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void callbackCallRingsClosesAfter11sAndShowsInMyCallRecords() throws Exception {
        // The phone_number extra is the number DialActivity shows in tv_number and dials.
        Intent intent = new Intent(app, DialActivity.class).putExtra("phone_number", "02088886666");
        ActivityController<DialActivity> c = Robolectric.buildActivity(DialActivity.class, intent).setup();
        DialActivity a = c.get();
        TextView hint = a.findViewById(R.id.tv_dial_hint);
        assertEquals("02088886666", ((TextView) a.findViewById(R.id.tv_number)).getText().toString());
        // Waits because the hint only changes once the backend has answered the call request.
        waitFor(() -> hint.getText().toString().startsWith("呼叫成功"));
        assertEquals("呼叫成功", ShadowToast.getTextOfLatestToast());
        AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode()); // the ringback plays
        // Exactly one record reaches the backend's callLog, with the dialled number as called.
        assertEquals(1, Backend.list("callLog").size());
        assertEquals("02088886666", Backend.list("callLog").get(0).getAsJsonObject().get("called").getAsString());

        // idleFor advances the looper clock: the screen is still open after 10 s and finishing
        // after 11 s, which pins the close delay between the two, and the audio mode is back to
        // normal once it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(!a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        // The call records screen loads from the backend; a count above 1 is needed because the
        // adapter also holds a footer item, so at least one record row has arrived.
        HuJiaoActivity h = Robolectric.buildActivity(HuJiaoActivity.class).setup().get();
        ListView list = h.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Measuring and laying out the list before calling getView gives the row a parent with
        // real bounds.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView num = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.num);
        // Row 0 is the call just placed, since it is the only record.
        assertEquals("02088886666", num.getText().toString());
    }

    @Test
    public void unreadableDownloadedRingPlaysTheBuiltInOne() throws Exception {
        // A three-byte file sits where the downloaded ring is read from, and addException makes
        // the shadow player throw IOException when that path is set as its source.
        java.io.File ring = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "data/ring.mp3");
        ring.getParentFile().mkdirs();
        java.nio.file.Files.write(ring.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addException(DataSource.toDataSource(ring.getPath()), new java.io.IOException("not a sound"));
        java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        // Every MediaPlayer the app creates is collected so the assertion can look for one that is
        // playing.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(p));
        // DialADMode.sounds is a static shared across tests, so the old value is saved here and
        // restored in the finally block.
        String sounds = com.talsalia.yiqitong.mode.DialADMode.sounds;
        com.talsalia.yiqitong.mode.DialADMode.sounds = "http://app.example/ring.mp3";
        try {
            Intent intent = new Intent(app, DialActivity.class).putExtra("phone_number", "02088886666");
            TextView hint = Robolectric.buildActivity(DialActivity.class, intent).setup().get().findViewById(R.id.tv_dial_hint);
            waitFor(() -> hint.getText().toString().startsWith("呼叫成功"));
            // Some player is playing even though the downloaded file could not be read, which is
            // the built-in ring taking over.
            assertTrue(players.stream().anyMatch(android.media.MediaPlayer::isPlaying));
        } finally {
            com.talsalia.yiqitong.mode.DialADMode.sounds = sounds;
        }
    }

    @Test
    public void callWithoutNetworkSaysSo() throws Exception {
        // A null active network makes the device look offline.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Intent intent = new Intent(app, DialActivity.class).putExtra("phone_number", "02088886666");
        Robolectric.buildActivity(DialActivity.class, intent).setup();
        // One idle is enough here: the toast appears without a backend round trip, and no record
        // reaches the callLog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络不可用,请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Backend.list("callLog").size());
    }

    @Test
    public void callRefusedWithoutBalanceSaysWhyAndRecordsNothing() throws Exception {
        // Changes the seeded user in place, so the backend sees a zero balance on this call.
        Backend.table("users").getAsJsonObject(ME).addProperty("balance", 0);
        Intent intent = new Intent(app, DialActivity.class).putExtra("phone_number", "02088886666");
        DialActivity a = Robolectric.buildActivity(DialActivity.class, intent).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("余额不足,请充值", ShadowToast.getTextOfLatestToast());
        // The hint keeps its initial waiting text because the refusal never reaches the success
        // step.
        assertEquals("正在呼叫,请稍候...", ((TextView) a.findViewById(R.id.tv_dial_hint)).getText().toString());
        assertEquals(0, Backend.list("callLog").size());
    }

    @Test
    public void callbackNumbersBecomeOneContactReplacedWhenTheyChange() throws Exception {
        // The contact holding the callback numbers is named by the app_name_line string resource.
        String line = app.getString(R.string.app_name_line);
        // LoadPhone2 is built only for its side effect of writing that contact.
        new com.talsalia.yiqitong.UI.activity.dial.LoadPhone2(app);
        // First run: one contact with both callback numbers from the backend's default dial data.
        waitFor(() -> host.numbersOf(line).equals(java.util.Arrays.asList("02000000001,02000000002")));

        // After the backend's callbackNum changes, a second LoadPhone2 leaves still exactly one
        // contact with only the new number, so the old contact is replaced rather than joined by a
        // second one.
        Backend.table("dial").addProperty("callbackNum", "02000000009");
        new com.talsalia.yiqitong.UI.activity.dial.LoadPhone2(app);
        waitFor(() -> host.numbersOf(line).equals(java.util.Arrays.asList("02000000009")));
    }

    @Test
    public void balanceShowsAccountAndMyCallRecordsPageByPage() throws Exception {
        JsonObject pack = new JsonObject();
        pack.addProperty("setmeal", "月卡300分钟");
        pack.addProperty("exp_time", "2027-01-31");
        Backend.table("users").getAsJsonObject(ME).add("package", pack);
        // Seeds 17 records; called is "0201000" + (1000 + i), so i = 1 gives 02010001001 and i =
        // 17 gives 02010001017, and calltime runs from 61 to 77.
        for (int i = 1; i <= 17; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("caller", ME);
            row.addProperty("called", "0201000" + (1000 + i));
            row.addProperty("calltime", String.valueOf(60 + i));
            row.addProperty("calltype", "callback");
            row.addProperty("starttime", "2026-12-01 10:00:00");
            row.addProperty("endtime", "2026-12-01 10:01:00");
            row.addProperty("prefixprice", "0.10");
            row.addProperty("price", "0.20");
            Backend.list("callLog").add(row);
        }
        com.talsalia.yiqitong.UI.activity.balance.BalanceActivity b =
                Robolectric.buildActivity(com.talsalia.yiqitong.UI.activity.balance.BalanceActivity.class).setup().get();
        TextView balance = b.findViewById(R.id.tv_user_balance);
        // Waits for the account to load, then checks the balance, validity, package name, package
        // expiry and phone against the seeded user and package.
        waitFor(() -> balance.getText().length() > 0);
        assertEquals("5", balance.getText().toString());
        assertEquals("2027-01-15", ((TextView) b.findViewById(R.id.tv_user_balance_validity)).getText().toString());
        assertEquals("月卡300分钟", ((TextView) b.findViewById(R.id.tv_user_mingc)).getText().toString());
        assertEquals("2027-01-31", ((TextView) b.findViewById(R.id.tv_user_shijian)).getText().toString());
        assertEquals(ME, ((TextView) b.findViewById(R.id.tv_user_number)).getText().toString());

        // The title's right-hand icon starts the call records screen; its recorded intent is
        // reused to build that screen.
        b.findViewById(R.id.iv_title_right2).performClick();
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(HuJiaoActivity.class.getName(), next.getComponent().getClassName());
        HuJiaoActivity h = Robolectric.buildActivity(HuJiaoActivity.class, next).setup().get();
        com.talsalia.yiqitong.UI.widget.LoadListView list = h.findViewById(R.id.list_view);
        // One page is 15 rows, so the first load shows 15 of 17 records plus the footer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 16); // 15 rows and the footer
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.num);
        // Row 0 is i = 17, the last record added.
        assertEquals("02010001017", first.getText().toString()); // newest first
        list.measure(0, 0);
        list.layout(0, 0, 480, 20000); // every row in sight: the user is at the end of the list
        // Reports a scroll ending at rest; with every row visible the list loads the next page,
        // adding the last 2 records for 17 rows plus the footer, 18 items.
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 18);
        TextView last = (TextView) list.getAdapter().getView(16, null, list).findViewById(R.id.num);
        // Position 16 is the oldest record, i = 1.
        assertEquals("02010001001", last.getText().toString());
    }

    /** Opens a tab of MainActivity by its button in the tab bar; the tab's list. */
    static ListView tab(MainActivity m, int button) {
        // Idling after the click lets the tab switch run; the contacts and call log tabs both put
        // their list under the id lv_list.
        m.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return m.findViewById(R.id.lv_list);
    }

    static String rowText(ListView list, int position, int id) {
        // Builds a fresh row view through the adapter with no view to reuse and reads one
        // TextView, so the list need not be laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void contactsAndCallLogTabsOpenDetailsWithPlaceCallsAndDelete() throws Exception {
        // Two contacts and three calls: an outgoing call of 65 s and a missed call to 张三, and an
        // incoming call from a number with no contact and a null name, which has the latest date.
        String zhang = host.contact("张三", "13800105678");
        host.contact("Amy", "075588881234");
        host.call("13800105678", "张三", CallLog.Calls.OUTGOING_TYPE, 1765000000000L, 65);
        host.call("13800105678", "张三", CallLog.Calls.MISSED_TYPE, 1765100000000L, 0);
        host.call("02012345678", null, CallLog.Calls.INCOMING_TYPE, 1765200000000L, 30);

        MainActivity m = main();
        // Waits for the callback-line contact that MainActivity's start writes, which is why the
        // contacts tab then lists 3 entries: the two seeded contacts and that line.
        waitFor(() -> host.numbersOf(app.getString(R.string.app_name_line)).size() == 1); // LoadPhone2's line
        ListView list = tab(m, R.id.tv_contact);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Amy", rowText(list, 0, R.id.tv_name));
        assertEquals("张三", rowText(list, 1, R.id.tv_name));
        assertEquals("北京", rowText(list, 1, R.id.tv_area));
        // The click starts the details screen from the application context; its ContactsInfo extra
        // is a list of name, number, contact id and source tag.
        list.performItemClick(null, 1, 1);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(java.util.Arrays.asList("张三", "13800105678", zhang, "ContactsInfo"),
                details.getSerializableExtra("ContactsInfo"));

        ListView callList = tab(m, R.id.tv_calllog);
        assertEquals(3, callList.getAdapter().getCount());
        // The call log shows the newest call first, and a number with no contact is shown by its
        // number.
        assertEquals("02012345678", rowText(callList, 0, R.id.tv_name));
        assertEquals("广东 广州", rowText(callList, 0, R.id.tv_area));
        callList.performItemClick(null, 0, 0);
        Intent stranger = shadowOf(app).getNextStartedActivity();
        // A stranger's details carry an empty name, id "0" and the call log source tag.
        assertEquals(java.util.Arrays.asList("", "02012345678", "0", "CALLLOG_FRAGMENT"),
                stranger.getSerializableExtra("ContactsInfo"));

        // A number not in contacts opens on its call log and can be added to the contacts.
        com.talsalia.yiqitong.UI.activity.ContactDetailsActivity d = Robolectric.buildActivity(
                com.talsalia.yiqitong.UI.activity.ContactDetailsActivity.class, stranger).setup().get();
        // Opened from the call log, the details screen shows the number as its title and starts on
        // pager page 1, the call history.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("02012345678", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, ((android.support.v4.view.ViewPager) d.findViewById(R.id.contacts_vp)).getCurrentItem());
        assertTrue(texts(d.findViewById(R.id.contacts_vp)).contains("呼入"));
        // The title's right-hand button shows the edit dialog; for a stranger its edit entry
        // offers adding to contacts and starts an ACTION_INSERT with the number as PHONE.
        d.findViewById(R.id.tv_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View edit = dialogView(d, R.id.tv_edit_contacts);
        assertEquals("添加到联系人", ((TextView) edit).getText().toString());
        edit.performClick();
        Intent insert = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("02012345678", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // A contact: its details with the caller's place, its call history, and delete.
        d = Robolectric.buildActivity(com.talsalia.yiqitong.UI.activity.ContactDetailsActivity.class, details).setup().get();
        // Opened from the contacts list, the title is the name and the first page shows the number
        // and its place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张三", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        java.util.List<String> shown = texts(d.findViewById(R.id.contacts_vp));
        assertTrue(shown.toString(), shown.contains("13800105678") && shown.contains("北京"));
        d.findViewById(R.id.tv_calllog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown = texts(d.findViewById(R.id.contacts_vp));
        // After switching to the history page: the outgoing and missed calls, and 65 s shown as 1
        // minute 5 seconds (65 = 1 × 60 + 5).
        assertTrue(shown.toString(), shown.contains("呼出") && shown.contains("未接") && shown.contains("1分5秒"));
        d.findViewById(R.id.tv_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete goes through the edit dialog and then a confirming AlertDialog; confirming shows
        // a toast, removes the contact from the provider and closes the screen within 3 s.
        dialogView(d, R.id.tv_delete_contacts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.numbersOf("张三").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(d.isFinishing());
    }

    /**
     * Needs the edit dialog already shown (title-right click, then idle); otherwise no fragment
     * has the tag ContactsEditDialogFragment and f is null.
     */
    static android.view.View dialogView(android.support.v4.app.FragmentActivity a, int id) {
        android.support.v4.app.DialogFragment f = (android.support.v4.app.DialogFragment)
                a.getSupportFragmentManager().findFragmentByTag("ContactsEditDialogFragment");
        return f.getDialog().findViewById(id);
    }

    /** The texts of the visible TextViews under v. */
    static java.util.List<String> texts(android.view.View v) {
        // Walks the tree depth first; a view that is not VISIBLE is skipped together with
        // everything under it.
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v.getVisibility() != android.view.View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            // For a ViewPager only the current page's fragment view is walked, taken from its
            // FragmentPagerAdapter, not the pager's own children.
            if (g instanceof android.support.v4.view.ViewPager) {
                android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) g;
                android.support.v4.app.FragmentPagerAdapter ad = (android.support.v4.app.FragmentPagerAdapter) vp.getAdapter();
                return texts(ad.getItem(vp.getCurrentItem()).getView());
            }
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }

    /** Starts MainActivity on its dial tab, as the launcher does after the splash. */
    static MainActivity main() {
        // Robolectric only records startService calls, so the loop drains every recorded service
        // intent and creates LinphoneService by hand; the others are dropped, and the loop ends
        // when no recorded intent is left.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (s.getComponent().getClassName().endsWith("LinphoneService")) {
                Robolectric.buildService(com.talsalia.yiqitong.linpone.LinphoneService.class, s).create();
            }
        }
        // Runs the tasks posted during start-up before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    static void press(MainActivity m, String keys) {
        for (char k : keys.toCharArray()) {
            // Each character names a button "iv_dial_" + character, looked up by resource name;
            // keys must only hold characters that have such a button.
            m.findViewById(m.getResources().getIdentifier("iv_dial_" + k, "id", m.getPackageName())).performClick();
        }
    }

    @Test
    public void dialPadTypesPastesDeletesListsMatchesAndDials() throws Exception {
        host.contact("张三", "13800105678");
        host.contact("Amy", "075588881234");
        // The dial mode is stored before main() so it is already in place when MainActivity
        // starts.
        new com.talsalia.yiqitong.linpone.ConfigManager(app).setDialMode(2); // 回拨
        MainActivity m = main();
        android.widget.EditText num = m.findViewById(R.id.et_call_num);
        ListView matches = m.findViewById(R.id.lv_calllog);
        press(m, "1380");
        assertEquals("1380", num.getText().toString());
        // Typing shows the match list; of the two contacts only 张三's number has 1380 at its start.
        assertEquals(android.view.View.VISIBLE, matches.getVisibility());
        waitFor(() -> matches.getAdapter().getCount() == 1);
        assertEquals("张三", rowText(matches, 0, R.id.tv_name));
        // "1380" plus these 11 digits makes 15, but the field keeps the first 12, "138001056789";
        // one delete then leaves the 11-digit number that bt_dial sends to DialActivity.
        press(m, "01056789999");
        assertEquals("138001056789", num.getText().toString()); // at most 12 digits
        m.findViewById(R.id.bt_del_number).performClick();
        assertEquals("13800105678", num.getText().toString());
        m.findViewById(R.id.bt_dial).performClick();
        Intent call = shadowOf(m).getNextStartedActivity();
        assertEquals(DialActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13800105678", call.getStringExtra("phone_number"));

        // Eleven deletes clear the 11-digit number.
        for (int i = 0; i < 11; i++) m.findViewById(R.id.bt_del_number).performClick();
        assertEquals("", num.getText().toString());
        android.content.ClipboardManager clip = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Pasting "0755 8888 1234" drops the spaces, gives 075588881234 and matches Amy; clicking
        // that match starts a call to her number.
        clip.setPrimaryClip(android.content.ClipData.newPlainText("n", "0755 8888 1234"));
        m.findViewById(R.id.iv_dial_set).performClick();
        assertEquals("075588881234", num.getText().toString());
        waitFor(() -> matches.getAdapter().getCount() == 1 && rowText(matches, 0, R.id.tv_name).equals("Amy"));
        matches.performItemClick(null, 0, 0); // a listed contact dials
        assertEquals("075588881234", shadowOf(m).getNextStartedActivity().getStringExtra("phone_number"));
        // Clipboard text with characters other than digits and spaces is refused with a toast.
        clip.setPrimaryClip(android.content.ClipData.newPlainText("n", "call 110"));
        m.findViewById(R.id.iv_dial_set).performClick();
        assertEquals("包含电话号码以外的东西，无法粘贴", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedNumberOpensTheInsertContactScreen() throws Exception {
        MainActivity m = main();
        // Eleven digits, under the 12-digit cap; the add-contact icon starts an ACTION_INSERT of
        // the raw contact type carrying the typed number as PHONE.
        press(m, "02166668888");
        m.findViewById(R.id.iv_add_contacts).performClick();
        Intent insert = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, insert.getType());
        assertEquals("02166668888", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void dialTabAdsFillThePagerAndOpenTheirLinks() throws Exception {
        // Registers an activity for the ad's link so starting ACTION_VIEW on it can resolve.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://agent.example/vts/act1"));
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "host.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browse, browser);
        MainActivity m = main();
        android.support.v4.view.ViewPager ads = m.findViewById(R.id.ads_dial_vp);
        // The pager gets one page per ad, 3 here, and ll_points one indicator per page.
        waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 3);
        assertEquals(3, ((android.view.ViewGroup) m.findViewById(R.id.ll_points)).getChildCount());
        // Layout creates the pager's child views so the first page can be clicked.
        ads.measure(0, 0);
        ads.layout(0, 0, 480, 200);
        ads.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://agent.example/vts/act1", opened.getDataString());
        // Loading the dial tab also writes the marquee text into prefs.
        assertEquals("充值送话费，推荐好友得奖励", SPUtils.get(app, "marquee", ""));
    }

    @Test
    public void updateCheckDownloadsANewerVersionForTheInstaller() throws Exception {
        // The shenji preference is written before each start; with it, MainActivity's start brings
        // up the update dialog when the backend offers a newer version.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("shenji", "1").commit();
        main();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda keep the intent; each poll consumes the next started
        // activity until one is an ACTION_VIEW.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer intent points at the downloaded file, named after the offered version and
        // not empty.
        java.io.File apk = new java.io.File(install[0].getData().getPath());
        assertEquals("app-1.1.apk", apk.getName());
        assertTrue(apk.length() > 0);

        // Already the newest version: nothing is offered.
        Backend.table("account").getAsJsonObject("app").addProperty("version", "1.0");
        // Clearing the latest dialog makes a null afterwards mean that no dialog was shown on the
        // second start.
        org.robolectric.shadows.ShadowDialog.reset();
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("shenji", "1").commit();
        main();
        // Nothing can be waited for when no dialog should appear, so the looper runs for a fixed
        // 40 passes of about 50 ms each.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null);
    }
}
