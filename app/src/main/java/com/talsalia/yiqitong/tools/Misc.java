/*
 * Miscellaneous string helpers.
 */
package com.talsalia.yiqitong.tools;

/**
 * 杂项工具
 */
public class Misc {

    private static final char[] KEY = {5, 17, 9, 27, 3, 22, 12, 30};

    /**
     * 以密钥逐字符异或：保存密码前加密，对加密后的值再调用一次即还原
     */
    public static String cryptDataByPwd(String data) {
        if (data == null) {
            return "";
        }
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Character i is XORed with KEY[i % 8], so calling the method again on the result
            // restores the input; null gives "".
            chars[i] ^= KEY[i % KEY.length];
        }
        return new String(chars);
    }
}
