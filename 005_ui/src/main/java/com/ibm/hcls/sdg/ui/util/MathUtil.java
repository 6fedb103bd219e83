package com.ibm.hcls.sdg.ui.util;

import java.text.DecimalFormat;

/**
 * Number formatting helpers of the views.
 */
public class MathUtil {

	/**
	 * Creates a format that pads the numbers 1 to maxValue with leading zeros to the same number of digits.
	 * 
	 * @param maxValue largest number to be formatted
	 * @return the format
	 */
	public static DecimalFormat createFixedDigitFormat(int maxValue) {
		StringBuilder pattern = new StringBuilder();
		for (int i = String.valueOf(Math.max(maxValue, 1)).length(); i > 0; i--) {
			pattern.append('0');
		}
		return new DecimalFormat(pattern.toString());
	}

	/**
	 * Calculates part as a percentage of total, with at most two decimals (0 when total is 0).
	 * 
	 * @param part
	 * @param total
	 * @return the percentage, e.g. "12.5"
	 */
	public static String calculatePercentage(long part, long total) {
		double percentage = (total == 0) ? 0 : (100.0 * part) / total;
		return new DecimalFormat("0.##").format(percentage); //$NON-NLS-1$
	}
}
