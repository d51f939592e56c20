/*
 * String constants used as keys for a phone number, contacts info and a web URL.
 */
package com.talsalia.yiqitong.mode;

public class GlobalVariable {

    public static final String PHONE_NUMBER = "phone_number";

    public static final String CONTACTSINFO = "ContactsInfo";

    public static final String WEB_URL = "web_url";

}
