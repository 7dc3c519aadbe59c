/*
 * Gson model of one Start/End pair of JSON Integers.
 */
package json.configuration;

import com.google.gson.annotations.SerializedName;

public class YOOpen {

    @SerializedName("End")
    private Integer mEnd;

    @SerializedName("Start")
    private Integer mStart;

    /**
     * Unboxes to int, so an End missing from the JSON makes this throw NullPointerException.
     */
    public int getEnd() {
        return mEnd;
    }

    public void setEnd(Integer mEnd) {
        this.mEnd = mEnd;
    }

    public int getStart() {
        return mStart;
    }

    public void setStart(Integer mStart) {
        this.mStart = mStart;
    }
}
