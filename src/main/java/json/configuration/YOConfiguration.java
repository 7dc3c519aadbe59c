/*
 * Gson model whose @SerializedName keys "Configurations", "open" and "imageBaseUrl" fill a nested
 * Configurations object, a list of YOOpen Start/End pairs and a string. Any key absent from the
 * JSON leaves its field null, and the getters hand that null back.
 */
package json.configuration;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YOConfiguration {

    @SerializedName("Configurations")
    private Configurations mConfigurations;

    @SerializedName("open")
    private ArrayList<YOOpen> mOpen;

    @SerializedName("imageBaseUrl")
    private String mImageBaseUrl;

    public Configurations getConfigurations() {
        return mConfigurations;
    }

    public void setConfigurations(Configurations configurations) {
        mConfigurations = configurations;
    }

    public ArrayList<YOOpen> getOpen() {
        return mOpen;
    }

    public void setOpen(ArrayList<YOOpen> mOpen) {
        this.mOpen = mOpen;
    }

    public String getImageBaseUrl() {
        return mImageBaseUrl;
    }

    public void setImageBaseUrl(String mImageBaseUrl) {
        this.mImageBaseUrl = mImageBaseUrl;
    }

}
