/*
 * Pins the string helpers that the order flow relies on, including processContent, which splits
 * the server's reply, and removeHtml, which cleans it.
 */
package fi.ralrera.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilTest {

	private final StringUtil stringUtil = new StringUtil();

	@Test
	public void helpersTransformText() {
		assertArrayEquals(new String[] { "a", "b", "c" }, StringUtil.split("a::b::c", "::"));
		assertEquals("a+b+c", StringUtil.replace("a-b-c", "-", "+"));
		// The 0x0a byte is dropped and 0xe4 comes out as ä, one character per byte.
		assertEquals("A\u00e4", stringUtil.byte2str(new byte[] { 0x41, 0x0a, (byte) 0xe4 }));
		// Two semicolons give 3, the number of fields.
		assertEquals(3, stringUtil.getAmountOfDelimiters("1;2;3"));
		assertArrayEquals(new String[] { "6410000000011", "999" }, stringUtil.processContent("6410000000011;999"));
		assertEquals("0FAB", StringUtil.byteArrayToHexString(new byte[] { 0x0f, (byte) 0xab }));
		assertEquals("OK", StringUtil.removeHtml("<html><body>\n OK \n</body></html>"));
	}

	@Test
	public void edgesFollowTheDocumentedRules() {
		// Empty leading and trailing fields are kept, unlike String.split, which drops trailing
		// ones.
		assertArrayEquals(new String[] { "", "a", "" }, StringUtil.split(";a;", ";"));
		// Inserted text is not searched again, so this replacement terminates.
		assertEquals("aa", StringUtil.replace("a", "a", "aa"));
		assertEquals("bc", StringUtil.replace("abc", "a", null));
		assertNull(StringUtil.replace(null, "a", "b"));
		assertArrayEquals(new String[] { "error", "Virhe" }, stringUtil.processContent("error;Virhe;"));
		assertArrayEquals(new String[] { "999" }, stringUtil.processContent("999 "));
		assertNull(StringUtil.byteArrayToHexString(new byte[0]));
		assertNull(StringUtil.byteArrayToHexString(null));
		// A "<" makes it trim even without a full tag, while text with no "<" comes back
		// unchanged, spaces included.
		assertEquals("a<b", StringUtil.removeHtml(" a<b "));
		assertEquals(" OK ", StringUtil.removeHtml(" OK "));
		assertNull(StringUtil.removeHtml(null));
	}
}
