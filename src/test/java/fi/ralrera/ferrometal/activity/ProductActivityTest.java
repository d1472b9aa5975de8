/*
 * Starts ProductActivity with the PRODUCT_DATA intent that NFCActivity emits. It checks what the
 * screen shows, what it sends to the list on ordering, and how it handles a second scan and a zero
 * amount. Each test first runs three seconds of delayed main-looper work, then reads the views.
 */
package fi.ralrera.ferrometal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import fi.ralrera.ferrometal.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

	/**
	 * Uses the same action and extras that NFCActivityTest expects NFCActivity to start, so the
	 * screen is tested on its real input.
	 */
	static Intent productData(String name, String barcode, double packSize) {
		return new Intent("fi.ralrera.ferrometal.PRODUCT_DATA")
				.putExtra("fi.ralrera.ferrometal.intent.productName", name)
				.putExtra("fi.ralrera.ferrometal.intent.productBarcode", barcode)
				.putExtra("fi.ralrera.ferrometal.intent.productOrderQty", packSize);
	}

	private ProductActivity showAfterIntro(ActivityController<ProductActivity> controller) {
		controller.setup();
		// Advances the main looper's clock by three seconds, so anything the activity posted with
		// up to that delay during setup has run before the views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return controller.get();
	}

	private static String text(ProductActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsProductAndSendsChosenAmountToList() {
		ActivityController<ProductActivity> controller =
				Robolectric.buildActivity(ProductActivity.class, productData("Ruuvi M8", "6410000000011", 2.5));
		ProductActivity activity = showAfterIntro(controller);
		assertEquals("Ruuvi M8", text(activity, R.id.textViewProductDetailName));
		assertEquals("6410000000011", text(activity, R.id.textViewProductDetailBarcode));
		assertEquals("2.5", text(activity, R.id.textViewProductDetailUnitQuantity));

		((SeekBar) activity.findViewById(R.id.seekBarProductDetailAmount)).setProgress(3);
		// Progress 3 times pack size 2.5 gives 7.5. The field shows 7 without the fraction, while
		// the intent sent below carries the full 7.5.
		assertEquals("7", text(activity, R.id.textViewProductDetailAmount));

		activity.findViewById(R.id.buttonOrder).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("fi.ralrera.ferrometal.ADD_PRODUCT_TO_LIST", sent.getAction());
		assertEquals(7.5, sent.getDoubleExtra("fi.ralrera.ferrometal.intent.productAmount", 0), 0);
		assertEquals(2.5, sent.getDoubleExtra("fi.ralrera.ferrometal.intent.productOrderQty", 0), 0);
		assertEquals("Ruuvi M8", sent.getStringExtra("fi.ralrera.ferrometal.intent.productName"));
		assertEquals("6410000000011", sent.getStringExtra("fi.ralrera.ferrometal.intent.productBarcode"));
		assertEquals(ProductListActivity.class.getName(), Manifest.resolve(sent));
		// The screen closes itself once the amount has been handed to the list.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void newScanRefreshesOpenScreen() {
		ActivityController<ProductActivity> controller =
				Robolectric.buildActivity(ProductActivity.class, productData("Ruuvi M8", "6410000000011", 2.5));
		ProductActivity activity = showAfterIntro(controller);
		// The running instance takes the new intent and replaces what it shows; the pack size 10.0
		// is displayed as 10.
		controller.newIntent(productData("Mutteri M8", "6410000000028", 10));
		assertEquals("Mutteri M8", text(activity, R.id.textViewProductDetailName));
		assertEquals("10", text(activity, R.id.textViewProductDetailUnitQuantity));
	}

	@Test
	public void zeroAmountShowsToastAndSendsNothing() {
		ProductActivity activity = showAfterIntro(
				Robolectric.buildActivity(ProductActivity.class, productData("Ruuvi M8", "6410000000011", 2.5)));
		// The bar is still at 0, so the amount is zero. A toast appears, nothing is started and
		// the screen stays open.
		activity.findViewById(R.id.buttonOrder).performClick();
		assertEquals(activity.getString(R.string.correct_quantity_multiplier), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
