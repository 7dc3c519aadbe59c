/*
 * Draws a horizontal row of dot drawables as a page indicator, where the dot at selectedDot uses
 * the selected drawable and the rest use the unselected one. The three-argument constructor reads
 * the drawables, gap and alignment from XML, falling back to bundled drawables and a 10 dp gap.
 * Each setter stores its value and calls invalidate so that onDraw repaints. onDraw sizes the row
 * from the drawables' intrinsic sizes, places it by alignment and centres each dot vertically.
 */
package velrolor.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import dk.velrolor.R;

public class IDDotLineView extends View {

    /**
     * Only this constructor and the two-argument one read attributes, so a view built with the
     * one-argument constructor needs both drawables supplied through the setters before it draws.
     */
    public IDDotLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.IDDotLineView);
        Drawable d = t.getDrawable(R.styleable.IDDotLineView_selectedDrawable);
        if (d != null) {
            selectedDrawable = d;
        } else {
            selectedDrawable = context.getResources().getDrawable(R.drawable.dot_selected);

        }

        // -1 puts the row at the left edge, 1 at the right edge, and any other value, including
        // the default 0, centres it.
        alignment = t.getInt(R.styleable.IDDotLineView_alignment, 0);

        d = t.getDrawable(R.styleable.IDDotLineView_unselectedDrawable);
        if (d != null) {
            unselectedDrawable = d;
        } else {
            unselectedDrawable = context.getResources().getDrawable(R.drawable.dot_unselected);

        }

        // The default gap is 10 dp using the system density, for example 20 pixels at density 2.0,
        // truncated to an int.
        betweenSpace = (int)t.getDimension(R.styleable.IDDotLineView_betweenSpace, 10* Resources.getSystem().getDisplayMetrics().density);

        // dotCount defaults to 0, which would draw nothing, so the layout editor previews five
        // dots with the second selected.
        if(isInEditMode()){
            dotCount = 5;
            selectedDot = 1;
        }
    }

    int betweenSpace;

    public void setBetweenSpace(int betweenSpace) {
        this.betweenSpace = betweenSpace;
        invalidate();
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        invalidate();
    }

    int dotCount = 0;
    int selectedDot = 0;
    int alignment = 0;

    /**
     * An index outside 0 to dotCount-1 leaves every dot unselected, and the row width is then
     * computed from unselected widths only.
     */
    public void setSelectedDot(int selectedDot) {
        this.selectedDot = selectedDot;
        invalidate();
    }

    Drawable selectedDrawable;
    Drawable unselectedDrawable;

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
        invalidate();
    }

    public void setUnselectedDrawable(Drawable unselectedDrawable) {
        this.unselectedDrawable = unselectedDrawable;
        invalidate();
    }

    public IDDotLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IDDotLineView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // unselW/unselH hold the unselected drawable's size and actW/actH hold the selected one's.
        int unselW = unselectedDrawable.getIntrinsicWidth();
        int unselH = unselectedDrawable.getIntrinsicHeight();
        int actW = selectedDrawable.getIntrinsicWidth();
        int actH = selectedDrawable.getIntrinsicHeight();

        //Setting the box
        int boxWidth = (dotCount * unselW + (betweenSpace * (dotCount - 1)));
        // The selected dot replaces one unselected width. For example, 3 dots with unselW 10, actW
        // 16 and a gap of 5 give 3*10+2*5=40, then 40-10+16=46.
        if(selectedDot >= 0 && selectedDot < dotCount){
            boxWidth = boxWidth-unselW+actW;
        }
        // Each dot is centred on its own height, so dots of different sizes share a middle line; a
        // height of 40 with unselH 10 and actH 16 gives tops of 15 and 12.
        int unselTop = (getHeight()-unselH)/2;
        int actTop = (getHeight()-actH)/2;
        int currentX = (getWidth()-boxWidth)/2;
        switch (alignment){
            case -1:
                currentX = 0;
                break;
            case 1:
                currentX = getWidth()-boxWidth;
                break;
            default:
                currentX = (getWidth()-boxWidth)/2;
                break;
        }

        //Drawing the dots
        for(int i = 0; i < dotCount; i++){
            if(i == selectedDot){
                selectedDrawable.setBounds(currentX, actTop, currentX + actW, actTop + actH);
                selectedDrawable.draw(canvas);
                // Advancing by the width just drawn keeps the positions consistent with boxWidth.
                currentX += (actW+betweenSpace);
            } else {
                unselectedDrawable.setBounds(currentX, unselTop, currentX + unselW, unselTop + unselH);
                unselectedDrawable.draw(canvas);
                currentX += (unselW+betweenSpace);
            }
        }


    }
}
