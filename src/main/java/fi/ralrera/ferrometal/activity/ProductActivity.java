/*
 * Shows one scanned product and lets the user pick how many order units to add. onCreate loads a
 * shared font and plays an image animation, and the end of that animation builds the details
 * screen from the intent's name, barcode and order-quantity extras. The seek bar position times
 * the order quantity gives the amount, which is shown as a whole number and refreshed while the
 * bar moves. The order button passes the product on with the ADD_PRODUCT_TO_LIST action and closes
 * this screen. A new intent to a running instance redraws the details at once, without the
 * animation.
 */
package fi.ralrera.ferrometal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import fi.ralrera.ferrometal.R;

import java.math.BigDecimal;

public class ProductActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Animation.AnimationListener{
	
    Intent showProductList;
    LinearLayout linearLayout;
    /**
     * Static and reassigned in each onCreate, so every instance uses the font loaded last; showUi
     * needs it set.
     */
    public static Typeface font = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        font = Typeface.createFromAsset(getAssets(), "WuerthBook.ttf");
        showAnim();
	}
	
	public void showUi(){
        setContentView(R.layout.product_details);
        
        try{
	        ((TextView) findViewById(R.id.product_detail_name_title)).setTypeface(font);
	        ((TextView) findViewById(R.id.textViewProductDetailName)).setTypeface(font);
	        ((TextView) findViewById(R.id.product_detail_barcode_title)).setTypeface(font);
	        ((TextView) findViewById(R.id.textViewProductDetailBarcode)).setTypeface(font);
	        ((TextView) findViewById(R.id.product_detail_quantity_title)).setTypeface(font);
	        ((TextView) findViewById(R.id.textViewProductDetailUnitQuantity)).setTypeface(font);
	        ((TextView) findViewById(R.id.product_detail_amount_title)).setTypeface(font);
	        ((TextView) findViewById(R.id.textViewProductDetailAmount)).setTypeface(font);
	        
			String info = getIntent().getStringExtra("fi.ralrera.ferrometal.intent.productName");
			String barcode = getIntent().getStringExtra("fi.ralrera.ferrometal.intent.productBarcode");
			double qty = getIntent().getDoubleExtra("fi.ralrera.ferrometal.intent.productOrderQty", 0);
			// Read before the listener is attached, so the first amount shown comes from the seek
			// bar's layout default.
			int progress = ((SeekBar) findViewById(R.id.seekBarProductDetailAmount)).getProgress();
			((TextView) findViewById(R.id.textViewProductDetailName)).setText(info);
			((TextView) findViewById(R.id.textViewProductDetailBarcode)).setText(barcode);
			((TextView) findViewById(R.id.textViewProductDetailUnitQuantity)).setText(BigDecimal.valueOf(qty).stripTrailingZeros().toPlainString());
			((TextView) findViewById(R.id.textViewProductDetailAmount)).setText(String.valueOf((int)(progress*qty)));
			
			findViewById(R.id.buttonOrder).setOnClickListener(this);
			((SeekBar) findViewById(R.id.seekBarProductDetailAmount)).setOnSeekBarChangeListener(this);
        }catch(Exception e){
            e.printStackTrace();
        }
	}
	
	public void showAnim(){
		final ImageView image = new ImageView(getApplicationContext());
		image.setImageDrawable(getResources().getDrawable(R.drawable.fm_one_hyperjump));
		final Animation hyperspaceJump = AnimationUtils.loadAnimation(this, R.anim.hyperspace_jump);
		hyperspaceJump.setAnimationListener(this);
		setContentView(image);
	    
	    // The Thread object serves only as a Runnable posted to the view, so run executes on the
	    // UI thread after 700 ms; onAnimationEnd then replaces this image with the details layout.
	    image.postDelayed( new Thread  (){
	          public void run() {
	        	  image.startAnimation(hyperspaceJump);
	          }
	    }, 700);
	}

	public void onClick(View v) {
		
		/*
         * Sends the product with the selected amount to the product list
         */
		double amount = (((SeekBar) findViewById(R.id.seekBarProductDetailAmount)).getProgress())
				* getIntent().getDoubleExtra("fi.ralrera.ferrometal.intent.productOrderQty",
						0);
		if (amount > 0){
		showProductList = new Intent();
		showProductList.putExtra("fi.ralrera.ferrometal.intent.productName", 
				getIntent().getStringExtra("fi.ralrera.ferrometal.intent.productName"));
		showProductList.putExtra("fi.ralrera.ferrometal.intent.productAmount", amount);
		showProductList.putExtra("fi.ralrera.ferrometal.intent.productBarcode", 
				getIntent().getStringExtra("fi.ralrera.ferrometal.intent.productBarcode"));
		showProductList.putExtra("fi.ralrera.ferrometal.intent.productOrderQty", 
				getIntent().getDoubleExtra("fi.ralrera.ferrometal.intent.productOrderQty", 1));
		showProductList.setAction("fi.ralrera.ferrometal.ADD_PRODUCT_TO_LIST");
		startActivity(showProductList);
        // Closes the details screen once the product is handed on, so going back does not return
        // to it.
        finish();
		}
		else{
			Toast errorMsg = Toast.makeText(this, getResources().getString(R.string.correct_quantity_multiplier), Toast.LENGTH_SHORT);
        	errorMsg.show();
		}
		
   }

    @Override
    public void onNewIntent(Intent intent){
            // Stores the new product first, because showUi reads every value through getIntent.
            setIntent(intent);
            showUi();
    }
    
    /*
     * seekBar adjusting
     */

	public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {
		((TextView) findViewById(R.id.textViewProductDetailAmount))
		.setText(String.valueOf((int)(((SeekBar) findViewById(R.id.seekBarProductDetailAmount)).getProgress()
				* getIntent().getDoubleExtra("fi.ralrera.ferrometal.intent.productOrderQty",
						0))));
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Registered in showAnim; on the onCreate path, this is the only call that builds the details
	 * layout.
	 */
	public void onAnimationEnd(Animation animation) {
		showUi();
		
	}

	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onAnimationStart(Animation animation) {
		
	}
}
