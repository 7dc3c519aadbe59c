/*
 * A scratch card that draws a cover bitmap, decoded from the scratch attribute, stretched over the
 * view's background, and lets touches erase circles and lines from it. The constructor builds the
 * mutable bitmap, its canvas and a clearing brush, and records the cover's starting colour sum.
 * onTouchEvent maps each touch into bitmap coordinates and erases there; on finger lift it samples
 * the colour again and, once enough is gone, fades the cover out over one second. onDraw keeps
 * redrawing during the fade and calls the listener once when alpha reaches 0.
 */
package velrolor.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import dk.velrolor.R;

public class IDScratchView extends View {

    Canvas canvas;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint alphaPaint = new Paint();
    Bitmap bitmap;
    float lastX;
    float lastY;
    float radius;
    /**
     * This is the percentage that must be erased before the fade begins, so the default of 80
     * starts the fade once the sampled colour is under 20% of its start value.
     */
    float scratchedAmount = 80;
    boolean dynamic;
    float maxDynamic;
    float minDynamic;
    float percentage;
    /**
     * This is the colour sum of the untouched cover, which later samples are divided by.
     */
    long max;
    /**
     * Set when the fade starts; after that touches are ignored and the fade cannot start again.
     */
    boolean finishing = false;
    int width;
    int height;

    public IDScratchView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        // Screen size in pixels, used only to scale the dynamic radius from the touch size.
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.IDScratchView);
        int res = t.getResourceId(R.styleable.IDScratchView_scratch, -1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The copy is a mutable ARGB_8888 bitmap, so the canvas can draw into it and erased pixels
        // can become transparent.
        bitmap = BitmapFactory.decodeResource(context.getResources(),res,options).copy(Bitmap.Config.ARGB_8888, true);

        canvas = new Canvas(bitmap);
        radius = t.getDimension(R.styleable.IDScratchView_radius, 0);
        dynamic = t.getBoolean(R.styleable.IDScratchView_dynamicRadiusOn,false);
        minDynamic = t.getDimension(R.styleable.IDScratchView_dynamicMin,0);
        maxDynamic = t.getDimension(R.styleable.IDScratchView_dynamicMax,1073741824); // 2^30 :P
        scratchedAmount = t.getFloat(R.styleable.IDScratchView_scratchAmount, 80);
        paint.setColor(0x000000);
        // CLEAR makes every pixel the brush covers transparent, so the paint colour has no effect.
        // The stroke width is twice the radius so lines meet the end circles without gaps.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeWidth(radius*2);
        max = color();
        setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());
        // In the layout editor a zigzag through four points on a 5 by 6 grid is erased, so the
        // preview shows a scratched card.
        if(isInEditMode()){
            canvas.drawCircle(bitmap.getWidth()/5, bitmap.getHeight()/6, radius, paint);
            canvas.drawLine(bitmap.getWidth()/5, bitmap.getHeight()/6, 3*(bitmap.getWidth()/5), 4*(bitmap.getHeight()/6), paint);
            canvas.drawCircle(3*(bitmap.getWidth()/5), 4*(bitmap.getHeight()/6), radius, paint);
            canvas.drawLine(3*(bitmap.getWidth()/5), 4*(bitmap.getHeight()/6), 2*(bitmap.getWidth()/5), 1*(bitmap.getHeight()/6), paint);
            canvas.drawCircle(2*(bitmap.getWidth()/5), 1*(bitmap.getHeight()/6), radius, paint);
            canvas.drawLine(2*(bitmap.getWidth()/5), 1*(bitmap.getHeight()/6), 4*(bitmap.getWidth()/5), 5*(bitmap.getHeight()/6), paint);
            canvas.drawCircle(4*(bitmap.getWidth()/5), 5*(bitmap.getHeight()/6), radius, paint);
        }

    }

    OnScratchedListener listener;

    public void setOnScratchedListener(OnScratchedListener onScratchedListener){
        this.listener = onScratchedListener;
    }

    public IDScratchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IDScratchView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas can) {
        if(getBackground() != null){
            getBackground().setBounds(0,0,getWidth(),getHeight());
            getBackground().draw(can);
        }
        can.save();
        // Scaling by view size over bitmap size stretches the cover to fill the view; a
        // 200-pixel-wide bitmap in a 400-pixel view scales by 2.
        can.scale((float)getWidth()/bitmap.getWidth(), (float)getHeight()/bitmap.getHeight());
        can.drawBitmap(bitmap, 0, 0, alphaPaint);
        can.restore();
        // The animator only changes alphaPaint, so each frame of the fade requests the next one
        // until alpha reaches 0.
        if(finishing && alphaPaint.getAlpha() > 0){
            invalidate();
        }
        // The listener is cleared after the call, so it fires only once.
        if(listener != null && finishing && alphaPaint.getAlpha() == 0) {
            listener.onScratched(this);
            listener = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false once the fade has begun lets touches reach other views.
        if(finishing || alphaPaint.getAlpha() == 0){
            return false;
        }
        // This is the inverse of the scale in onDraw; x = 300 in a 400-pixel view over a 200-pixel
        // bitmap becomes 150.
        float x= event.getX()*bitmap.getWidth()/getWidth();
        float y= event.getY()*bitmap.getHeight()/getHeight();
        if(dynamic && event.getSize() != 0){
            // The radius is the touch size times the larger screen side divided by 6, clamped
            // between minDynamic and maxDynamic; a size of 0.1 on a 1920-pixel screen gives 32.
            radius = Math.max(Math.min(event.getSize() * Math.max(width, height) / 6, maxDynamic), minDynamic);
            paint.setStrokeWidth(2 * radius);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canvas.drawCircle(x, y, radius, paint);
                break;
            case MotionEvent.ACTION_MOVE:
                // Circles at both ends plus a line of width 2*radius erase one continuous,
                // round-ended stroke from the last point.
                canvas.drawCircle(lastX, lastY, radius, paint);
                canvas.drawLine(lastX, lastY, x, y, paint);
                canvas.drawCircle(x, y, radius, paint);
                break;
            case MotionEvent.ACTION_UP:
                // This uses long division, so it is truncated. The cover fades only on finger
                // lift, and only when remaining color is under 100 - scratchedAmount, which is 20
                // by default. A cover with no color to sample (black or transparent) counts as 0.
                percentage = max == 0 ? 0 : color()*100/max;
                if(percentage<100-scratchedAmount){
                    finishing = true;
                    ObjectAnimator.ofInt(alphaPaint, "alpha", 255,0).setDuration(1000).start();
                }
        }
        // The point is stored for every action, so the next move continues from it.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Sums red, green and blue over a grid sampled every 10 pixels starting at 5, so a 100 by 100
     * bitmap gives 100 samples; erased pixels read as 0 and add nothing.
     */
    private long color(){
        int s = 0;
        for(int i = 5 ;  i < bitmap.getWidth();  i+=10){
            for(int j = 5; j < bitmap.getHeight(); j+=10){
                int px = bitmap.getPixel(i,j);
                s+= Color.red(px) + Color.green(px) + Color.blue(px);
            }
        }

        return s;
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bitmap size is the preferred size: EXACTLY uses the given size, AT_MOST caps the
        // bitmap size at it, and UNSPECIFIED keeps the bitmap size.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {

            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;//Must be this size
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);//Can't be bigger than...
        }

        setMeasuredDimension(width, height);
    }

    public interface OnScratchedListener{
        public void onScratched(IDScratchView view);
    }
}
