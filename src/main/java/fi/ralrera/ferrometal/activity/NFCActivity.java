/*
 * Turns a scanned NFC tag into product launches. The activity is created by a tag intent, resolves
 * it and finishes at once, so it never shows a screen of its own. resolveIntent accepts only NDEF
 * or tech discovery. buildTagViews walks the records of the first message, and each record that
 * parses as a MIME-type product payload becomes a Product intent, which invoke sends with a
 * confirming tone. Failures along the way end in raiseErrorIntent, which starts the
 * PRODUCT_DATA_ERROR action instead.
 */
package fi.ralrera.ferrometal.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import fi.ralrera.ferrometal.intent.Product;
import fi.ralrera.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class NFCActivity extends Activity {

	private StringUtil stringUtil = new StringUtil();

	/**
	 * Request code that onActivityResult requires, together with RESULT_OK, before it reads the
	 * onOff extra.
	 */
	int PRODUCT_DATA = 100;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Handles the launching tag intent and then closes, so this activity never stays on
        // screen; tags delivered to a running instance go through onNewIntent instead.
        resolveIntent(getIntent());
        finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void playSound(){
		try {
		    // Ack tone on the alarm stream at volume 80 of ToneGenerator's 0 to 100 scale, lasting
		    // 400 ms.
		    ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 80);
		    toneG.startTone(ToneGenerator.TONE_PROP_ACK, 400);
		    // Released once the tone has played, so repeated scans do not use up the audio tracks.
		    new Handler().postDelayed(toneG::release, 400);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	public void invoke(Product product) {
		// Product is itself an Intent; the default category and this action let an activity
		// filtering on PRODUCT_DATA receive it, and a failure to start, such as no matching
		// activity, is only logged.
		product.addCategory(Intent.CATEGORY_DEFAULT);
		product.setAction("fi.ralrera.ferrometal.PRODUCT_DATA");
		
		try {
			playSound();
            startActivity(product);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == PRODUCT_DATA) {
            String onOff = data.getStringExtra("onOff");
            if (onOff != null) {
            	if (onOff.equals("OFF")){
            	}
            }
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		setIntent(intent);
		resolveIntent(intent);
	}

	/*
	 * NFCintent
	 */
	@SuppressWarnings("deprecation")
	void resolveIntent(Intent intent) {
		try {
			// Parse the intent
			String action = intent.getAction();
			if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
					|| NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
					Parcelable[] rawMsgs = intent
							.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
					NdefMessage[] msgs;
					if (rawMsgs != null) {
						msgs = new NdefMessage[rawMsgs.length];
						for (int i = 0; i < rawMsgs.length; i++) {
							msgs[i] = (NdefMessage) rawMsgs[i];
						}
					} else {
						// Unknown tag type
						byte[] empty = new byte[0];
						NdefRecord record = new NdefRecord(
								NdefRecord.TNF_UNKNOWN, empty, empty, empty);
						NdefMessage msg = new NdefMessage(
								new NdefRecord[] { record });
						msgs = new NdefMessage[] { msg };
					}
					buildTagViews(msgs);
			} else {
				// Any other action ends in the error intent through the catch below, the same as a
				// parse failure.
				throw new Exception("Unsupported technology");
			}
		} catch (Exception e) {
            e.printStackTrace();
            raiseErrorIntent();
		}

	}
	
	void raiseErrorIntent(){
        Intent productDataErrorIntent = new Intent();
        // Started as an implicit intent; whichever activity filters this action reports the bad
        // scan.
        productDataErrorIntent.setAction("fi.ralrera.ferrometal.PRODUCT_DATA_ERROR");
        startActivity(productDataErrorIntent);
	}

	void buildTagViews(NdefMessage[] msgs) throws Exception {
		// Parse the first message in the list

		if (msgs == null || msgs.length == 0)
			throw new Exception("Tag content not available");
		// Only the first message is read; records in any further messages are ignored.
		NdefRecord[] records = msgs[0].getRecords();
		boolean invoking = false;
		boolean exception = false;
		
		for (NdefRecord record : records) {
			try {
				if (isExternalRTD(record)) {
					String[] newProductData = parseExternalRTD(record);
					Product newProduct = new Product(newProductData);
					// A record launches a product only when it has a name, a barcode of at least
					// one character and an order quantity above zero.
					if (newProduct != null && newProduct.getProductName() != null && newProduct.getProductOrderQty() > 0 && newProduct.getProductBarcode() != null &&
					newProduct.getProductBarcode().length() > 0){
						invoking = true;
						invoke(newProduct);
					}
				}
			} catch (Exception e) {
                e.printStackTrace();
                exception = true;
                raiseErrorIntent();
            }
		}
		// The error intent is raised once per record that fails after parsing, and once more here
		// only when no record launched a product and none failed, for example a tag whose records
		// are all non-MIME.
		if (!invoking && !exception) {
            raiseErrorIntent();
        }
	}

	public String[] parseExternalRTD(NdefRecord record) throws Exception {
		short tnf = record.getTnf();
		// Only MIME-media records carry product data; every other TNF is rejected, which makes
		// isExternalRTD return false.
		if (tnf != NdefRecord.TNF_MIME_MEDIA) {
			throw new IllegalArgumentException("Unknown TNF " + tnf);
		}
		String[] product = null;
		String contentData = "";
		try {
			// The payload is decoded as Windows-1252; if that charset is unavailable, null is
			// returned rather than an exception thrown.
			contentData = new String(record.getPayload(), "Cp1252");
		} catch (UnsupportedEncodingException e) {
            return product;
        }

		try {
			 product = parseTagContent(contentData);
			
		} catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Cannot parse product details");
				
		}
		 return product;
	}

	/**
	 * Runs the full parse and discards the result, so a valid record is parsed twice, here and in
	 * buildTagViews; any parse exception counts as not external, and the record is skipped without
	 * raising an error.
	 */
	public boolean isExternalRTD(NdefRecord record){
		boolean isExternal = true;
		try {
			parseExternalRTD(record);
		} catch (Exception e) {
            e.printStackTrace();
            isExternal = false;
		}
		return isExternal;
	}
	
	/**
	 * Expects "start;" followed by ten semicolon-terminated lengths and then the ten values
	 * written back to back. For example, "start;3;2;0;...;ABCxy..." gives "ABC", "xy", "" and so
	 * on, and any text before "start;" is ignored.
	 */
	public String[] parseTagContent(String tagContent) throws Exception{

		String[] product = {"", "", "", "", "", "", "", "", "", ""};
		int[] fieldLengths = new int[10];
		String start_word = "start" + ";";
		String length_delim = ";";
		String start = tagContent.substring(tagContent.indexOf(start_word) + 5); //+5 keeps the delimiter after the start word
		
		for (int i=0;i<fieldLengths.length;i++){
			fieldLengths[i] = Integer.parseInt(start.substring(1, start.indexOf(";", 1))); // 1 skips the leading delimiter
			// tagContent.length() minus start.length() is where start begins inside tagContent;
			// searching from one past it finds the semicolon that ends the length just read.
			start = tagContent.substring(tagContent.indexOf(length_delim, tagContent.length()-start.length() +1)); // moves to the next delimiter
		}
		
		System.out.println("fields:");
		// One past the semicolon after the tenth length, where the first value begins; a length
		// running past the end makes substring throw, which parseExternalRTD reports as a parse
		// failure.
		int pos = (tagContent.length() - start.length() + 1);
		for (int i=0;i<fieldLengths.length;i++){
			product[i] = tagContent.substring(pos, fieldLengths[i]+pos);
			pos = pos + fieldLengths[i];
		}

		return product;
	}
}
