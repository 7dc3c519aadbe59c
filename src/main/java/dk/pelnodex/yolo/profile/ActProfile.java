/*
 * Shows one user's picture, description and distance, and lets the viewer send a yo, ask for a
 * comeback, or block or report the user. The static factories pack a user id, optionally the whole
 * user as Gson JSON, and a match flag into an Intent that onCreate reads back. onCreate then sets
 * up the views from how much of the picture's lifetime is left. A Handler loop cycles multi-image
 * pictures, and a Timer that polls on the main thread starts a CountDownTimer to fill the circular
 * progress. onStop ends the image loop, and onDestroy cancels both timers.
 */
package dk.pelnodex.yolo.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoData;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.shared.BaseActivity;
import dk.pelnodex.yolo.util.BlockAndReportHelper;

import velrolor.views.IDTextView;

import info.abdolahi.CircularMusicProgressBar;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import json.blockUser.BaseResponse;
import json.blockUser.BlockUserPostData;
import json.shared.YOYo;

public class ActProfile extends BaseActivity {
    /**
     * Posts the image-cycling runnable; onStop removes the queued frame before setting this to
     * null.
     */
    Handler handler = new Handler();
    /**
     * Created with the activity; its thread runs timerTask until onDestroy cancels it.
     */
    Timer timer = new Timer();
    TimerTask timerTask;
    Runnable runnable;
    /**
     * Non-null only while a countdown runs, so the polling task starts at most one at a time.
     */
    CountDownTimer countDownTimer;
    /**
     * Stays null when the intent carried neither the signed-in user's id nor a JSON user, and then
     * onCreate stops early.
     */
    public YOYo user;
    UUID userId;
    /**
     * Extra keys shared by the factories and onCreate; every factory stores the id as a string.
     */
    private static String ARG_USER_ID_KEY = "arg_user_id";
    private static String ARG_USER_OBJECT_KEY = "arg_user_obj";
    private static String ARG_USER_IS_MATCH = "ARG_USER_IS_MATCH";
    TextView distanceLabel;
    String bundleId;
    CircularMusicProgressBar ivUser;
    ImageView yoText;
    View yoBtn;
    View comebackBtn;
    View matchView;
    @BindView(R.id.tvLiked)
    IDTextView tvLiked;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    View mUserContainerView;

    /**
     * With an id only, onCreate can show a profile just when the id is the signed-in user's,
     * because no user object travels with it.
     */
    public static Intent createProfileIntent(Context c, String userId) {
        Intent intentProfile = new Intent(c, ActProfile.class);
        intentProfile.putExtra(ARG_USER_ID_KEY, userId);
        return intentProfile;
    }

    public static Intent createProfileIntent(Context c, UUID userId) {
        Intent intentProfile = new Intent(c, ActProfile.class);
        intentProfile.putExtra(ARG_USER_ID_KEY, userId.toString());
        return intentProfile;
    }

    /**
     * The user goes in as Gson JSON so onCreate can rebuild it; the id is also stored separately
     * for the own-profile check and for blocking.
     */
    public static Intent createProfileIntent(Context c, YOYo yo) {
        Intent intentProfile = new Intent(c, ActProfile.class);
        String userJson = new Gson().toJson(yo);
        intentProfile.putExtra(ARG_USER_OBJECT_KEY, userJson);
        intentProfile.putExtra(ARG_USER_ID_KEY, yo.getUserId().toString());
        return intentProfile;
    }

    /**
     * The match flag makes onCreate hide the yo button and apply the liked styling last.
     */
    public static Intent createProfileIntentWithMatch(Context c, YOYo yo) {
        Intent intentProfile = new Intent(c, ActProfile.class);
        String userJson = new Gson().toJson(yo);
        intentProfile.putExtra(ARG_USER_OBJECT_KEY, userJson);
        intentProfile.putExtra(ARG_USER_ID_KEY, yo.getUserId().toString());
        intentProfile.putExtra(ARG_USER_IS_MATCH, true);
        return intentProfile;
    }

