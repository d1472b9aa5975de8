/*
 * Keeps a list of scanned product rows and reacts to intents whose action says what happened: a
 * product was added, an order succeeded, sending failed, or an NFC tag was discovered. Both
 * onCreate and onNewIntent pass the intent to resolveIntent, which dispatches on the action and
 * then calls initLogo to show a start animation while the list is empty and the logo otherwise.
 * Tapping a row asks whether to delete it. Tapping the order button opens a confirmation dialog,
 * and its positive button calls sendOrder. sendOrder repeats each row's barcode by its unit
 * quantity, shows a progress dialog and runs ServerConnectionService on a background thread, then
 * starts the intent the service returns. The progressDialog field is shared by the progress,
 * success and error dialogs.
 */
package fi.ralrera.ferrometal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fi.ralrera.ferrometal.R;
import fi.ralrera.ferrometal.service.ServerConnectionService;

import java.math.BigDecimal;
import java.util.Vector;

/**
 * This class takes care of the UI like showing products and such.
 */
@SuppressWarnings("deprecation")
public class ProductListActivity extends Activity implements View.OnClickListener, DialogInterface.OnClickListener {
	
	/**
	 * The row last tapped, kept so the delete confirmation's positive button can remove it after
	 * the dialog returns.
	 */
	View clickedView=null;
	/**
	 * Holds whichever dialog was shown last: the sending progress dialog from sendOrder, or the
	 * success or error dialog; hideProgressBar cancels whatever it holds.
	 */
	Dialog progressDialog=null;
	/**
	 * The list's background animation; non-null only between initAnimation and finalizeAnimation,
	 * and onWindowFocusChanged uses this to choose between starting it and showing the logo.
	 */
	AnimationDrawable anim=null;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 * We need this to handle the intents.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		// Must come first, because resolveIntent and addProductToList read getIntent() and would
		// otherwise see the intent that created the activity.
		setIntent(intent);
		setOrderButtonListener();
		resolveIntent();
		initLogo();
	}
	
	/**
	 * Initializes the FerroMetal logo/animation
	 */
	public void initLogo(){
		// A missing list view or one with no rows counts as empty; empty hides the logo and sets
		// up the animation, while a non-empty list shows the logo and stops the animation.
		if((findViewById(R.id.linearLayoutProducts)==null)||
				((LinearLayout)findViewById(R.id.linearLayoutProducts)).getChildCount()==0){
			hideFmOneLogo();
			initAnimation();
		}else{
			showFmOneLogo();
			finalizeAnimation();
		}
	}
	
	/**
	 * Shows the error dialog in sending products to server
	 */
	public void showErrorInSending(){
		// The sending_error layout is placed in a new styled dialog filling its parent, and stored
		// in progressDialog so a later hideProgressBar can cancel it.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		LinearLayout progress_layout = (LinearLayout) inflater.inflate(R.layout.sending_error, null);
		progressDialog = new Dialog(inflater.getContext(), R.style.Theme_FerrometalProgressDialogStyle);
		progressDialog.setTitle(getResources().getString(R.string.dialog_title_sending_error));
		progressDialog.addContentView(progress_layout, layoutParams);
		progressDialog.show();
	}
	
	/**
	 * Shows order receipt 
	 */
	public void showSuccesfullOrder(){
		((Button)findViewById(R.id.buttonOrder)).setText("Tilaa");
		// After the button is reset to plain "Tilaa", all rows are cleared; a failure here is only
		// printed, so the receipt dialog is still shown.
		try {
			ViewGroup prods = (ViewGroup) ProductListActivity.this.findViewById(R.id.linearLayoutProducts);
			prods.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout progress_layout = (LinearLayout) inflater.inflate(R.layout.succesfull_order, null);
		progressDialog = new Dialog(inflater.getContext(), R.style.Theme_FerrometalProgressDialogStyle);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		progressDialog.setTitle(getResources().getString(R.string.dialog_title_successfull_order));
		progressDialog.addContentView(progress_layout, layoutParams);
		progressDialog.show();
	}
	
	/**
	 * This marks the rows which were not successfully sent to server
	 * @param failedProducts Failed products barcodes
	 */
	public void highligthErrornousProducts(String failedProducts[]){
		Toast errorInProducts=Toast.makeText(this, getResources().getString(R.string.toast_error_in_products), Toast.LENGTH_LONG);
		errorInProducts.show();
		ViewGroup prods=(ViewGroup)findViewById(R.id.linearLayoutProducts);
		// The toast shows in every case. A two-element array starting with "error" carries a
		// message in its second entry and is only logged. Otherwise each entry is a barcode
		// compared with every row's barcode, and matching rows turn red; for example,
		// {"123","456"} against rows 456 and 789 marks only the 456 row.
		if(failedProducts!=null&&failedProducts.length==2&&failedProducts[0].compareTo("error")==0){
			Log.v("ProductList", failedProducts[1]);
		}else if(failedProducts!=null&&prods!=null&&prods.getChildCount()>0){
			for(int i=0; i<failedProducts.length; i++){
				Log.v("PLISTACT","Barc: "+failedProducts[i]);
				for(int p=0; p<prods.getChildCount(); p++){
					String code=(String) ((TextView)((ViewGroup)prods.getChildAt(p)).findViewById(R.id.textViewProductBarcode)).getText();
					Log.v("PLISTACT","Bar: "+code);
					if(failedProducts[i].compareTo(code)==0){
						prods.getChildAt(p).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_default_red));
					}
				}
			}
		}
	}
	
	/**
	 * Cares of the "Order"-button listening
	 */
	public void setOrderButtonListener(){
    	// This activity handles the button click; onClick tells the button from rows by view type.
    	final Button b=(Button)findViewById(R.id.buttonOrder);
    	b.setOnClickListener(this);
	}
	
	/**
	 * Adds products to GUI-list laying out individual items
	 */
	public void addProductToList(){
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Only ADD_PRODUCT_TO_LIST adds a row; any exception in this block is caught and
			// reported as a toast.
			if(getIntent().getAction().equals("fi.ralrera.ferrometal.ADD_PRODUCT_TO_LIST")){
				LinearLayout prods=(LinearLayout)findViewById(R.id.linearLayoutProducts);
				String productName=getIntent().getStringExtra("fi.ralrera.ferrometal.intent.productName");
				// Without the extras, the amount defaults to 0 and the package size to 1.
				double productAmount=getIntent().getDoubleExtra("fi.ralrera.ferrometal.intent.productAmount", 0);
				double qty=getIntent().getDoubleExtra("fi.ralrera.ferrometal.intent.productOrderQty", 1);
				String productBarcode=getIntent().getStringExtra("fi.ralrera.ferrometal.intent.productBarcode");
				LinearLayout isOldProduct=null;
				// After a break, isOldProduct stays on the row with the same barcode; each
				// mismatch resets it to null, so it ends null when no row matches.
				for(int i=0; i<prods.getChildCount(); i++){
					isOldProduct=(LinearLayout)prods.getChildAt(i);
					TextView barc=(TextView) isOldProduct.findViewById(R.id.textViewProductBarcode);
					if(((String)barc.getText()).equals(productBarcode)){
						break;
					}else{
						isOldProduct=null;
					}
				}
				if(isOldProduct!=null){
					TextView oldquantity=(TextView)isOldProduct.findViewById(R.id.product_unit_quantity);
					
					// A repeated barcode adds productAmount/qty units to the row, truncated to
					// int: amount 10, qty 5, row showing "3" gives 10/5+3 = 5.0, shown as "5". The
					// row's text must parse as a number.
					double newquantity=productAmount/qty+Double.valueOf((String)oldquantity.getText());
					oldquantity.setText(String.valueOf((int)newquantity));
				}else{
					LinearLayout productListItem=(LinearLayout)inflater.inflate(R.layout.product_list_item, null);
					TextView name=(TextView)productListItem.findViewById(R.id.textViewProductName);
					name.setText(productName);
					TextView barcode=(TextView)productListItem.findViewById(R.id.textViewProductBarcode);
					barcode.setText(productBarcode);
					TextView amount=(TextView)productListItem.findViewById(R.id.textViewProductAmount);
					// The package size is shown without trailing zeros, so 2.50 shows "2.5" and
					// 5.0 shows "5".
					amount.setText(BigDecimal.valueOf(qty).stripTrailingZeros().toPlainString());
					TextView quantity=(TextView)productListItem.findViewById(R.id.product_unit_quantity);
					// The starting unit count is truncated, so 7/2 = 3.5 shows "3".
					quantity.setText(String.valueOf((int)(productAmount/qty)));
					// New rows go in at index 0, so the latest product is on top; each row gets
					// this activity as its click listener so that tapping it asks for deletion.
					prods.addView(productListItem, 0);
					productListItem.setOnClickListener(this);
					Button b2=(Button)findViewById(R.id.buttonOrder);
					// The button counts rows, not units; it changes only when a row is added,
					// since merging into an existing row keeps the count.
					b2.setText("Tilaa "+String.valueOf(prods.getChildCount())+" riviä");
					// The typeface comes from ProductActivity's static font field.
					name.setTypeface(ProductActivity.font);
					barcode.setTypeface(ProductActivity.font);
					amount.setTypeface(ProductActivity.font);
					quantity.setTypeface(ProductActivity.font);	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast errorInAdding=Toast.makeText(this,
					getResources().getString(R.string.toast_error_adding_product_to_list),
					Toast.LENGTH_SHORT);
			errorInAdding.show();
		}
	}
	
	/**
	 * This little method marvels the magic behind the intents
	 */
	public void resolveIntent(){
		// The intent's action must be non-null, because equals is called on it before any other
		// check.
		if(getIntent().getAction().equals("fi.ralrera.ferrometal.ADD_PRODUCT_TO_LIST")){
			addProductToList();
		}else if(getIntent().getAction().equals("fi.ralrera.ferrometal.EXECUTED_SUCCESFULL_ORDER")){
			// The progress dialog from sendOrder is cancelled before the result dialog takes over
			// progressDialog.
			hideProgressBar();
			showSuccesfullOrder();
		}else if(getIntent().getAction().equals("fi.ralrera.ferrometal.SENT_ERROR_IN_PRODUCTS")){
			// The extra holds either failed barcodes or an "error" and message pair, as handled in
			// highligthErrornousProducts.
			String failedProducts[]=getIntent().getStringArrayExtra("fi.ralrera.ferrometal.intent.errorProducts");
			hideProgressBar();
			highligthErrornousProducts(failedProducts);
		}else if(getIntent().getAction().equals("fi.ralrera.ferrometal.SENT_ERROR")){
			hideProgressBar();
			// The error view gets a dialog of its own, so it needs no earlier order's dialog.
			showErrorInSending();
		}else if(getIntent().getAction().equals("fi.ralrera.ferrometal.PRODUCT_DATA_ERROR")){
			Toast errorMsg=Toast.makeText(this, 
					getResources().getString(R.string.toast_error_in_product_data_read_again), 
					Toast.LENGTH_SHORT);
			errorMsg.show();
		}else if(getIntent().getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED)){
			Toast guidance=Toast.makeText(this, getResources().getString(R.string.toast_read_again),
					Toast.LENGTH_SHORT);
			guidance.show();
		}
		// Every action, including unmatched ones, ends by matching the logo and animation to the
		// current list contents.
		initLogo();
	}
	
	/**
	 * Shows FerroMetal logo
	 */
	public void showFmOneLogo(){
		LinearLayout logoBG=(LinearLayout)findViewById(R.id.ferrometalLogoBG);
		
		logoBG.setVisibility(View.VISIBLE);
		logoBG.refreshDrawableState();
	}
	
	/**
	 * Hides FerroMetal logo during the animation
	 */
	public void hideFmOneLogo(){
		findViewById(R.id.ferrometalLogoBG).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Stops and releases the FerroMetal animation
	 */
	public void finalizeAnimation(){
		if(anim!=null){
			// The animation is made transparent before stopping; clearing the field makes
			// onWindowFocusChanged show the logo instead.
			anim.setAlpha(0);
			anim.stop();
			anim=null;
		}
	}
	
	/**
	 * Just simple initialization for ferropaidan animation.
	 */
	public void initAnimation(){
		LinearLayout prods=(LinearLayout)findViewById(R.id.linearLayoutProducts);
		// The animation is the list container's background, so it shows behind the rows; the cast
		// below requires start_anim to be an animation drawable.
		prods.setBackgroundResource(R.drawable.start_anim);
		anim=(AnimationDrawable) prods.getBackground();
		anim.setAlpha(255);
	}
	
	/**
	 * Just hides progress bar
	 */
	public void hideProgressBar(){
		// The reference is kept after cancelling; showErrorInSending and showSuccesfullOrder
		// replace it with a dialog of their own.
		if(progressDialog!=null){
			// Any exception from hiding or cancelling is only printed, so callers still go on to
			// show their result dialog.
			try {
				progressDialog.hide();
				progressDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {        
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.products_list);
	        
	        // The layout must be set first, since dispatching and the button listener both look up
	        // its views.
	        resolveIntent();
	    	setOrderButtonListener();
	        
	 }

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		 super.onWindowFocusChanged(hasFocus);
		 // An AnimationDrawable started before its view is attached to a window may not run, so it
		 // is started here once the window has focus.
		 if(anim!=null){
			 anim.start();
		 }else{
			 showFmOneLogo();
		 }
	}

	/**
	 * Removes a row, then updates the button with the remaining row count; once the list is empty,
	 * it restores the animation and resets the button to plain "Tilaa".
	 */
	public void removeView(View v){
		((LinearLayout)findViewById(R.id.linearLayoutProducts)).removeView(v);
		LinearLayout prods=(LinearLayout)ProductListActivity.this.findViewById(R.id.linearLayoutProducts);
        Button b2=(Button)ProductListActivity.this.findViewById(R.id.buttonOrder);
        if(prods.getChildCount()>0){
        	b2.setText("Tilaa "+String.valueOf(prods.getChildCount())+" riviä");
        }else{
        	initLogo();
        	// Started directly, because removing a row does not change window focus, so
        	// onWindowFocusChanged would not start it.
        	if(anim!=null)
        		anim.start();
        	b2.setText("Tilaa");
        }
	}

	@Override
	/**
	 * This should handle the clicks on list
	 */
	public void onClick(View v) {
		// Rows are LinearLayouts and the order button is a Button, so the view type picks the
		// action.
		if(v instanceof LinearLayout){
			clickedView=v;
			AlertDialog.Builder ad=new AlertDialog.Builder(this);
			TextView n=(TextView)v.findViewById(R.id.textViewProductName);
			// The literal "null" is shown as the name when the row has no name view.
			String s=n!=null?(String)n.getText():"null";
			ad.setTitle(getResources().getString(R.string.dialog_title_delete_confirmation));
            ad.setMessage(getResources().getString(R.string.dialog_body_delete_confirmation)+" \""+s+"\"?");
            // The positive button removes the row stored in clickedView when it was tapped.
            ad.setPositiveButton("Kyllä", new DialogInterface.OnClickListener(){

				public void onClick() {
					//Do nothing
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeView(clickedView);
					dialog.dismiss();
				}
            	
            });
        
            ad.setNegativeButton("Ei", new DialogInterface.OnClickListener(){

				public void onClick() {
					//Do nothing
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
            	
            });
            ad.show();
			
		}else if(v instanceof Button){
			
			ViewGroup prods=(ViewGroup)findViewById(R.id.linearLayoutProducts);
			// Confirmation opens only when there is at least one row; its buttons are handled by
			// onClick(DialogInterface, int).
			if(prods!=null&&prods.getChildCount()>0){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout confirmation_layout=(LinearLayout) inflater.inflate(R.layout.order_confirmation, null);
	            AlertDialog.Builder ad=new AlertDialog.Builder(this);
				ad.setView(confirmation_layout);
				ad.setTitle(getResources().getString(R.string.dialog_title_order_confirmation));
				ad.setPositiveButton("Kyllä", this);
	            ad.setNegativeButton("Ei", this);
	            ad.show();
			}else{
				Toast guidance=Toast.makeText(this, getResources().getString(R.string.toast_collect_products_first), Toast.LENGTH_SHORT);
				guidance.show();
			}
		}
	}
	
	/**
	 * Sends the order with an empty order reference.
	 */
	public synchronized void sendOrder(){
		sendOrder("");
	}
	/**
	 * Sends order to server
	 * @param orderRef
	 */
	public synchronized void sendOrder(String orderRef){
		ViewGroup prods=(ViewGroup)findViewById(R.id.linearLayoutProducts);
		// With no rows, nothing is sent and the user gets a toast asking them to collect products
		// first.
		if(prods!=null&&prods.getChildCount()>0){
			Vector<String> barcodes=new Vector<String>();
			for(int p=0; p<prods.getChildCount(); p++){
				View v=prods.getChildAt(p);
				if(v instanceof LinearLayout){
					LinearLayout layout=((LinearLayout)v);
					TextView qty=((TextView)layout.findViewById(R.id.product_unit_quantity));
					// The quantity text is parsed and floored, and the barcode is added that many
					// times: a row showing "5" with barcode X adds five X entries, and "0" adds
					// none.
					int dqty=(int)Math.floor(Double.valueOf((String) qty.getText()));
					Log.v("qty",String.valueOf(dqty));
					for(int no=0; no<dqty; no++){
						barcodes.add((String) ((TextView)layout.findViewById(R.id.textViewProductBarcode)).getText());
					}
				}
			}
			
			// The Vector is copied into an array for the string-array intent extra.
			String bcodes[]=new String[barcodes.size()];
			for(int a=0; a<barcodes.size(); a++){
				bcodes[a]=barcodes.elementAt(a);
				Log.v("barcodes", barcodes.elementAt(a));
			}
			final Intent orderIntent=new Intent();
			orderIntent.setAction("fi.ralrera.ferrometal.SEND_DATA");
			orderIntent.putExtra("fi.ralrera.ferrometal.intent.barcodesToSent", bcodes);
			// A null reference is sent as an empty string.
			orderIntent.putExtra("fi.ralrera.ferrometal.intent.orderRef", orderRef==null?"":orderRef);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout progress_layout=(LinearLayout) inflater.inflate(R.layout.progressbar, null);
			// The progress dialog is stored in progressDialog so result handling can cancel it.
			progressDialog = new Dialog(inflater.getContext(), R.style.Theme_FerrometalProgressDialogStyle);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			progressDialog.setTitle(getResources().getString(R.string.dialog_title_order));
			progressDialog.addContentView(progress_layout, layoutParams);
			progressDialog.show();
			
			// The server call runs off the UI thread with connection settings read from resources;
			// the intent the service returns is started as an activity from this thread.
			Thread doit=new Thread(){
				public void run(){
					ServerConnectionService scs=new ServerConnectionService(getString(R.string.server_connection_protocol), 
							getString(R.string.server_connection_ip), 
							getResources().getInteger(R.integer.server_connection_port), 
							getString(R.string.server_connection_service), 
							getString(R.string.http_header_auth_username), 
							getString(R.string.http_header_auth_passwd));
					
					Intent done=scs.resolveIntent(orderIntent);
					ProductListActivity.this.startActivity(done);
				}
			};
			doit.start();
		}else{
			Toast guidance=Toast.makeText(this, getResources().getString(R.string.toast_collect_products_first), Toast.LENGTH_SHORT);
			guidance.show();
		}
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 * Handles the buttons of the order confirmation dialog
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The positive button reads the order reference typed into the confirmation layout and
		// sends the order; any other button only dismisses the dialog.
		if(which==AlertDialog.BUTTON_POSITIVE){
			EditText editTextOrderReference=(EditText) ((AlertDialog)dialog).findViewById(R.id.editTextOrderReference);
			sendOrder(editTextOrderReference.getText().toString());
		}else{
			dialog.dismiss();
		}
	}
}
