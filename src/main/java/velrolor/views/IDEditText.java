/*
 * An EditText that, when built from XML attributes outside the layout editor, applies a custom
 * font through IDTextView.setCustomFont with the IDTextView styleable and its font_name attribute;
 * the one-argument constructor applies no font.
 */
package velrolor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import dk.velrolor.R;

public class IDEditText extends EditText {
    public IDEditText(Context context) {
        super(context);
    }


    public IDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!this.isInEditMode())
        IDTextView.setCustomFont(this, context, attrs, R.styleable.IDTextView, R.styleable.IDTextView_font_name);
    }

    public IDEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!this.isInEditMode())
        IDTextView.setCustomFont(this, context, attrs, R.styleable.IDTextView, R.styleable.IDTextView_font_name);
    }

}
