package dk.pelnodex.yolo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.ResponseListener;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.shared.YOLOApplication;

import json.DataFetcherYO;
import json.blockUser.BaseResponse;
import json.blockUser.BlockUserPostData;
import json.shared.YOYo;

/**
 * Blocking a user on the server, and reporting one by e-mail to support.
 */
public class BlockAndReportHelper {

    public static void blockUser(ResponseListener<BaseResponse> listener, BlockUserPostData data) {
        DataFetcherYO.blockUser(listener, data);
    }

    /**
     * Opens a mail app with a report on the user of the given yo, addressed to support.
     */
    public static void launchBlockUserEmail(YOYo user) {
        Context context = YOLOApplication.getContext();
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email_support)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "YOLO Report");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Reason for the report:\n\n\nReported user: " + user.getUserId()
                + "\nReported picture: " + user.getId() + "\nUID: " + YoHelper.getUserId());

        // Started from the application context, so it needs a task of its own.
        Intent chooser = Intent.createChooser(emailIntent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