    @Override
    protected int getLayoutViewResId() {
        return R.layout.act_profile;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackAsCloseWhite();
        setTitle(getString(R.string.app_name));
        this.distanceLabel = findViewById(R.id.distanceText);
        this.matchView = findViewById(R.id.match_id_view);
        this.ivUser = findViewById(R.id.ivProfile);
        this.yoBtn = findViewById(R.id.user_yo_btn);
        this.comebackBtn = findViewById(R.id.user_comeback_btn);
        this.yoText = findViewById(R.id.img_user_yo);
        mUserContainerView = findViewById(R.id.userView);
        // Returning true consumes every touch on the picture view.
        ivUser.setOnTouchListener((v, event) -> {
            return true;
        });
        if (getIntent().hasExtra(ARG_USER_ID_KEY) && getIntent().getStringExtra(ARG_USER_ID_KEY) != null) {
            userId = UUID.fromString(getIntent().getStringExtra(ARG_USER_ID_KEY));
        }
        // The own-id check comes first, so one's own profile uses YoHelper.getMe() even if a JSON
        // user was passed too.
        if (userId != null && userId.equals(YoHelper.getUserId())) {
            user = YoHelper.getMe();
        } else if (getIntent().hasExtra(ARG_USER_OBJECT_KEY)) {
            String jsonUser = getIntent().getStringExtra(ARG_USER_OBJECT_KEY);
            user = new Gson().fromJson(jsonUser, YOYo.class);
        }

        // Without a user, no listeners, image or timers are set up.
        if (user == null) {
            return;
        }

        // The active drawable is applied at once, before likeUser is called.
        yoBtn.setOnClickListener(v -> {
            ImageView yoButton = v.findViewById(R.id.img_user_yo);
            if (yoButton != null) {
                yoButton.setBackgroundResource(R.drawable.btn_yo_active);
            }
            likeUser();
        });
        loadImage();

        // Descriptions of two characters or fewer stay hidden.
        if (user.getDescription() != null && user.getDescription().length() > 2) {
            TextView tvDesc = findViewById(R.id.tvDesc);
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(user.getDescription());
        }

        if (user.getLikes()) {
            showLikesUi();
        }

        // Example: with a 3600 s image time and a picture created 900 s ago, yoYoLeft = 1 -
        // 900/3600 = 0.75 and the yo button shows; at 4000 s it is about -0.11 and the button is
        // gone.
        int diffInSecs = (int) ((System.currentTimeMillis() / 1000) - user.getCreated());
        float yoYoLeft = (float) 1.0 - (float) ((float) diffInSecs / (float) YoHelper.getImageTimeInSeconds());
        yoBtn.setVisibility(yoYoLeft >= 0f ? View.VISIBLE : View.GONE);
        comebackBtn.setOnClickListener(v -> {
            YOYo user = this.user;
            if (user != null) {
                YoHelper.sendComebackNotification(user);
                comebackBtn.setVisibility(View.GONE);
            }
        });

        // The comeback button is offered only once yoYoLeft is at most zero and bundleId is null,
        // and only if YoHelper has not recorded a sent comeback for this user.
        if (yoYoLeft > 0 || bundleId != null) {
            comebackBtn.setVisibility(View.GONE);
        } else {
            comebackBtn.setVisibility(YoHelper.hasSendComebackNotification(this.user) ? View.GONE : View.VISIBLE);
        }

        // The distance is shown only for other users; on one's own profile the countdown writes
        // the expiry time into this label instead.
        if (!user.getUserId().equals(YoHelper.getUserId())) {
            this.distanceLabel.setText(YoHelper.getDistanceString(user.getDistance()));
        }

        // One's own profile hides the yo, comeback and match views; a user already liked gets the
        // active drawable and a disabled yo button.
        if (userId.equals(YoHelper.getUserId())) {
            this.yoText.setVisibility(View.GONE);
            this.comebackBtn.setVisibility(View.GONE);
            this.matchView.setVisibility(View.GONE);
        } else if (user.getLiked()) {
            yoText.setBackgroundResource(R.drawable.btn_yo_active);
            this.yoBtn.setEnabled(false);
        } else {
            yoText.setBackgroundResource(R.drawable.btn_yo_inactive);
            this.yoBtn.setEnabled(true);
        }

        // This is started after the views are set, because the countdown writes to ivUser and
        // distanceLabel.
        setExpireTimer();
        // Applied last, so it overrides the yo button visibility chosen above.
        if (getIntent().getBooleanExtra(ARG_USER_IS_MATCH, false)) {
            yoBtn.setVisibility(View.GONE);
            showLikesUi();
        }
    }

