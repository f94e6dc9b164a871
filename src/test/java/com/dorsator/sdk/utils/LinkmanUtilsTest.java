/*
 * Runs LinkmanUtils.getContacts under Robolectric against a contacts provider registered at
 * ContactsContract.AUTHORITY. The provider's query enforces READ_CONTACTS, as the system provider
 * does. The test grants only WRITE_CONTACTS, so the lookup is refused, and it expects the queried
 * number back unchanged.
 */
package com.dorsator.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The caller-name lookup PhoneReceiver makes for a ringing call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkmanUtilsTest {

    /** The contacts provider as the system has it: reading needs READ_CONTACTS. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Throws SecurityException unless the caller holds READ_CONTACTS.
            getContext().enforceCallingOrSelfPermission(Manifest.permission.READ_CONTACTS, "contacts");
            // When permitted, the query returns a null cursor, so no row is ever found.
            return null;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void writeOnlyContactsPermissionGivesTheNumberBack() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // WRITE_CONTACTS does not include read access, so the query above throws.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // The test expects getContacts to absorb the refusal and return the number itself as the
        // name.
        assertEquals("13800138000", LinkmanUtils.getContacts(app, "13800138000"));
    }
}
