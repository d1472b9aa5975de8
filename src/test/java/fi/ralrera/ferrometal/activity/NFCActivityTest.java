/*
 * Drives NFCActivity with NDEF messages built the way a scanned tag delivers them, and checks
 * which intents it starts and where the manifest sends each one. productRecord writes the tag
 * payload. scan resolves the tag intent through Manifest, creates the activity and drains the
 * intents it started, in start order.
 */
package fi.ralrera.ferrometal.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NFCActivityTest {

	private static final String MIME = "application/vnd.fi.ralrera.ferrometal.product";

	private static NdefRecord productRecord(String name, String barcode, String packSize) {
		// The payload is "start;", then ten field lengths, then the fields run together. For Ruuvi
		// M8, 6410000000011 and 2.5 that is start;8;13;3;0;0;0;0;0;0;0;Ruuvi M864100000000112.5,
		// with the last seven fields empty.
		String content = "start;" + name.length() + ";" + barcode.length() + ";" + packSize.length()
				+ ";0;0;0;0;0;0;0;" + name + barcode + packSize;
		// Cp1252 is a one-byte-per-character encoding, so the declared lengths also match byte
		// counts.
		return NdefRecord.createMime(MIME, content.getBytes(Charset.forName("Cp1252")));
	}

	/** Starts NFCActivity as Android does for a scanned tag and returns what it started. */
	private static List<Intent> scan(NdefRecord... records) {
		Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(MIME)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { new NdefMessage(records) });
		assertEquals(NFCActivity.class.getName(), Manifest.resolve(tag));
		NFCActivity activity = Robolectric.buildActivity(NFCActivity.class, tag).create().get();
		List<Intent> started = new ArrayList<Intent>();
		// Each call pops the most recently started intent, so inserting at the front restores
		// start order, with the first record first.
		for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
			started.add(0, i);
		}
		return started;
	}

	@Test
	public void eachProductRecordStartsProductScreen() {
		List<Intent> started = scan(productRecord("Ruuvi M8", "6410000000011", "2.5"),
				productRecord("Mutteri M8", "6410000000028", "10"));
		assertEquals(2, started.size());
		String[][] expected = { { "Ruuvi M8", "6410000000011" }, { "Mutteri M8", "6410000000028" } };
		double[] packSizes = { 2.5, 10 };
		for (int i = 0; i < 2; i++) {
			Intent product = started.get(i);
			assertEquals("fi.ralrera.ferrometal.PRODUCT_DATA", product.getAction());
			assertEquals(expected[i][0], product.getStringExtra("fi.ralrera.ferrometal.intent.productName"));
			assertEquals(expected[i][1], product.getStringExtra("fi.ralrera.ferrometal.intent.productBarcode"));
			assertEquals(packSizes[i], product.getDoubleExtra("fi.ralrera.ferrometal.intent.productOrderQty", 0), 0);
			assertEquals(ProductActivity.class.getName(), Manifest.resolve(product));
		}
	}

	@Test
	public void recordsThatAreNoProductStartDataError() {
		NdefRecord wrongTnf = NdefRecord.createTextRecord("fi", "Ruuvi M8");
		// Declares only two lengths and nothing after them, so the record has fewer fields than
		// the format needs.
		NdefRecord tooShort = NdefRecord.createMime(MIME, "start;3;2;".getBytes(Charset.forName("Cp1252")));
		List<Intent> started = scan(wrongTnf, tooShort);
		// Two bad records give a single PRODUCT_DATA_ERROR for the whole scan, not one per record,
		// and it is routed to the product list.
		assertEquals(1, started.size());
		assertEquals("fi.ralrera.ferrometal.PRODUCT_DATA_ERROR", started.get(0).getAction());
		assertEquals(ProductListActivity.class.getName(), Manifest.resolve(started.get(0)));

		// A well-formed record whose pack size is not a number is rejected in the same way.
		started = scan(productRecord("Ruuvi M8", "6410000000011", "x"));
		assertEquals(1, started.size());
		assertEquals("fi.ralrera.ferrometal.PRODUCT_DATA_ERROR", started.get(0).getAction());
	}
}
