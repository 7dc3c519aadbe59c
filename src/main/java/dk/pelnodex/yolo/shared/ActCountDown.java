/*
 * Holds the user on a countdown screen while the app is not open. Each start fetches the
 * configuration; when ActiveConfigHelper reports OPEN it hands over at once to the intro or main
 * screen. Otherwise it counts down to the opening that ActiveConfigHelper picks and hands over
 * when the timer ends. The running timer is kept in a field so onStop can cancel it before the
 * next onStart creates another. A hidden tap sequence on developer devices also hands over early.
 */
package dk.pelnodex.yolo.shared;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.intro.ActIntro;
import dk.pelnodex.yolo.log_on.ActMain;
import dk.pelnodex.yolo.util.ActiveConfigHelper;

import velrolor.helpers.Helpers;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import json.DataFetcherYO;
import json.configuration.YOConfiguration;
import json.configuration.YOOpen;

public class ActCountDown extends AppCompatActivity {
    TextView tvCountdownText;
    /**
     * Four zero-padded fields, so with values under 100 the digits sit at offsets 0-1, 4-5, 8-9
     * and 12-13, which the spans in onTick rely on.
     */
    private static final String FORMAT = "%02dd %02dh %02dm %02ds";
    /**
     * Counts taps on the skip view; only one tap can ever match the check in the click listener.
     */
    int skip_count = 0;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_count_down);
        tvCountdownText = findViewById(R.id.tvCountDownText);
        // 1 when developer options are on; the default 0 also covers a device where the setting is
        // absent.
        final int s = Settings.Secure.getInt(getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED , 0);
        // Hidden skip: tapping the skip view repeatedly on a device with developer options enabled bypasses the countdown
        findViewById(R.id.skip_view).setOnClickListener(view -> {
            // The post-increment compares the old value, so the skip fires on the sixth tap (count
            // 5). After that the count is past 5 and no later tap matches.
            if (skip_count++ == 5 && s == 1) {
                ActiveConfigHelper.ignoreOpenConfig = true;
                launchStartPage();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetched in onStart rather than onCreate, so every return to this screen refetches, and a
        // closed state starts a new timer; onStop cancels the running one.
        DataFetcherYO.getConfiguration(new ResponseListener<YOConfiguration>() {
            @Override
            public void onResponse(final YOConfiguration response) {
                ActiveConfigHelper.ActiveState currentState = ActiveConfigHelper.isAppActive(response);
                // The configuration goes to YoHelper before branching, so it is stored whichever
                // state is reported.
                YoHelper.setActiveHoursConfig(response);
                if(currentState == ActiveConfigHelper.ActiveState.OPEN) {
                    launchStartPage();
                } else {
                    YOOpen currentOpening = ActiveConfigHelper.getClosetOpeningToNow(response);
                    // When no opening is returned, no timer starts and the text keeps whatever the
                    // layout shows.
                    if (currentOpening != null) {
                        startTimer(currentOpening);
                    }
                }
            }

            // A failed fetch only shows a toast; nothing retries until the screen starts again.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Display error message
                Toast.makeText(ActCountDown.this, getString(R.string.error_generic_title),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null until a closed response starts a timer. Cancelling keeps onFinish from launching
        // the next screen while this one is not visible.
        if (timer != null) timer.cancel();
    }

    /**
     * The intro is shown only when there is no session and YoHelper still asks for it. This screen
     * is finished here, so back from the new one does not return to it.
     */
    private void launchStartPage() {
        Intent mainIntent;
        if (!YoHelper.hasSession() && YoHelper.showIntro()) {
            mainIntent = new Intent(this, ActIntro.class);
        } else {
            mainIntent = new Intent(this, ActMain.class);
        }
        startActivity(mainIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void startTimer(YOOpen open) {
        // getStart is treated as seconds and scaled to milliseconds; 1000L keeps the product in
        // long arithmetic. diff is the time left until that moment.
        Date currentCloseDate = new Date(open.getStart() * 1000L);
        Date nowDate = new Date();
        Long diff = currentCloseDate.getTime() - nowDate.getTime();
        timer = new CountDownTimer(diff, 1000) {

            public void onTick(long millisUntilFinished) {
                // Each field subtracts the larger unit already shown. For 93,784,000 ms this gives
                // days 1, hours 26-24=2, minutes 1563-1560=3 and seconds 93784-93780=4, so the
                // text is "01d 02h 03m 04s".
                String remainingTime = String.format(Locale.UK, FORMAT,
                        TimeUnit.MILLISECONDS.toDays(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished) -
                                TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                SpannableString sb = new SpannableString(remainingTime);
                // Enlarges the digits to 36sp. End offsets are exclusive, so 0..2 covers the two
                // day digits and the unit letters keep the view's own size.
                sb.setSpan(new AbsoluteSizeSpan(Helpers.convertSpToPixels(getApplicationContext(), 36)), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(new AbsoluteSizeSpan(Helpers.convertSpToPixels(getApplicationContext(), 36)), 4, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(new AbsoluteSizeSpan(Helpers.convertSpToPixels(getApplicationContext(), 36)), 8, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(new AbsoluteSizeSpan(Helpers.convertSpToPixels(getApplicationContext(), 36)), 12, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvCountdownText.setText(sb);
            }

            public void onFinish() {
                // Reaching the opening time moves on without fetching the configuration again.
                launchStartPage();
            }
        }.start();
    }
}
