/*
 * Shows the intro pages in a ViewPager and, once the user taps a page's got-it button, registers
 * the user with the server. Accepting marks the user as created, shows a progress dialog and posts
 * the stored profile. On success the returned gender settings, session and token are saved, a
 * backup is requested, ActMain is opened and the device is registered. On any error the dialog is
 * closed; only a missing connection is reported, with a centred toast.
 */
package dk.pelnodex.yolo.intro;

import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoData;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.log_on.ActMain;
import dk.pelnodex.yolo.shared.BaseActivity;

import json.DataFetcherYO;
import json.fetch.PostYOUser;
import json.userMessage.YOUserMessage;

public class ActIntro extends BaseActivity {

    IntroPagerAdapter mAdapter;
    ViewPager viewPager;

    @Override
    protected int getLayoutViewResId() {
        return R.layout.act_intro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // The method reference fills IntroPageAdapterCallback's single gotIt method, so every
        // got-it button on the intro pages ends up calling onAcceptedEula.
        mAdapter = new IntroPagerAdapter(this, this::onAcceptedEula);
        viewPager = findViewById(R.id.viewpager);

        viewPager.setAdapter(mAdapter);
    }

    private void onAcceptedEula() {
        // Set before the upload starts, so the flag stays set even if the post then fails.
        YoHelper.setCreatedUser(true);
        ProgressDialog dialog = new ProgressDialog(this, R.style.AlertDialogTheme);
        dialog.setMessage(getString(R.string.hint_getting_profile_ready));
        dialog.show();
        // Location is sent as 0,0 here; ActMain later requests a real fix and hands it to
        // YoHelper.uploadNewLocation.
        uploadUserData(0,0,dialog);
    }

    private void uploadUserData(double lat,double lon, ProgressDialog dialog) {
        // The request is built from values already stored in YoHelper, plus a fixed platform
        // "Android" and language "EN".
        DataFetcherYO.postUser(new PostYOUser(YoHelper.getUserId(), YoHelper.getGender(), lat, lon, "Android", YoHelper.getPushToken(), "EN", YoHelper.getInterests()), new ResponseListener<YOUserMessage>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Dismissed for every error, but only NoConnectionError gets a toast; other errors
                // are only printed.
                dialog.dismiss();

                if (error instanceof NoConnectionError) {
                    Toast toast = Toast.makeText(ActIntro.this, "Could not connect to the server\nMake sure you have enabled data on your device", Toast.LENGTH_LONG);
                    // The message view can be absent from the toast layout, so centring is skipped
                    // when it is null.
                    TextView txtToastMsg = toast.getView().findViewById(android.R.id.message);
                    if (txtToastMsg != null) {
                        txtToastMsg.setGravity(Gravity.CENTER);
                    }
                    toast.show();
                }

            }

            @Override
            public void onResponse(YOUserMessage response) {
                dialog.dismiss();

                // With no usable result the dialog is closed and nothing is saved, leaving the
                // user on the intro pages.
                if (response == null || response.getResultData() == null) {
                    return;
                }

                YoHelper.saveSettings(response.getResultData().getUser().getGender(), response.getResultData().getUser().getInterestedInGender());
                YoHelper.setSession(response.getResultData().getUser().getUserId().toString());
                YoHelper.setToken(response.getResultData().getUser().getToken().toString());
                // dataChanged asks the Android backup service to schedule a backup now that the
                // new session and token are stored.
                BackupManager bkpManager = new BackupManager(ActIntro.this);
                bkpManager.dataChanged();
                startActivity(new Intent(ActIntro.this.getBaseContext(), ActMain.class));
                YoData.registerDevice();
            }
        });

    }
}
