package com.ibm.hcls.sdg.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * This is a utility scoped class used to encapsulate some method
 * used for manipulating java.util.Date and javax.xml.datatype.XMLGregorianCalendar object
 * conversions
 * </p>
 * @see java.util.Date
 * @see javax.xml.datatype.XMLGregorianCalendar
 *
 */
public class TimeDateUtil {
    /**
     * Convert a Date object into XMLGregorianCalendar object
     */
    public static XMLGregorianCalendar getXMLGregorianCalendar( Date date ) {
        XMLGregorianCalendar result = null;

        try{
            DatatypeFactory dataTypeFactory = DatatypeFactory.newInstance();
            // The calendar takes the default time zone, and its offset is carried into the XML
            // value.
            GregorianCalendar gDateTime = new GregorianCalendar();
            gDateTime.setTimeInMillis(date.getTime());
            result = dataTypeFactory.newXMLGregorianCalendar(gDateTime);
        } catch ( DatatypeConfigurationException ex ) {
            // If the factory fails, the trace is printed and null is returned.
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Get a java.util.Date object given a corresponding XMLGregorianCalendar object
     */
    public static Date getDate( XMLGregorianCalendar xgc ) {
        // An XML value without a time zone is read in the default time zone.
        Date result = xgc.toGregorianCalendar().getTime();
        return result;
    }

    /**
     * <p>Format the given date and time as a String in long style</p>
     * @return the formatted date and time
     */
    public static String formatDateTime( Date date ) {
        // Uses the default locale and time zone, so the text varies with the JVM settings.
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(date);
    }
}
