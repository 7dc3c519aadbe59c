/*
 * A horizontal LinearLayout drawn as a segmented control. onMeasure gives every child an equal
 * weighted share of the width, and onSizeChanged builds a rounded outline path. onDraw fills each
 * child's slice of that path with the primary colour if it is selected and the secondary
 * otherwise, then draws the dividers and the outline. Before drawing, setChildColors gives
 * TextView and ImageView children the opposite colour and attaches click listeners that change the
 * selection, notify the listener and redraw.
 */
package velrolor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velrolor.R;

/**
 * A class that creates a Button set, based on how many child that has been parsed to it.
 * First of all, the IDSegmentView is a extension of {@link android.widget.LinearLayout},
 * and it is meant to be shown horizontally like a {@link android.widget.RadioGroup}.
 * The IDSegmentView will for every child of it, layout them evenly by setting
 * every child's width to zero and its weight to one.
 * Every child in a IDSegmentView has been attached a listener, which raise
 * when the child is clicked. The listener can be set to the IDSegmentView.
 * The IDSegmentView can also include {@link android.widget.TextView}s and {@link android.widget.ImageView}s.
 * The {@link android.widget.ImageView} will get a color filter to the selected
 * or non-selected color and the {@link android.widget.TextView} will get a textcolor.
 * @see android.widget.LinearLayout
 */
public class IDSegmentView extends LinearLayout {
    public IDSegmentView(Context context) {
        this(context, null);
    }

    public interface OnSelectedClickListener {
        void onSelected(int position, View view, IDSegmentView thisView);
    }

    Paint primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint primaryStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path bgPath = new Path();
    int selected = 0;
    /**
     * onSizeChanged caps this large default at half the inner height, which gives fully round ends
     * unless cornerSize is set.
     */
    float cornerRadius = 1073741824;
    OnSelectedClickListener listener;

    public IDSegmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.IDSegmentView);
        cornerRadius = t.getDimension(R.styleable.IDSegmentView_cornerSize, cornerRadius);
        // The outline and divider width defaults to 2 dp, for example 6 pixels at density 3.
        float stroke = t.getDimension(R.styleable.IDSegmentView_lineWidth, 2* getResources().getDisplayMetrics().density);
        int primary = t.getColor(R.styleable.IDSegmentView_primaryColor, Color.BLACK);
        int secondary = t.getColor(R.styleable.IDSegmentView_secondaryColor, Color.BLACK);

        primaryPaint.setColor(primary);
        primaryPaint.setStyle(Paint.Style.FILL);

        secondaryPaint.setColor(secondary);
        secondaryPaint.setStyle(Paint.Style.FILL);

        primaryStroke.setColor(primary);
        primaryStroke.setStyle(Paint.Style.STROKE);
        primaryStroke.setStrokeWidth(stroke);

        // LinearLayout skips onDraw by default, so this call turns it on to paint the segments.
        setWillNotDraw(false);

    }

    public IDSegmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth()- getPaddingRight()- getPaddingLeft();
        int base = getPaddingLeft();
        // Colours and click listeners are reapplied on every draw, so children added later are
        // picked up and earlier listeners are replaced.
        setChildColors();

        for (int i = 0; i < getChildCount(); i++) {
            canvas.save();
            int top = getPaddingTop();
            int bottom = getHeight()- getPaddingBottom();
            int left = base;
            // The slice width uses integer division; a width of 100 over 3 children gives slices
            // of 33 ending at 99, leaving the last column unfilled.
            int right = base+(width/getChildCount());
            base+=(width/getChildCount());
            // Clipping lets the one rounded path be filled slice by slice, so only the end slices
            // show rounded corners.
            canvas.clipRect(left,top,right,bottom);
            canvas.drawPath(bgPath, i==selected? primaryPaint : secondaryPaint);
            canvas.restore();
        }

        int lineBase = getPaddingLeft();
        // Dividers start from the second child, so they fall only between segments, on the same
        // integer boundaries as the slices.
        for(int i = 1; i < getChildCount(); i++){
            lineBase+= (width/getChildCount());
            float x = lineBase;
            // The line is inset by half the stroke, so its caps stay inside the padding.
            float y1 = getPaddingTop()+(primaryStroke.getStrokeWidth()/2);
            float y2 = getHeight()- getPaddingBottom()-(primaryStroke.getStrokeWidth()/2);
            canvas.drawLine(x, y1, x, y2, primaryStroke);
        }

        // The outline is drawn last, so it covers the slice edges.
        canvas.drawPath(bgPath, primaryStroke);

    }

    private void setChildColors(){
        for (int i = 0; i < getChildCount(); i++) {
            if(getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(i == selected ? secondaryPaint.getColor() : primaryPaint.getColor());
            }else if(getChildAt(i) instanceof ImageView){
                ((ImageView)getChildAt(i)).setColorFilter(i==selected? secondaryPaint.getColor() : primaryPaint.getColor());
            }
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = position;
                    if(listener != null)
                        listener.onSelected(selected, v, IDSegmentView.this);
                    invalidate();
                }
            });
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

       for (int i = 0; i < getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
            params.weight = 1;
            params.width = 0;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            getChildAt(i).setLayoutParams(params);
        }
        // A weight sum equal to the child count gives each weight-1 child an equal share.
        setWeightSum(getChildCount());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Unlike a click, this does not call the listener.
     */
    public void setSelectedSegment(int selected){
        this.selected = selected;
        invalidate();
    }

    public void setOnSelectedClickListener(OnSelectedClickListener listener){
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // The path is inset by half the stroke on every side so the outline is not clipped; the
        // value is truncated, so a 5-pixel stroke gives 2.
        int halfStroke = (int)(primaryStroke.getStrokeWidth()/2);
        int height = h- getPaddingTop()-getPaddingBottom()-(halfStroke*2);
        float oval = 2 * cornerRadius;
        // The corner diameter cannot exceed the inner height; a height of 24 limits it to 24,
        // which gives semicircular ends.
        if(oval > height) oval = height;
        bgPath.reset();
        int left = getPaddingLeft()+halfStroke;
        int top = getPaddingTop()+halfStroke;
        int right= getWidth()- getPaddingRight()-halfStroke;
        int bottom = getHeight()- getPaddingBottom()-halfStroke;
        // A corner radius of 0 or less gives a plain rectangle.
        if(oval <= 0) {
            bgPath.moveTo(left,top);
            bgPath.lineTo(right,top);
            bgPath.lineTo(right,bottom);
            bgPath.lineTo(left,bottom);
        }else {
            // Four quarter arcs run clockwise from the top-left. arcTo joins each arc to the
            // previous one with a straight edge, and close adds the left edge.
            bgPath.addArc(new RectF(left, top, left +oval, top+oval), 180, 90);
            bgPath.arcTo(new RectF(right-oval, top, right, top+oval), 270, 90);
            bgPath.arcTo(new RectF(right-oval, bottom-oval, right, bottom), 0, 90);
            bgPath.arcTo(new RectF(left, bottom-oval, left +oval, bottom), 90, 90);
        }  bgPath.close();


    }
}
