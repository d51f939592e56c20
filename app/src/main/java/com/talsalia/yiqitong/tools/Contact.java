/*
 * Address-book entry holding an id, a display name and a phone number, plus an optional photo and
 * LinphoneFriend. Only the (id, name, num) constructor derives sort_key from the first character
 * of the name, name_title from its last two characters, and a random icon index. The numbers or
 * addresses list is created lazily and is reloaded, together with the name, by refresh through
 * Linphone's Compatibility.
 */
package com.talsalia.yiqitong.tools;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.linphone.core.LinphoneFriend;
import org.linphone.mediastream.Compatibility;

public class Contact {
    public String id;
    public String name;
    public transient Uri photoUri;
    public transient Bitmap photo;
    private static final long serialVersionUID = 3790717505065723499L;
    public LinphoneFriend friend;
    public String num;
    public String sort_key;
    public String name_num;
    public String name_first_letter;
    public String name_pinyin;
    public String name_title;

	/**
	 * Stays 1 unless the three-argument constructor picks a value from 1 to 5.
	 */
	public int icon = 1;
    /**
     * Applied to one character, so it matches a single digit.
     */
    private static String reg_num = "^[0-9]$";// 数字
    private static String reg_word = "^[a-zA-Z]";// 字母
    public List<String> numerosOrAddresses;


    public Contact() {}

    public Contact(String id, String name, Uri photoUri) {
        this.id = id;
        this.name = name;
        this.photoUri = photoUri;
        this.photo = null;
    }

    /**
     * name must be non-null and non-empty, because substring(0, 1) is taken.
     */
    public Contact(String id, String name, String num) {
        this.name = name;
        this.id = id;
        this.num = num;
        String temp = name.substring(0, 1);
        // Contacts whose name starts with a digit are grouped under "@".
        if (temp.matches(reg_num)) {
            sort_key = "@";
        } else if (temp.matches(reg_word)) {
            sort_key = temp.toUpperCase();
        } else {
            try {
                char[] arrChar = temp.toCharArray();
                // For a Chinese character, the first letter of its first pinyin reading is used,
                // for example "zhang1" gives "Z"; a null or failing lookup falls back to "@".
                String[] pinyinArr = PinyinHelper.toHanyuPinyinStringArray(arrChar[0]);
                sort_key = pinyinArr[0].substring(0, 1).toUpperCase();
            } catch (Exception e) {
                sort_key = "@";
            }
        }

        // Keeps the last two characters, for example "ABCD" gives "CD".
        if (name.length() > 2) {
            this.name_title = name.substring(name.length() - 2, name.length());
        } else {
            this.name_title = name;
        }

        // Math.random() * 5 lies in [0, 5), so intValue gives 0 to 4 and icon ends up 1 to 5.
        Double doub = Math.random() * 5;
		this.icon = doub.intValue() + 1;
    }

    public Contact(String id, String name, Uri photoUri, Bitmap photo, String num, String sort_key) {
        this.id = id;
        this.name = name;
        this.photoUri = photoUri;
        this.photo = photo;
        this.num = num;
        this.sort_key = sort_key;
    }

    /**
     * sort_key is stored as given, and name_title and icon are not derived here.
     */
    public Contact(String id, String name, String num, String sort_key) {
        this.id = id;
        this.name = name;
        this.photoUri = null;
        this.num = num;
        this.sort_key = sort_key;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setFriend(LinphoneFriend friend) {
    	this.friend = friend;
    }

    public LinphoneFriend getFriend() {
    	return friend;
    }

    public List<String> getNumerosOrAddresses() {
        // Created on first use, so callers never receive null.
        if (numerosOrAddresses == null) {
            numerosOrAddresses = new ArrayList<String>();
        }
        return numerosOrAddresses;
    }

    /**
     * Replaces both the numbers and the name with values read through the given ContentResolver.
     */
    public void refresh(ContentResolver cr) {
        numerosOrAddresses = Compatibility.extractContactNumbersAndAddresses(getID(), cr);
        name = Compatibility.refreshContactName(cr, getID());
    }
}
