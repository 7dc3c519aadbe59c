package velrolor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import velrolor.helpers.Helpers;

/**
 * draws an graph.
 */
@Deprecated
public class GraphView extends View {

    /**
     * marginLeft: margin to the left
     * marginRight: margin to the right
     * marginTop: margin to the top
     * marginBottom: margin to the bottom
     * bottomValues: each value bottom line
     * sideValues: each value on the side
     * values: the values of the chart
     * type: the type of the chart FLOW = 0 BAR = 1
     * drawLinesThrough: draw lines on the right of each side value
     * textPain: paint to draw the text with
     * linePain: paint to draw a line with
     * fillPainFlow: paint to draw the fill of the graph if the chart is a flow
     * fillPainBar: paint to draw the fill of the graph if the chart is a Bar
     * outlinePain: paint for the outline of the graph
     * strokePain: paint for the lines that goes through the graph if the option is set.
     * valueTypeText: Title of the graph.
     */
    float marginLeft, marginRight, marginTop, marginBottom;
    /**
     * values are scaled so that 1000 fills the whole graph height, as in 0 at the axis and 500 at
     * half height.
     */
    String[] bottomValues, sideValues;
    int[] values;
    int type;
    boolean drawLinesThrough = true;
    Paint textPaint, linePaint, fillPaintFlow, fillPaintBar, outlinePaint, strokePaint;
    String valueTypeText;

    /**
     * the types. BAR -> each value gets a own bar. FLOW -> all the values get drawn in a flowing line.
     */
    public static final int FLOW = 0, BAR = 1;

    /**
     * empty public constructor of the View
     * @param context : the context.
     */
    public GraphView(Context context) {
        super(context);
        Initialize();
    }

