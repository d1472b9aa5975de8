/*
 * Starts ProductListActivity from the launcher intent and feeds it intents the way singleTask
 * delivery would, first checking that the manifest routes each one to the list. It checks rows,
 * the order button text, toasts and dialogs. Order tests run stubs/OrderServer.java as a separate
 * process and send through the real dialog. They then wait for the outcome intent the app starts
 * and deliver it back. stopServer runs after each test so no server outlives it.
 */
package fi.ralrera.ferrometal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fi.ralrera.ferrometal.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

	ActivityController<ProductListActivity> controller;
	ProductListActivity activity;
	/**
	 * This is the container of product rows. Its background also holds the animation that
	 * startAnimationRuns checks.
	 */
	LinearLayout rows;

	static Intent addToList(String name, String barcode, double packSize, double amount) {
		return new Intent("fi.ralrera.ferrometal.ADD_PRODUCT_TO_LIST")
				.putExtra("fi.ralrera.ferrometal.intent.productName", name)
				.putExtra("fi.ralrera.ferrometal.intent.productBarcode", barcode)
				.putExtra("fi.ralrera.ferrometal.intent.productOrderQty", packSize)
				.putExtra("fi.ralrera.ferrometal.intent.productAmount", amount);
	}

	/** Starts the list as the launcher does. */
	@Before
	public void launch() {
		// Checking the launcher intent proves the manifest makes the list the main screen.
		Intent main = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("fi.ralrera.ferrometal");
		assertEquals(ProductListActivity.class.getName(), main.getComponent().getClassName());
		// Window focus is delivered after setup, so the list is in the state of a shown, focused
		// screen before any test looks at it.
		controller = Robolectric.buildActivity(ProductListActivity.class, main).setup().windowFocusChanged(true);
		activity = controller.get();
		rows = activity.findViewById(R.id.linearLayoutProducts);
	}

	/** Delivers an intent the way singleTask hands it to the running list. */
	static void idle() {
		// Runs every task queued on the main looper, so work triggered by an intent or a dialog
		// button is visible to the next assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void deliver(Intent intent) {
		// Fails the test if the manifest would not route the intent to the list, so every intent
		// delivered here is one the app could really receive.
		assertEquals(ProductListActivity.class.getName(), Manifest.resolve(intent));
		controller.newIntent(intent);
		idle();
	}

	String orderButton() {
		return ((Button) activity.findViewById(R.id.buttonOrder)).getText().toString();
	}

	static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	boolean startAnimationRuns() {
		// The tests expect it to run at launch and again after the last row is removed.
		return rows.getBackground() instanceof AnimationDrawable && ((AnimationDrawable) rows.getBackground()).isRunning();
	}

	@Test
	public void collectsProductsNewestOnTopAndMergesSameBarcode() {
		assertTrue(startAnimationRuns());
		deliver(addToList("Ruuvi M8", "6410000000011", 2.5, 7.5));
		deliver(addToList("Mutteri M8", "6410000000028", 10, 20));
		assertEquals(2, rows.getChildCount());
		assertEquals("Mutteri M8", rowText(rows.getChildAt(0), R.id.textViewProductName));
		// Rows show units, not amounts: 20 / 10 = 2 and 7.5 / 2.5 = 3. The newest product sits on
		// top.
		assertEquals("2", rowText(rows.getChildAt(0), R.id.product_unit_quantity));
		assertEquals("3", rowText(rows.getChildAt(1), R.id.product_unit_quantity));
		// The button counts rows, not units.
		assertEquals("Tilaa 2 riviä", orderButton());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ferrometalLogoBG).getVisibility());

		deliver(addToList("Ruuvi M8", "6410000000011", 2.5, 5));
		assertEquals(2, rows.getChildCount());
		// The same barcode merges into the existing row in place: 3 units plus 5 / 2.5 = 2 units
		// makes 5.
		assertEquals("5", rowText(rows.getChildAt(1), R.id.product_unit_quantity));
	}

	@Test
	public void removesTappedRowOnlyWhenConfirmed() {
		deliver(addToList("Ruuvi M8", "6410000000011", 2.5, 7.5));
		rows.getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, rows.getChildCount());

		rows.getChildAt(0).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_body_delete_confirmation) + " \"Ruuvi M8\"?",
				shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, rows.getChildCount());
		// With no rows left, the button drops its count and the empty-list animation runs again.
		assertEquals("Tilaa", orderButton());
		assertTrue(startAnimationRuns());
	}

	@Test
	public void guidesWithToasts() {
		deliver(new Intent("fi.ralrera.ferrometal.PRODUCT_DATA_ERROR"));
		assertEquals(activity.getString(R.string.toast_error_in_product_data_read_again), ShadowToast.getTextOfLatestToast());
		// A tech-discovered NFC intent also routes to the list, which asks for another read.
		deliver(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED));
		assertEquals(activity.getString(R.string.toast_read_again), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.buttonOrder).performClick();
		assertEquals(activity.getString(R.string.toast_collect_products_first), ShadowToast.getTextOfLatestToast());
	}

	Process server;
	BufferedReader serverOutput;

	/** Starts the stand-in order server where the app's settings point. */
	void startServer() throws Exception {
		// Launches the source file directly with the running JDK's java. It passes the port and
		// credentials from the app's own resources, so the server accepts the app's request. Error
		// output is merged so one reader sees everything.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/OrderServer.java",
				String.valueOf(activity.getResources().getInteger(R.integer.server_connection_port)),
				activity.getString(R.string.http_header_auth_username),
				activity.getString(R.string.http_header_auth_passwd), "stubs/catalogue.txt")
				.redirectErrorStream(true).start();
		serverOutput = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
		// Blocks until the server reports that it is listening, so no order is sent before the
		// port is open.
		while (!serverOutput.readLine().startsWith("Order server listening")) {
		}
	}

	@After
	public void stopServer() throws Exception {
		if (server != null) {
			// Waits for the process to exit, so the port is free for the next test's server.
			server.destroy();
			server.waitFor();
		}
	}

	/** Orders through the button and the confirmation dialog, and delivers the outcome back. */
	void order(String reference) throws Exception {
		activity.findViewById(R.id.buttonOrder).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) confirm.findViewById(R.id.editTextOrderReference)).setText(reference);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent outcome = shadowOf(activity).getNextStartedActivity();
		// The outcome is started only after the send, which blocks off the main thread, so this
		// polls every 50 ms for up to 200 tries, about ten seconds.
		for (int wait = 0; outcome == null && wait < 200; wait++) {
			Thread.sleep(50);
			outcome = shadowOf(activity).getNextStartedActivity();
		}
		deliver(outcome);
	}

	String latestDialogTitle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void sendsOneBarcodePerUnitAndShowsReceipt() throws Exception {
		startServer();
		deliver(addToList("Ruuvi M8", "6410000000011", 2.5, 7.5));
		deliver(addToList("Mutteri M8", "6410000000028", 10, 20));
		order("R-42");
		// One barcode per unit, newest row first: 20 / 10 = 2 of ...028, then 7.5 / 2.5 = 3 of
		// ...011. The server prints this line only for an accepted order.
		assertEquals("Order R-42: 6410000000028,6410000000028,6410000000011,6410000000011,6410000000011",
				serverOutput.readLine());
		assertEquals(activity.getString(R.string.dialog_title_successfull_order), latestDialogTitle());
		assertEquals(0, rows.getChildCount());
		assertEquals("Tilaa", orderButton());
	}

	@Test
	public void marksRowsOfUnknownProductsRed() throws Exception {
		startServer();
		deliver(addToList("Ruuvi M8", "6410000000011", 2.5, 2.5));
		// Two units of barcode 999, which the test expects the server to report as unknown. Its
		// reply names 999 only once.
		deliver(addToList("Tuntematon", "999", 1, 2));
		order("R-43");
		assertEquals(activity.getString(R.string.toast_error_in_products), ShadowToast.getTextOfLatestToast());
		// Only the row whose barcode came back turns red, and the newest row is at index 0.
		assertEquals(R.drawable.btn_default_red, shadowOf(rows.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(null, rows.getChildAt(1).getBackground());
	}

	@Test
	public void showsErrorDialogWithoutServer() throws Exception {
		deliver(new Intent("fi.ralrera.ferrometal.SENT_ERROR"));
		assertEquals(activity.getString(R.string.dialog_title_sending_error), latestDialogTitle());
		deliver(addToList("Ruuvi M8", "6410000000011", 2.5, 2.5));
		// No server is running here, so the connection fails, the service answers SENT_ERROR and
		// the row stays for another try.
		order("R-44");
		assertEquals(activity.getString(R.string.dialog_title_sending_error), latestDialogTitle());
		// The error view stands alone, not under the progress bar of the order.
		assertEquals(1, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildCount());
		assertEquals(1, rows.getChildCount());
	}
}
