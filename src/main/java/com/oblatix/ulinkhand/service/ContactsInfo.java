/*
 * Builds an in-memory lookup from phone number to contact name by reading the device's contacts
 * provider and then the SIM card's contact table, and answers name lookups for a given number.
 * Numbers are normalized the same way when stored and when queried, so spaces and a +86 prefix do
 * not prevent a match. The single instance keeps the map across calls; reads add to it and never
 * clear it.
 */
package com.oblatix.ulinkhand.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.ArrayMap;

public class ContactsInfo {
    private String TAG = "ContactInfo";
    private Context context;

    private static ContactsInfo contactInfo;
    /**
     * Keys are normalized numbers and values are display names; a later entry with the same
     * normalized number replaces the earlier name.
     */
    ArrayMap<String, String> map = new ArrayMap<>();
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    private ContactsInfo(Context context) {
        this.context = context;
    }

    public static ContactsInfo getInstance(Context context) {
        if (contactInfo == null) {
            synchronized (ContactsInfo.class) {
                if (contactInfo == null) {
                    contactInfo = new ContactsInfo(context);
                }
            }
        }
        return contactInfo;
    }

    //得到手机通讯录联系人信息
    public void getPhoneContacts() {
        ContentResolver resolver = context.getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);

        // A null cursor leaves the map unchanged.
        if (phoneCursor == null) {
            return;
        }
        // Column 1 is the number and column 0 the name, following the order of PHONES_PROJECTION.
        while (phoneCursor.moveToNext()) {
            //得到手机号码
            String phoneNumber = phoneCursor.getString(1);
            if (TextUtils.isEmpty(phoneNumber)) {
                continue;
            }
            // 得到联系人名称
            String contactName = phoneCursor.getString(0);

            map.put(extractNumber(phoneNumber), contactName);
        }
        phoneCursor.close();
    }

    //得到手机SIM卡联系人人信息

    public void getSIMContacts() {
        ContentResolver resolver = context.getContentResolver();
        //获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
                null);

        // 当手机SIM卡已装有号码
        if (phoneCursor == null) {
            return;
        }
        while (phoneCursor.moveToNext()) {
            // 得到手机号码
            String phoneNumber = phoneCursor.getString(1);
            if (TextUtils.isEmpty(phoneNumber)) {
                continue;
            }
            // 得到联系人名称
            String contactName = phoneCursor.getString(0);

            map.put(extractNumber(phoneNumber), contactName);
        }

        phoneCursor.close();
    }

    /**
     * The number is stripped of spaces and "+86" as the stored keys are, then matched exactly.
     */
    public String queryNumber(String phoneNumber) {
        return phoneNumber == null ? null : map.get(extractNumber(phoneNumber));
    }

    /**
     * Removes every space and every "+86" anywhere in the string, so "+86 10 1234" becomes
     * "101234".
     */
    private String extractNumber(String number) {
        if (number.contains(" ")) {
            number = number.replace(" ", "");
        }
        if (number.contains("+86")) {
            number = number.replace("+86", "");
        }
        return number;
    }

    /**
     * Phone contacts are read first, so a SIM entry with the same normalized number overwrites the
     * phone contact's name.
     */
    public void startReadContacts() {
        getPhoneContacts();
        getSIMContacts();
    }
}
