package velrolor.helpers;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Topbar {
	public enum buttons {
		btn1,
		btn2,
		btnBoth
	}
	
	
	//Set the text of the topbar
	public static void setTopbarText(View tx, String text) {
		// A null view is ignored, but a view that is not a TextView throws ClassCastException
		// here.
		TextView textV = (TextView)tx;
		if(textV != null) {
			textV.setText(text);
		}
	}
	
	
	//Set the text and font of the topbar
	public static void setTextAndFont(View tx, String text, Typeface typeface) {
		TextView textV = (TextView)tx;
		if(textV != null) {
			setTopbarText(tx, text);
			textV.setTypeface(typeface);
		}
	}
	
	
	//Enable the buttons of the topbar
	public static void setTextButton(View btn1, View emp1, View btn2, View emp2, buttons visible, String btn1Text, String btn2Text) {
		// btn1 and btn2 must be LinearLayouts and emp1 and emp2 Buttons, or these casts throw.
		LinearLayout btn1V = (LinearLayout)btn1; LinearLayout btn2V = (LinearLayout)btn2;
		Button button1 = (Button)emp1; Button button2 = (Button)emp2;
		btn1V.setVisibility(View.VISIBLE); btn2V.setVisibility(View.VISIBLE); //Enable the buttons in general
		button1.setText(btn1Text); button2.setText(btn2Text);
		
		// Show only the requested buttons
		if(visible.equals(buttons.btn1)) {
			button1.setVisibility(View.VISIBLE); button2.setVisibility(View.GONE);
		}else if(visible.equals(buttons.btn2)) {
			button1.setVisibility(View.GONE); button2.setVisibility(View.VISIBLE);
		}else {
			button1.setVisibility(View.VISIBLE); button2.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Sets the drawable on one button only, but always makes both buttons visible.
	 */
	public static void setButtonVisible(ImageView btn1, ImageView btn2, Drawable drawable, boolean first) {
		if(first){
			btn1.setImageDrawable(drawable);
		}else{
			btn2.setImageDrawable(drawable);
		}
		btn1.setVisibility(View.VISIBLE); //Enable the buttons in general
		btn2.setVisibility(View.VISIBLE);
	}
}
