/*
 * Works on the device address book through ContactsContract. contactExists matches a number with a
 * phone lookup query. insertContact writes a new local contact with one name and one mobile number
 * in a single batch.
 */
package com.rentedex.collie.util

import android.content.ContentProviderOperation
import android.content.Context
import android.net.Uri
import android.provider.ContactsContract

/** Looks up and adds phone contacts (needs READ_CONTACTS / WRITE_CONTACTS). */
object AddressBookUtil {

    fun contactExists(context: Context, phone: String): Boolean {
        // An empty number returns false without querying.
        if (phone.isEmpty()) return false
        // Uri.encode keeps characters such as spaces or '#' from breaking the lookup path.
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone))
        // PhoneLookup matches numbers by phone-number rules rather than exact text; use closes the
        // cursor, and any row means the number exists.
        context.contentResolver.query(uri, arrayOf(ContactsContract.PhoneLookup._ID), null, null, null)
            ?.use { return it.moveToFirst() }
        return false
    }

    fun insertContact(context: Context, name: String?, phone: String) {
        // The name and number rows back-reference op 0's result as their raw contact id; null
        // account fields make a device-local contact, and a null name falls back to the number.
        val ops = arrayListOf(
            ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build(),
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name ?: phone)
                .build(),
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build()
        )
        // The operations are applied together; a failing operation throws instead of returning
        // quietly.
        context.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
    }
}
