/*
 * Draws a barcode by converting the stored code into a string of module characters and painting
 * each as an equal run of pixels in a bitmap one pixel thick. FIT_XY then stretches that strip
 * across the view. The code is kept so onSizeChanged can redraw once the view has a size. Colour
 * and orientation setters only show after the next SetBarCode call or resize.
 */
package velrolor.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BarCodeView extends ImageView{
    private String bar;
    private boolean vertical;
    private int black,white;

    public BarCodeView(Context context) {
        super(context);
        init();
    }

    public BarCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BarCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    private void init(){
        // FIT_XY stretches the one-pixel strip to fill the view's other dimension.
        setScaleType(ScaleType.FIT_XY);
        black=getResources().getColor(android.R.color.black);
        white=getResources().getColor(android.R.color.white);

    }
    public void SetVertical(boolean isVertical){
        vertical = isVertical;
    }
    public void SetBlack(int color){
        black=color;
    }
    public void SetWhite(int color){
        white=color;
    }

    public void SetBarCode(String code){
        if(code==null) return;

        bar = code;
        code = Code128BarcodeConstructor.GetBarcodeAsDrawableString(code);
        // Before layout the size is 0 and nothing is drawn; onSizeChanged later redraws the saved
        // code.
        int width = vertical ? getHeight() : getWidth();

        if(width ==0 || code==null){
            return;
        }
        Bitmap bitmap;

        if(vertical){
            bitmap = Bitmap.createBitmap(1,width, Bitmap.Config.ARGB_8888);
        }else{
            bitmap = Bitmap.createBitmap(width,1, Bitmap.Config.ARGB_8888);
        }

        if(code==null || code.length()==0){
            setImageBitmap(bitmap);
            return;
        }

        // Each character gets the same whole number of pixels, e.g. width 500 with 110 characters
        // gives 4 px each.
        int barWidthTemp= width/code.length();

        // When there are more characters than pixels, a blank bitmap is shown instead of a partial
        // barcode.
        if(barWidthTemp ==0){
            setImageBitmap(bitmap);
            return;
        }


        // Centre the bars by splitting the leftover pixels on both sides
        int halfSpaces=((width - (code.length()*barWidthTemp))/2);
        int destCounter=0;
        int color;
        for(int i=0;i< code.length();i++){

            // 's' in either case or '0' paints white; every other character paints black.
            if((Character.toLowerCase(code.charAt(i))=='s') || (code.charAt(i)=='0')){
                color = white;

            }else{
                color = black;

            }
            for(int barWidth =0; barWidth< barWidthTemp; barWidth++){
                if(vertical) {
                    // Vertical mode fills from the bottom up, so the first character lands at row
                    // width - halfSpaces - 1.
                    bitmap.setPixel(0, ( (width - (destCounter + halfSpaces)) -1),  color);
                }else{
                    bitmap.setPixel(destCounter + halfSpaces, 0,  color);
                }

                destCounter++;
            }
        }
        setImageBitmap(bitmap);
    }

    @Override
    protected void onSizeChanged (int w,int h,int oldw, int oldh){
        // bar stays null until SetBarCode runs, and SetBarCode returns at once on null, so early
        // resizes draw nothing.
        SetBarCode(bar);
    }
}
