/*
 * Reads the device contacts once into a static map from phone number to display name, then answers
 * number lookups from that map. The map is shared by every caller, and getContacts fills it on
 * first use.
 */
package com.dorsator.sdk.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

public class LinkmanUtils {


    private static final HashMap<String, String> namesByNumber = new HashMap<>();


    /**
     * 需要通讯录权限，下边代码是把通讯录信息存入map中，因为要频繁的查询哦
     */

    public static void getSystemLinkmanListData(Context context) {
        // Reading needs the read contacts permission; without it the cache stays empty.
        if (
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        ) {

            // The labeled block lets a null contacts cursor skip past the reading code without
            // returning early.
            label_outerloop:
            {

                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor == null) {

                    break label_outerloop;
                }
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    // Runs one phone query per contact, filtered by its _ID, to collect every
                    // number that contact has.
                    Cursor phone = contentResolver.query(
                            phoneUri,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                                    + contactId, null, null);
                    if (phone == null) {
                        continue;
                    }
                    while (phone.moveToNext()) {
                        String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        // Keys drop dashes and spaces, so 138-0000 0000 is stored as 13800000000.
                        // A null number becomes the empty key, and a number shared by two contacts
                        // keeps the name read last.
                        namesByNumber.put(phoneNumber == null ? "" : phoneNumber.replace("-", "").replace(" ", ""), name);

                    }
                    phone.close();
                }
                cursor.close();
            }
        }

    }

    /**
     * 传入电话号码，获得联系人；找不到时返回号码本身
     */
    public static String getContacts(Context context, String num) {

        // An empty map triggers a reload on every call, for example while the permission is still
        // missing.
        if (namesByNumber.isEmpty()) {

            getSystemLinkmanListData(context);
        }
        // num is matched as given, so it must already be free of dashes and spaces to hit a stored
        // key.
        if (namesByNumber.containsKey(num)) {

            return namesByNumber.get(num);
        }
        return num;
    }

}
