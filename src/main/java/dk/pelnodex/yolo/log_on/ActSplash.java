/*
 * Launch screen that fetches the app configuration and routes from it. A fetch error or the open
 * state leads to the intro or the main screen, the closed state leads to ActCountDown, and any
 * other state shows a toast. After a successful fetch it stores the active-hours config and starts
 * a timer that opens ActCountDown when the opening with the closest end is over. onRestart
 * finishes the screen so routing happens only once, and onDestroy cancels the timer.
 */
package dk.pelnodex.yolo.log_on;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.intro.ActIntro;
import dk.pelnodex.yolo.shared.ActCountDown;
import dk.pelnodex.yolo.util.ActiveConfigHelper;

import java.util.Date;

import json.DataFetcherYO;
import json.configuration.YOConfiguration;
import json.configuration.YOOpen;

public class ActSplash extends AppCompatActivity {

    /**
     * Kept so that onDestroy can cancel a pending switch to the countdown screen.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen means back was pressed on the screen above: the app ends
        // instead of routing to that screen again.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After onRestart has called finish, this stops a second configuration fetch.
        if (isFinishing()) return;

        // Runs on the first start only; a return finishes this screen in onRestart.
        DataFetcherYO.getConfiguration(new ResponseListener<YOConfiguration>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                launchStartPage();
            }

            @Override
            public void onResponse(YOConfiguration result) {
                // The state is computed from the same result that is then stored as the
                // active-hours config.
                ActiveConfigHelper.ActiveState active = ActiveConfigHelper.isAppActive(result);

                YoHelper.setActiveHoursConfig(result);

                if (active == ActiveConfigHelper.ActiveState.OPEN) {
                    launchStartPage();
                } else if (active == ActiveConfigHelper.ActiveState.CLOSED) {
                    startActivity(new Intent(ActSplash.this, ActCountDown.class));
                }else {
                    Context context = getApplicationContext();
                    CharSequence text = getString(R.string.not_available);
                    int time = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(context, text, time);
                    toast.show();
                }

                // Started for every successful response, whatever the state.
                startTimerToOpeningEnd(result);
            }
        });
    }

    private void startTimerToOpeningEnd(YOConfiguration configuration){
        YOOpen firstOpen = ActiveConfigHelper.getOpeningWithClosestEnd(configuration);

        if (firstOpen != null) {
            // getEnd is treated as seconds since the epoch and turned into milliseconds. An end 90
            // s from now gives countdownTime = 90000.
            Date startDate = new Date(firstOpen.getEnd() * 1000L);
            Date currentDate = new Date();

            Long countdownTime = (startDate.getTime() - currentDate.getTime());

            // When the closest opening ends, switch to the countdown screen; ticks every second do
            // nothing. Leaving the app cancels it.
            timer = new CountDownTimer(countdownTime, 1000) {

                public void onTick(long millisUntilFinished) { }

                public void onFinish() {
                    startActivity(new Intent(getApplicationContext(), ActCountDown.class));
                }
            }.start();
        }

    }

    private void launchStartPage(){
        Intent newActivity = null;

        // The intro is shown only to users without a session for whom YoHelper says it should
        // show; everyone else goes to ActMain with a fade.
        if (!YoHelper.hasSession() && YoHelper.showIntro()) {
            newActivity = new Intent(this, ActIntro.class);
        }else {
            newActivity = new Intent(this, ActMain.class);
        }

        if (newActivity != null) {
            startActivity(newActivity);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
