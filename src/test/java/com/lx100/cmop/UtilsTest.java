/*
 * Checks LX100Utils' ID-card, number, phone and month helpers and the two 3DES helpers on fixed
 * inputs, run under Robolectric. Each call stands alone, and no app or server is set up.
 */
package com.lx100.cmop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lx100.cmop.util.Des3Util;
import com.lx100.cmop.util.Des3UtilRealName;
import com.lx100.cmop.util.LX100Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void idCardCheckDigitAndBirthday() {
		assertTrue(LX100Utils.checkIdCard("11010519491231002X"));
		// Same first 17 characters with 1 in place of X: only the last character changes, and the
		// check fails.
		assertFalse(LX100Utils.checkIdCard("110105194912310021"));
		assertTrue(LX100Utils.checkCardBirthday("450102199003071238"));
		// February 30 is rejected.
		assertFalse(LX100Utils.checkCardBirthday("450102199002301238"));
		// Only the year differs from the valid case (2890 instead of 1990), and it is rejected.
		assertFalse(LX100Utils.checkCardBirthday("450102289003071238"));
	}

	@Test
	public void sameDigitAndOrderedNumbers() {
		assertTrue(LX100Utils.isSameNumber("88888888"));
		assertFalse(LX100Utils.isSameNumber("88888889"));
		assertTrue(LX100Utils.isOrderNumber("3456789"));
		// One repeated digit at the end breaks the ascending run.
		assertFalse(LX100Utils.isOrderNumber("3456788"));
	}

	@Test
	public void phonePatternTakesOneOrMoreMobileNumbers() {
		assertTrue(LX100Utils.isValidPhoneNumber("13800138000"));
		// A comma-separated list of numbers is accepted; 354 and 355 fail on a leading 2 and on
		// ten digits.
		assertTrue(LX100Utils.isValidPhoneNumber("13800138000,13900139000"));
		assertFalse(LX100Utils.isValidPhoneNumber("23800138000"));
		assertFalse(LX100Utils.isValidPhoneNumber("1380013800"));
	}

	@Test
	public void monthFormats() {
		assertEquals("2012年03月", LX100Utils.formatMonth4Client("201203"));
		assertEquals("201112", LX100Utils.formatMonth4Server("2011-12"));
	}

	@Test
	public void des3DecodesWhatItEncodesEachWithItsOwnKey() {
		String text = "{\"opPhone\":\"13877100001\",\"name\":\"张三\"}";
		String encoded = Des3Util.encode(text);
		assertNotEquals(text, encoded);
		assertEquals(text, Des3Util.decode(encoded));
		assertEquals(text, Des3UtilRealName.decode(Des3UtilRealName.encode(text)));
		// The same text encodes differently under the two helpers, while each decodes its own
		// output back to the original.
		assertNotEquals(encoded, Des3UtilRealName.encode(text));
	}
}