    /**
     * public constructor of the View
     * @param context : the contex.
     * @param attrs : the attributes.
     */
    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize();
    }

    /**
     * public constructor of the View
     * @param context : the context.
     * @param attrs : the attributes.
     * @param defStyle : the defStyle.
     */
    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Initialize();
    }

    /**
     *
     * @param drawLinesThrough : whenever it should draw lines on the right of each side value
     */
    public void setDrawLinesThrough(boolean drawLinesThrough) {
        this.drawLinesThrough = drawLinesThrough;
    }

    /**
     * initializes the paints
     */
    private void Initialize() {
        // Default paints let onDraw run before setGraphPaint is called.
        textPaint = new Paint();
        linePaint = new Paint();
        fillPaintFlow = new Paint();
        fillPaintBar = new Paint();
        outlinePaint = new Paint();
        strokePaint = new Paint();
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
    public GraphView setGraphMarginDp(int left, int top, int right, int bottom) {
        // Margins are converted to pixels once, when this is called. onDraw uses the stored pixel
        // values.
        marginLeft = Helpers.convertDipToPixels(getContext(), left);
        marginTop = Helpers.convertDipToPixels(getContext(), top);
        marginRight = Helpers.convertDipToPixels(getContext(), right);
        marginBottom = Helpers.convertDipToPixels(getContext(), bottom);
        return this;
    }

    /**
     * sets the value type text. If an attribute is set. it'll be shown above the graph.
     * @param valueTypeText : the value type text.
     * @return itself.
     */
    public GraphView setGraphValueType(String valueTypeText) {
        this.valueTypeText = valueTypeText;
        return this;
    }

    /**
     * sets the graph type (Bar or flow)
     * @param type : the type.
     * @return the instance of itself.
     */
    public GraphView setGraphType(int type) {
        this.type = type;
        return this;
    }

    /**
     * sets the arrays of array of values, side values and bottom values.
     * @param values : int[] of integers (0-1000), the values of the graph.
     * @param sideValue : an array of all the side values to show.
     * @param bottomValue : an array of all the bottom values to show.
     * @return itself.
     */
    public GraphView setGraphValues(int[] values, String[] sideValue, String[] bottomValue) {
        this.values = values;
        this.sideValues = sideValue;
        this.bottomValues = bottomValue;
        return this;
    }

    /**
     * sets the graph paints. Flags are automatically applied.
     * @param textPaint : the Paint to draw text with.
     * @param linePaint : the Paint to draw line with.
     * @param fillPaintFlow : the Paint to draw fill when graph type is FLOW.
     * @param fillPaintBar : the Paint to draw fill when graph type is BAR.
     * @param outlinePaint : the Paint to draw the outline of the graph with.
     * @param strokePaint : the Paint to draw the lines going through the graph with.
     * @return itself.
     */
    public GraphView setGraphPaint(Paint textPaint, Paint linePaint, Paint fillPaintFlow, Paint fillPaintBar, Paint outlinePaint, Paint strokePaint) {
        // The passed Paint objects are changed in place, so any other view sharing them sees the
        // new alignment, widths and styles.
        this.textPaint = textPaint;
        // Centre alignment makes the x given to drawText the middle of the label, and every label
        // position below relies on that.
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        this.linePaint = linePaint;
        this.linePaint.setStrokeWidth(Helpers.convertDipToPixels(getContext(), 2));
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.STROKE);

        this.fillPaintFlow = fillPaintFlow;
        this.fillPaintFlow.setStyle(Paint.Style.FILL);

        this.fillPaintBar = fillPaintBar;
        this.fillPaintBar.setStyle(Paint.Style.FILL);

        this.outlinePaint = outlinePaint;
        this.outlinePaint.setStrokeWidth(Helpers.convertDipToPixels(getContext(), 1));

        this.strokePaint = strokePaint;
        this.strokePaint.setStrokeWidth(Helpers.convertDipToPixels(getContext(), 1));
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        return this;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // generating the graph width and height
        float graphWidth = getWidth() - marginLeft - marginRight;
        // The graph area is the view minus the margins. For example, a 400px wide view with 40px
        // left and 20px right margins leaves 340px.
        float graphHeight = getHeight()- marginTop - marginBottom;

        // checks whenever any value is set
        if(values == null) {
            // This message is centred on the graph-area size, not offset by the margins.
            canvas.drawText("No values set", graphWidth/2, graphHeight/2, textPaint);
            return;
        }

        // draws the value type
        if(valueTypeText != null) {
            // The title is centred in the top-left margin corner, so it needs room in both
            // margins.
            canvas.drawText(valueTypeText, marginLeft/2, marginTop/2, textPaint);
        }

        // draws the side values
        int offset = Helpers.convertDipToPixels(getContext(), 10);
        int smalloffset = Helpers.convertDipToPixels(getContext(), 8);
        if(sideValues != null) {
            for(int i = 0; i < sideValues.length; i++) {
                // Labels are spread evenly from the bottom (i = 0) to the top (last). For example,
                // 3 labels with height 300 and top margin 20 sit at 320, 170 and 20.
                float pos = marginTop + (graphHeight / (sideValues.length -1)) * (sideValues.length -1 - i);
                // smalloffset moves the baseline below the grid line so the text sits roughly
                // level with it.
                canvas.drawText(sideValues[i], marginLeft/2, pos + smalloffset, textPaint);
                // The first label lies on the x-axis, which the outline already draws, so it gets
                // no grid line.
                if(i != 0 && drawLinesThrough)
                    canvas.drawLine(marginLeft, pos, marginLeft + graphWidth, pos, strokePaint);
            }
        }

        // draws the bottom values
        if(bottomValues != null) {
            // graph/bottom values
            float separationPos = graphWidth/bottomValues.length;
            // loops trough all bottom values
            for(int i = 0; i < bottomValues.length; i++) {
                // if the text isn't multiline
                if(bottomValues[i].indexOf('\n') == -1)
                    canvas.drawText(bottomValues[i], marginLeft + ((graphWidth/bottomValues.length)*i) +separationPos/2, offset/2+ marginTop + graphHeight + marginBottom/2, textPaint);
                else {
                    // A multiline label is drawn as two lines at half the text size, split at the
                    // first newline only.
                    float size = textPaint.getTextSize();
                    textPaint.setTextSize(size/2);
                    Rect bounds = new Rect();
                    // The bounds are measured at the halved size and lift the first line above the
                    // second by its height plus a quarter of smalloffset.
                    textPaint.getTextBounds(bottomValues[i], 0, bottomValues[i].length(), bounds);
                    canvas.drawText(bottomValues[i].substring(0, bottomValues[i].indexOf('\n')), marginLeft + ((graphWidth/bottomValues.length)*i) +separationPos/2, offset+ marginTop + graphHeight + marginBottom/2 - bounds.height() - smalloffset/4, textPaint);
                    canvas.drawText(bottomValues[i].substring(bottomValues[i].indexOf('\n')+1), marginLeft + ((graphWidth/bottomValues.length)*i) +separationPos/2, offset+ marginTop + graphHeight + marginBottom/2, textPaint);
                    // The caller's text size is restored so later labels and the title are not
                    // shrunk.
                    textPaint.setTextSize(size);
                }
            }
        }

        // draw flow
        if(type == FLOW) {
            // graph/bottom values
            float separationPos = graphWidth / (values.length);
            // draw area
            Path fill = new Path();
            // draw line
            Path line = new Path();
            // Both paths start on the axis under the first point's centre, so the fill reaches
            // down to the axis.
            fill.moveTo(marginLeft + separationPos/2, marginTop + graphHeight);
            line.moveTo(marginLeft + separationPos/2, marginTop + graphHeight);

            for (int i = 0; i < values.length; i++) {
                // set the value
                int graphY = (values[i] * ((int) graphHeight)) / 1000;
                fill.lineTo(marginLeft + separationPos * i + separationPos/2, marginTop + graphHeight - graphY);
                line.lineTo(marginLeft + separationPos * i + separationPos/2, marginTop + graphHeight - graphY);
            }
            // graphWidth - separationPos/2 equals the last point's x, so the path drops straight
            // down to the axis under the last point.
            line.lineTo(marginLeft + graphWidth - separationPos/2, marginTop + graphHeight);
            fill.lineTo(marginLeft + graphWidth - separationPos/2, marginTop + graphHeight);

            // Closing joins the last axis point back to the start along the axis, bounding the
            // filled area.
            fill.close();
            // The fill is drawn before the line so the line stays on top.
            canvas.drawPath(fill, fillPaintFlow);
            canvas.drawPath(line, linePaint);
        }
        // drawing bars
        else if(type == BAR) {
            // graph/bottom values
            float separationPos = graphWidth / (values.length);

            // loops through all values
            for(int i = 0; i < values.length; i++) {
                // draw each bar
                int graphY = (values[i] * ((int) graphHeight)) / 1000;
                // Each bar spans the middle 60% of its slot. For example, a 50px slot gives a bar
                // from 10px to 40px inside it. A type other than FLOW or BAR draws no data, only
                // the axes.
                canvas.drawRect(marginLeft + separationPos * i + separationPos*0.2f, marginTop + graphHeight - graphY, marginLeft + separationPos * i + separationPos*0.8f, marginTop + graphHeight, fillPaintBar);
            }

        }
        // draw the outline
        canvas.drawLine(marginLeft, marginTop - smalloffset, marginLeft, marginTop + graphHeight, outlinePaint);
        // The y-axis starts smalloffset above the graph top, and this x-axis runs along the bottom
        // of the graph area.
        canvas.drawLine(marginLeft, marginTop + graphHeight, marginLeft + graphWidth, marginTop + graphHeight, outlinePaint);
    }

    /**
     * forces the view to always fill parent
     * @param widthMeasurespec : given.
     * @param heightMeasurespec : given.
     */
    @Override public void onMeasure(int widthMeasurespec, int heightMeasurespec) {
        // The spec sizes are used whatever the mode, so the view takes exactly the size the parent
        // passes in.
        int measuredWidth = MeasureSpec.getSize(widthMeasurespec);
        int measuredHeight = MeasureSpec.getSize(heightMeasurespec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
