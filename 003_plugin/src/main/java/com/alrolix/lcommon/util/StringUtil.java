package com.alrolix.lcommon.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * String routines.
 */
public class StringUtil {

    public static boolean isNumeric(char c) {
        return Character.isDigit(c);
    }

    /**
     * Writes the string as its UTF-8 byte count (-1 for null) followed by the bytes, so strings
     * can follow each other in one stream.
     */
    public static void writeString(DataOutputStream out, String text) throws IOException {
        if (text == null) {
            out.writeInt(-1);
            return;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /**
     * Reads a string written by {@link #writeString(DataOutputStream, String)}.
     */
    public static String readString(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0)
            return null;
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String trimLeadingWhiteSpace(String text) {
        int i = 0;
        while (i < text.length() && Character.isWhitespace(text.charAt(i)))
            i++;
        return text.substring(i);
    }

    public static String trimTrailingWhiteSpace(String text) {
        int i = text.length();
        while (i > 0 && Character.isWhitespace(text.charAt(i - 1)))
            i--;
        return text.substring(0, i);
    }
}