    /**
     * Reached both from the likes flag and from the match flag.
     */
    private void showLikesUi() {
        tvLiked.setVisibility(View.VISIBLE);
        rootLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_pink_dark));
    }

    private void loadImage() {
        // With more than one image, the pictures loop; otherwise the single medium image is loaded
        // once.
        if (user.getImagesForGif().size() > 1) {
            initGif();
        } else {
            Glide.with(this).load(user.getImgMed()).dontAnimate().into(ivUser);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

        runnable = null;
        handler = null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown runs on the main looper and is not tied to the Timer, so it is cancelled
        // separately.
        timer.cancel();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        // A report names the picture, so it needs the yo; blocking needs only the user id.
        menu.findItem(R.id.itemReport).setVisible(user != null);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.itemBlock:
                // The block request carries the viewed user's id plus the signed-in user's token
                // and id.
                BlockAndReportHelper.blockUser(new ResponseListener<BaseResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(ActProfile.this, ActProfile.this.getString(R.string.error_generic_title), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(BaseResponse response) {

                        // A nonzero error code shows a toast; zero closes the profile.
                        if (response.getIdMatchRes().getErrCode() != 0) {

                            Toast.makeText(ActProfile.this, ActProfile.this.getString(R.string.error_generic_title), Toast.LENGTH_SHORT).show();
                        } else {
                            finish();
                        }
                    }
                }, new BlockUserPostData(userId, YoHelper.getToken(), YoHelper.getUserId()));
                break;

            case R.id.itemReport:
                // Reached only when the item is visible, which needs a non-null user.
                BlockAndReportHelper.launchBlockUserEmail(user);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initGif() {
        // Frames change every 2000 ms and the first one shows at once; with three images the index
        // runs 0, 1, 2, 0, and so on.
        runnable = new Runnable() {
            int i = 0;

            @Override
            public void run() {
                Glide.with(ActProfile.this.getApplicationContext())
                        .load(user.getImagesForGif().get(i)).dontAnimate()
                        .into(ivUser);

                i++;
                // Wraps the index after the last image so get(i) stays in range.
                if (i > user.getImagesForGif().size() - 1) {
                    i = 0;
                }
                handler.postDelayed(this, 2000);
            }
        };

        handler.postDelayed(runnable, 0);
    }

    private void likeUser() {
        // The yo button is wired only when a user exists, but this guard keeps the call
        // independent of that.
        if (user == null) {
            return;
        }

        YoData.likeYo(user);
    }

    private void setExpireTimer() {

        if (user == null) {
            return;
        }

        // The Timer thread checks every 5 s (first after 500 ms), until onDestroy cancels it, whether
        // a countdown should start; runOnUiThread is used because CountDownTimer and the views must
        // run on the main thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (user == null) {
                            return;
                        }

                        final long nowInSeconds = System.currentTimeMillis() / 1000;
                        final long startInSeconds = user.getCreated();
                        final long endInSeconds = startInSeconds + YoHelper.getImageTimeInSeconds();

                        int diffInSecs = user != null ? (int) ((System.currentTimeMillis() / 1000) - startInSeconds) : 1000000;
                        float yoYoLeft = (float) 1.0 - (float) ((float) diffInSecs / (float) YoHelper.getImageTimeInSeconds());
                        boolean canYo = yoYoLeft > 0;
                        // When the time has run out or a countdown is already running, this poll
                        // does nothing.
                        if (!canYo || countDownTimer != null) {
                            return;
                        }
                        // Runs until the picture expires: 3600 s after creation, seen 900 s in,
                        // gives 2700 s, that is 2,700,000 ms, ticking each second.
                        countDownTimer = new CountDownTimer((endInSeconds - nowInSeconds) * 1000, 1000) {

                            public void onTick(long millisUntilFinished) {
                                long seconds = millisUntilFinished / 1000;

                                long minutes = seconds / 60;
                                long secondsOfMinute = seconds % 60;
                                // Example: 900 s elapsed out of 3600 gives 0.25, so the progress
                                // is set to 75.
                                float yoYoLeftPercent = (float) ((int) ((System.currentTimeMillis() / 1000) - startInSeconds) / (float) YoHelper.getImageTimeInSeconds());
                                float percentageLeft = (1 - yoYoLeftPercent) * 100;
                                ivUser.setValue(percentageLeft);
                                Log.d("ActProfile", "seconds remaining: " + seconds);
                                if (user.getUserId().equals(YoHelper.getUserId())) {
                                    // Example: 125 s remaining gives minutes 2 and secondsOfMinute
                                    // 5, shown as "2:05".
                                    distanceLabel.setText("Your picture will expire in " + minutes + ":" + (secondsOfMinute > 9 ? secondsOfMinute : "0" + secondsOfMinute));
                                }
                            }

                            public void onFinish() {
                                Log.d("ActProfile", "done!");
                                // After this the picture has expired, so later polls see canYo
                                // false and start no new countdown.
                                countDownTimer = null;
                            }
                        }.start();
                    }
                });
            }
        };

        timer.scheduleAtFixedRate(timerTask, 500, 5000);
    }

}
