package velrolor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import velrolor.helpers.Helpers;

import java.util.Random;

/**
 * draws an graph.
 */
@Deprecated
public class GraphViewBars extends View {

    /**
     * Margins are whole pixels, so all layout math in this view uses integer division.
     */
    int marginBottom, marginLeft, marginRight, marginTop;
    Paint textPaint, linePaint, fillPaint, outlinePaint;

    /**
     * empty public constructor of the View
     * @param context : the context.
     */
    public GraphViewBars(Context context) {
        super(context);
        Initialize();
    }

    /**
     * public constructor of the View
     * @param context : the contex.
     * @param attrs : the attributes.
     */
    public GraphViewBars(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize();
    }

    /**
     * public constructor of the View
     * @param context : the context.
     * @param attrs : the attributes.
     * @param defStyle : the defStyle.
     */
    public GraphViewBars(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Initialize();
    }

    /**
     * initializes the paints.
     */
    private void Initialize() {
        textPaint = new Paint();
        linePaint = new Paint();
        fillPaint = new Paint();
        outlinePaint = new Paint();
    }

    /**
     * sets the margins of the graph, in dp.
     * Note: The margins must be enough large to put values on the left/bottom or to show a title.
     * @param left : the margin left.
     * @param top : the margin top.
     * @param right : the margin right.
     * @param bottom : the margin bottom.
     * @return itself.
     */
    public GraphViewBars setGraphMargin(int left, int top, int right, int bottom) {
        marginLeft = Helpers.convertDipToPixels(getContext(), left);
        marginTop = Helpers.convertDipToPixels(getContext(), top);
        marginRight = Helpers.convertDipToPixels(getContext(), right);
        marginBottom = Helpers.convertDipToPixels(getContext(), bottom);
        return this;
    }

    /**
     * has no effect on this view.
     * @param type : the type.
     * @return the instance of itself.
     */
    public GraphViewBars setGraphType(int type) {
        // The type is ignored, and the view always draws the same filled line graph.
        return this;
    }

    /**
     * sets the graph paints (Text, Line, Fill and Outline). Flags are automatically applied.
     * @param text : the Paint to draw the text with;
     * @param line : the Paint to draw the line with;
     * @param fill : the Paint to draw the fill with;
     * @param outline : the Paint to draw the outline with;
     * @return the instance of itself.
     */
    public GraphViewBars setGraphPaint(Paint text, Paint line, Paint fill, Paint outline) {
        textPaint = text;
        // This overrides any text size already set on the caller's paint with 20dp.
        textPaint.setTextSize(Helpers.convertDipToPixels(getContext(), 20));
        textPaint.setTextAlign(Paint.Align.CENTER);

        outlinePaint = outline;
        outlinePaint.setStrokeWidth(Helpers.convertDipToPixels(getContext(), 1));

        linePaint = line;
        linePaint.setStrokeWidth(Helpers.convertDipToPixels(getContext(), 2));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint = fill;
        fillPaint.setStyle(Paint.Style.FILL);
        return this;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // generating the graph width and height
        int graphWidth = getWidth() - marginLeft - marginRight;
        int graphHeight = getHeight()- marginTop - marginBottom;

        // New random values are drawn on every onDraw, so the shape changes with each redraw.
        // A view no taller than its top and bottom margins gets values of 0.
        Random r = new Random();

        // draw area
        Path fill = new Path();
        // draw line
        Path line = new Path();
        int[] values = new int[7];

        // loads random values
       for(int i = 0; i < values.length; i++) {
           // Values are already in pixels, in the range 0 to graphHeight - 1, so no scaling is
           // applied.
           values[i] = graphHeight > 0 ? r.nextInt(graphHeight) : 0;
       }

        // Unlike GraphView, the path starts at the axis origin and ends at the right edge of the
        // graph area.
        fill.moveTo(marginLeft, marginTop + graphHeight);
        line.moveTo(marginLeft, marginTop + graphHeight);
        // Integer division can leave a gap at the right edge. For example, 340 / 7 = 48, which
        // leaves 4px unused.
        int separationPos = graphWidth/values.length;

        for(int i = 0; i < values.length; i++) {
            fill.lineTo(marginLeft + i*separationPos+separationPos/2, marginTop + graphHeight - values[i]);
            line.lineTo(marginLeft + i*separationPos+separationPos/2, marginTop + graphHeight - values[i]);
        }
        line.lineTo(marginLeft + graphWidth, marginTop + graphHeight);
        fill.lineTo(marginLeft + graphWidth, marginTop + graphHeight);

        fill.close();

        canvas.drawPath(fill, fillPaint);
        canvas.drawPath(line, linePaint);

        // draw the outline
        canvas.drawLine(marginLeft, marginTop , marginLeft, marginTop + graphHeight, outlinePaint);
        canvas.drawLine(marginLeft, marginTop + graphHeight, marginLeft + graphWidth, marginTop + graphHeight, outlinePaint);

        int offset = Helpers.convertDipToPixels(getContext(), 10);
        // draws the side labels
        for(int i = 0; i < 4; i++) {
            // Labels 0 to 3 run from the top down, spaced graphHeight/3 apart.
            canvas.drawText("" + i, marginLeft/2, offset + marginTop + (graphHeight/3)*i, textPaint);
        }

        // draws the bottom labels
        for(int i = 0; i < 7; i++) {
            // Seven labels match the seven generated values, each centred in its slot.
            canvas.drawText("" + i, marginLeft + ((graphWidth/values.length)*i) +separationPos/2, offset+ marginTop + graphHeight + marginBottom/2, textPaint);
        }

    }

}
