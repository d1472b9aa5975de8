/*
 * Packs the first three tag fields into an Intent's extras and reads them back through typed
 * getters.
 */
package fi.ralrera.ferrometal.intent;

import android.content.Intent;

/**
 * A scanned product, carried as the extras that ProductActivity reads. Of the ten tag fields
 * the first is the name, the second the barcode and the third the order quantity (pack size).
 */
public class Product extends Intent {

	/**
	 * Needs at least three entries in data; only data[0] to data[2] are read.
	 */
	public Product(String[] data) {
		putExtra("fi.ralrera.ferrometal.intent.productName", data[0]);
		putExtra("fi.ralrera.ferrometal.intent.productBarcode", data[1]);
		// Stored as a double so that getDoubleExtra finds it; text such as "x" throws
		// NumberFormatException here.
		putExtra("fi.ralrera.ferrometal.intent.productOrderQty", Double.parseDouble(data[2]));
	}

	public String getProductName() {
		return getStringExtra("fi.ralrera.ferrometal.intent.productName");
	}

	public String getProductBarcode() {
		return getStringExtra("fi.ralrera.ferrometal.intent.productBarcode");
	}

	public double getProductOrderQty() {
		return getDoubleExtra("fi.ralrera.ferrometal.intent.productOrderQty", 0);
	}
}
