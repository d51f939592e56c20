/*
 * Stand-in for linphone's org.linphone.mediastream.Compatibility (part of the native SIP stack, not
 * served here): the two contact look-ups the app calls, read from Android's contacts provider.
 */
package org.linphone.mediastream;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public final class Compatibility {
    private Compatibility() {
    }

    /** The phone numbers and SIP addresses of a contact. */
    public static List<String> extractContactNumbersAndAddresses(String id, ContentResolver cr) {
        List<String> list = new ArrayList<>();
        Cursor c = cr.query(ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1 },
                ContactsContract.Data.CONTACT_ID + " = ?", new String[] { id }, null);
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                String mime = c.getString(0);
                String value = c.getString(1);
                if (value == null) {
                    continue;
                }
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                    list.add(value);
                } else if (ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE.equals(mime)) {
                    list.add(value.startsWith("sip:") ? value : "sip:" + value);
                }
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The display name of a contact, or null. */
    public static String refreshContactName(ContentResolver cr, String id) {
        Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts.DISPLAY_NAME },
                ContactsContract.Contacts._ID + " = ?", new String[] { id }, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
