package com.alrolix.lcommon.derbyutil;

/**
 * Writes values as SQL literals.
 */
public class SQLHelper {

    /**
     * @return The text quoted, each quote in it doubled.
     */
    public static String convertToSQLString(String text) {
        return "'" + text.replace("'", "''") + "'";
    }

    public static String convertToSQLString(char c) {
        return convertToSQLString(String.valueOf(c));
    }

    /**
     * @return The number in plain digits, without grouping.
     */
    public static String convertToSQLInt(int number) {
        return Integer.toString(number);
    }
}
