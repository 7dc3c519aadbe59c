package dk.pelnodex.yolo;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;

import json.DataFetcherYO;
import json.fetch.PostYOFilter;
import json.fetch.PostYOLike;
import json.fetch.PostYOUser;
import json.shared.YOStatusMessage;
import json.shared.YOYo;
import json.userMessage.YOUserMessage;

/**
 * Server actions on the user's behalf, built from YoHelper's state.
 */
public class YoData {

    /**
     * Sends a yo (like) from the own yo to the given one; the result is not shown.
     */
    public static void likeYo(YOYo yo) {
        YOYo me = YoHelper.getMe();
        DataFetcherYO.postLike(new PostYOLike(YoHelper.getUserId(), me != null ? me.getId() : null, yo.getId()), new ResponseListener<YOStatusMessage>() {
            @Override
            public void onResponse(YOStatusMessage response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Sends the stored gender and interests as the user's filter.
     */
    public static void setFilter(ResponseListener<YOStatusMessage> listener) {
        DataFetcherYO.postFilter(new PostYOFilter(YoHelper.getUserId(), YoHelper.getGender(), YoHelper.getInterests()), listener);
    }

    /**
     * Registers this device's push token with the user. No position is sent, so the stored one is
     * kept.
     */
    public static void registerDevice() {
        PostYOUser user = new PostYOUser(YoHelper.getUserId(), YoHelper.getGender())
                .setDeviceType("Android")
                .setDeviceToken(YoHelper.getPushToken())
                .setDeviceLang("EN")
                .setInterests(YoHelper.getInterests());
        DataFetcherYO.postUser(user, new ResponseListener<YOUserMessage>() {
            @Override
            public void onResponse(YOUserMessage response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }
}
