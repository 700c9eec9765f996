/*
 * Builds MD5 digests as hex strings, signs request parameters and decodes an encoded string.
 * Signing drops null values and any key equal to "sekey" in any case. It then sorts the remaining
 * keys into a key=value query joined with "&", adds a fixed "save" parameter and hashes the
 * result. md5ToHex and bytesToHex produce uppercase hex through byteToHex, while md5HexDigest,
 * which signParams and verify use, produces lowercase hex. decryptString reverses a Base64, hex
 * and XOR chain, returning null on any failure.
 */
package com.mellario.fsutil.cmmn;

import util.base64.Base64Codec;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class SignUtil
{

    /**
     * Uppercase digits, so hex from byteToHex differs in case from md5HexDigest output.
     */
    private static final char[] HEX_DIGITS =
        { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    private static String sLastSign;

    private SignUtil()
    {

    }

    /**
     * Turns the 16-byte MD5 into 32 uppercase hex characters.
     */
    public static String md5ToHex(String tosign)
    {
        byte[] temp = md5Bytes(tosign);
        String sign = "";
        for (int i = 0; i < 16; i++)
        {
            sign += byteToHex(temp[i]);
        }
        return sign;
    }

    private static String byteToHex(byte b)
    {
        char[] obj = new char[2];
        // >>> acts on the sign-extended int, and the 0x0F mask keeps only the high nibble. For
        // (byte) 0xA5, (0xFFFFFFA5 >>> 4) & 0xF = 0xA, and the low nibble is 5, giving "A5".
        obj[0] = HEX_DIGITS[(b >>> 4) & 0X0F];
        obj[1] = HEX_DIGITS[b & 0X0F];
        String s = new String(obj);
        return s;
    }

    private static byte[] md5Bytes(String valuetoencode)
    {
        byte[] result = null;

        MessageDigest md5 = null;
        try
        {
            md5 = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
        }
        try
        {
            result = md5.digest(valuetoencode.getBytes("utf-8"));
        }
        catch (UnsupportedEncodingException e)
        {
        }
        return result;
    }

    /**
     * Returns lowercase hex, or an empty string if hashing fails.
     */
    private static String md5HexDigest(String key)
    {
        byte[] bytes = null;
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(key.getBytes("UTF-8"));
            bytes = md5.digest();
        }
        catch (NoSuchAlgorithmException e1)
        {
            e1.printStackTrace();
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        String hex = "";
        try
        {
            for (int i = 0; i < bytes.length; i++)
            {
                // ORing with 0xffffff00 fixes the hex string at eight characters, so substring(6)
                // keeps a leading zero: byte 0x0A becomes "ffffff0a" and then "0a".
                int digi = (0xff & bytes[i]) | 0xffffff00;
                String temp = Integer.toHexString(digi);
                temp = temp.substring(6);
                hex += temp;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * Keys are sorted in natural String order, and values must be Strings. {b=2, a=1} gives
     * "a=1&b=2", and an empty map gives "".
     */
    private static String buildQueryString(Map data)
    {
        ArrayList list = new ArrayList(data.keySet());
        Collections.sort(list);

        String query = "";
        for (int i = 0; i < list.size(); i++)
        {
            String key = (String) list.get(i);
            String value = (String) data.get(key);
            if (i == list.size() - 1)
            {
                query = query + key + "=" + value;
            }
            else
            {
                query = query + key + "=" + value + "&";
            }
        }

        return query;
    }

    /**
     * Example: {b=2, a=1, sekey=x} is filtered to {a=1, b=2}, becomes "a=1&b=2&save=…" and is then
     * hashed to lowercase hex. With no usable parameters the hashed text starts with "&save=".
     */
    private static String signParams(Map params)
    {
        Map temp1 = new HashMap();
        if ((params != null) && (params.size() > 0))
        {
            Set keys = params.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext())
            {
                String key = (String) it.next();
                String value = (String) params.get(key);

                if (value == null || key.equalsIgnoreCase("sekey"))
                {
                    continue;
                }
                temp1.put(key, value);
            }
        }
        String query = buildQueryString(temp1);
        query = query + "&save=" + "SIGN_SALT_PLACEHOLDER";
        String temp2 = md5HexDigest(query);
        return temp2;
    }

    /**
     * Applies the same filter as signParams but returns the new map unsigned; the input map is
     * left unchanged.
     */
    private static Map filterParams(Map params)
    {
        Map temp1 = new HashMap();
        if ((params != null) && (params.size() > 0))
        {
            Set keys = params.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext())
            {
                String key = (String) it.next();
                String value = (String) params.get(key);

                if (value == null || key.equalsIgnoreCase("sekey"))
                {
                    continue;
                }
                temp1.put(key, value);
            }
        }
        return temp1;
    }

    /**
     * Case-sensitive match against lowercase hex, so an uppercase signature never verifies.
     */
    private static boolean verify(String input, String signature)
    {
        String output = md5HexDigest(input);
        return signature.equals(output);
    }

    /**
     * Only the first 16 bytes are converted, matching an MD5 digest length.
     */
    private static String bytesToHex(byte[] b)
    {
        String sign = "";
        for (int i = 0; i < 16; i++)
        {
            sign += byteToHex(b[i]);
        }
        return sign;
    }

    /**
     * Base64-decodes value into text that must have an even length, and reads each pair of hex
     * characters as one byte. A forward pass XORs each byte with its unmodified successor,
     * skipping equal pairs, and XORs the last byte with positionKey % 128. A backward pass does
     * the same with predecessors and XORs the first byte with offset % 128. The bytes are decoded
     * as UTF-8. Odd length or any exception gives null.
     */
    private static String decryptString(String value, int offset, int positionKey)
    {
        String str = null;
        try
        {
            String newstr = Base64Codec.decodeString(value);

            if (newstr.length() % 2 == 0)
            {
                byte[] arrData = null;// 这个是解码过后的byte数组

                StringBuffer sb = new StringBuffer(newstr);// 是解码过后的数据

                ByteBuffer bb = ByteBuffer.allocate(newstr.length() / 2);

                for (int i = 0; i < newstr.length(); i += 2)
                {

                    // Each character is parsed as one hex digit, so "4f" gives 4 and 15 and then
                    // 0x4F. A non-hex character throws, which yields null.
                    byte c = Integer.valueOf(sb.substring(i, i + 1), 16).byteValue();
                    byte c1 = Integer.valueOf(sb.substring(i + 1, i + 2), 16).byteValue();
                    byte o = (byte) ((c << 4) | c1);
                    bb.put(o);
                }

                arrData = bb.array();

                for (int j = 0; j < arrData.length; j++)
                {
                    if (j == arrData.length - 1)
                    {
                        // positionKey % 128 keeps non-negative keys within 0..127 before the byte
                        // cast.
                        arrData[arrData.length - 1] = (byte) (arrData[arrData.length - 1]
                                ^ (positionKey % 128));
                    }
                    else if (arrData[j] != arrData[j + 1])
                    {
                        arrData[j] = (byte) (arrData[j] ^ arrData[j + 1]);
                    }
                }

                for (int i = arrData.length - 1; i >= 0; i--)
                {
                    if (i == 0)
                    {
                        arrData[0] = (byte) (arrData[0] ^ (offset % 128));
                    }
                    else if (arrData[i] != arrData[i - 1])
                    {
                        arrData[i] = (byte) (arrData[i] ^ arrData[i - 1]);
                    }
                }

                str = new String(arrData, "UTF-8");
            }
        }
        catch (Exception e)
        {
            return str;
        }
        return str;
    }
}
