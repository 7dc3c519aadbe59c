/*
 * Plain Gson model of numeric settings read from snake_case JSON keys such as chat_time_secs,
 * which @SerializedName maps onto camelCase fields. Every field is an Integer, so a key missing
 * from the JSON leaves its field null and the getter returns that null; callers must check before
 * unboxing. @Expose only takes effect when the Gson instance is built to exclude fields without
 * it, and a plain new Gson() reads these fields either way.
 */
package json.configuration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Configurations {

    @Expose
    @SerializedName("yos_filter_timelimit_secs")
    private Integer yosFilterTimelimitSecs;

    @Expose
    @SerializedName("chat_time_secs")
    private Integer chatTimeSecs;

    @Expose
    @SerializedName("yos_filter_radius_meter")
    private Integer yosFilterRadiusMeter;

    @Expose
    @SerializedName("token_time_secs")
    private Integer tokenTimeSecs;

    public Integer getYosFilterTimelimitSecs() {
        return yosFilterTimelimitSecs;
    }

    public void setYosFilterTimelimitSecs(Integer yosFilterTimelimitSecs) {
        this.yosFilterTimelimitSecs = yosFilterTimelimitSecs;
    }

    public Integer getChatTimeSecs() {
        return chatTimeSecs;
    }

    public void setChatTimeSecs(Integer chatTimeSecs) {
        this.chatTimeSecs = chatTimeSecs;
    }

    public Integer getYosFilterRadiusMeter() {
        return yosFilterRadiusMeter;
    }

    public void setYosFilterRadiusMeter(Integer yosFilterRadiusMeter) {
        this.yosFilterRadiusMeter = yosFilterRadiusMeter;
    }

    public Integer getTokenTimeSecs() {
        return tokenTimeSecs;
    }

    public void setTokenTimeSecs(Integer tokenTimeSecs) {
        this.tokenTimeSecs = tokenTimeSecs;
    }

    @Expose
    @SerializedName("default_start_tokens")
    private Integer defaultStartTokens;

    public Integer getDefaultStartTokens() {
        return defaultStartTokens;
    }

    public void setDefaultStartTokens(Integer defaultStartTokens) {
        this.defaultStartTokens = defaultStartTokens;
    }

}
