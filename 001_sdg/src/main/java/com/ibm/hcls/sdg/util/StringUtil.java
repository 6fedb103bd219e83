package com.ibm.hcls.sdg.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a utility class for string operations.
 *
 */
public class StringUtil {
    /**
     * Separator for serializeStringList and deserializeStringList. Items that contain it do not
     * round-trip.
     */
    private static final String TEXT_SEPARATOR = "##";

    /**
     * Similar to System.out.printf except the output goes to a string instead of console.
     * @param format Formatting shown in the string.
     * @param args Variable arguments used in the format.
     * @return The string containing formatted text information.
     */
    public static String printString( String format, Object... args) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.printf(format, args);
        return sw.toString();
    }

    /**
     * This method return an empty string if a given string is null
     * @param nullString The string used for test
     * @return nullString if it is not null and "" if nullString is null.
     */
    public static String getNonNullValue( String nullString ) {
        return ( nullString != null ? nullString : "" );
    }

    /**
     * This method checks whether a string is empty
     * @param str The string used to perform the test
     * @return true if str is not an empty string
     */
    public static boolean isNotEmpty( String str ) {
        // A string of only whitespace counts as not empty.
        if (str == null || str.length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Get how many bytes a string will take if encoded in UTF-8.
     * @param str The string whose number of bytes in utf-8 encoding is returned
     * @return Number of bytes a str has if encoded in utf-8 schema
     */
    public static int getByteCountInUTF8( String str ) {
        int result = 0;

        try {
            result = ( str == null ? 0 : str.getBytes("UTF-8").length );
        } catch ( UnsupportedEncodingException ex ) {
            //Will not happen: every Java VM supports UTF-8
        }

        return result;
    }

    /**
     * Get a possibly longest substring of a given string while its size in byte
     * is upper limited by a given parameter. For example,
     * String str = "\u0100\u0200\u0300";
     * getSubstringInNumByte ( str, 4 ) returns "\u0100\u0200" whose length in utf-8
     *  is 2*2 = 4.
     *  getSubstringInNumByte ( str, 6 ) returns "\u0100\u0200\u0300" whose length
     *  in utf-8 is 6.
     * @param str The string whose substring is derived
     * @param numOfByte The number of bytes that resulted substring cannot exceed
     * @return The derived substring
     */
    public static String getSubstringInNumByte( String str, int numOfByte ) {
        String result = null;

        // Tries prefixes from longest to shortest, so the cost grows with the square of the
        // length. For "ab" followed by one two-byte char and a limit of 3, the full string is 4
        // bytes and "ab" is 2, so "ab" is returned. If not even one char fits, the result is "".
        for ( int len = str.length(); len > 0; len -- ) {
            String prefix = str.substring(0, len);
            int pfxLen = getByteCountInUTF8(prefix);

            if ( pfxLen <= numOfByte ) {
                result = prefix;
                break;
            }
        }

        return result != null ? result : "";
    }

    public static List<String> deserializeStringList ( String text ) {
        return deserializeStringList( text, TEXT_SEPARATOR );
    }

    public static List<String> deserializeStringList ( String text, String separator ) {
        final List<String> result = new ArrayList<String>();
        // split treats the separator as a regular expression and drops trailing empty items. An
        // empty text gives a list holding one empty string, not an empty list.
        final String[] items = text.split(separator);
        if ( items != null ) {
            for ( String item : items ) {
                result.add(item);
            }
        }
        return result;
    }

    public static String serializeStringList ( List<String> strings ) {
        return serializeStringList( strings, TEXT_SEPARATOR);
    }

    public static String serializeStringList ( List<String> strings, String seperator ) {
        final StringBuffer buffer = new StringBuffer();
        for ( String string : strings ) {
            // The separator goes in only once the buffer holds text, so leading empty strings
            // vanish: ["", "a"] gives "a". A null item is written as "null".
            if ( buffer.length() > 0 ) {
                buffer.append (seperator);
            }
            buffer.append(string);
        }
        return buffer.toString();
    }

    /**
     * Remove leading and trailing whitespaces and compress all inner consecutive whitespaces
     * @param str The name to be normalized
     * @return The normalized name
     */
    public static String normalizeString( String str ) {
        // Here \s matches only ASCII whitespace, and trim strips chars up to U+0020. For example,
        // "  a \t b " gives "a b".
        return str.trim().replaceAll("[\\s]+", " ");
    }

    /**
     * Do compareToIgnoreCase but do tie breaking with compareTo method to guarantee
     * determinism. For examples,
     * <lu>
     * <li>deterministicsCompareToIgnoreCase ( "a", "b" ) returns "a".compareToIgnoreCase("b")
     * <li>deterministicsCompareToIgnoreCase ( "a", "A" ) returns "a".compareTo("A").
     */
    public static int deterministicsCompareToIgnoreCase( String left, String right ) {
        int difference;
        // Lower-casing uses the default locale. The tie-break makes only identical strings return
        // 0: "a" against "A" gives 97 - 65 = 32, so "A" sorts first.
        if( left.toLowerCase().contentEquals(right.toLowerCase()) ) {
            difference = left.compareTo(right);
        } else {
            difference = left.toLowerCase().compareTo(right.toLowerCase());
        }

        return difference;
    }
}
