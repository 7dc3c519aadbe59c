/*
 * Serves as the base for the app's activities. A subclass names its layout; onCreate inflates it,
 * binds the optional toolbar and title views through ButterKnife and installs the toolbar as the
 * action bar. Every resume checks the configuration held by YoHelper and, unless it is OPEN, swaps
 * the whole task for ActCountDown. onStart and onStop bracket each visible period and add its
 * length in seconds to a stored total. Fragments reuse the title, back-icon and restart helpers
 * through their host.
 */
package dk.pelnodex.yolo.shared;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.util.ActiveConfigHelper;

@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity {

    @LayoutRes
    protected abstract int getLayoutViewResId();

    @Nullable
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Nullable
    @BindView(R.id.toolbarTitle)
    protected TextView customToolbarTitle;

    /**
     * Epoch seconds at the last onStart; SaveTimeToSharedPrefs subtracts it in onStop.
     */
    private Long timeSpentInSeconds;

    @Override
    protected void onResume() {
        super.onResume();

        // CLEAR_TASK together with NEW_TASK removes every activity in the task, this one included,
        // so back cannot return to a screen while the app is closed.
        if(ActiveConfigHelper.isAppActive(YoHelper.getConfig())!= ActiveConfigHelper.ActiveState.OPEN) {
            startActivity(new Intent(this, ActCountDown.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutViewResId());

        ButterKnife.bind(this);

        // toolbar is null when the layout has no R.id.toolbar view.
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        timeSpentInSeconds = System.currentTimeMillis() / 1000;
    }

    @Override
    protected void onStop() {
        super.onStop();
        SaveTimeToSharedPrefs();
    }

    @Override
    public void setTitle(CharSequence title) {
        // With a custom title view, the built-in title is hidden so that only the spaced uppercase
        // text shows.
        if (customToolbarTitle != null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            customToolbarTitle.setText(yoString(title.toString()));
        } else {
            super.setTitle(title);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // As task root there is nothing to go back to, so the default handling applies.
                // Otherwise the activity finishes and runs any shared-element return transition.
                if (isTaskRoot()) {
                    return super.onOptionsItemSelected(item);
                }
                supportFinishAfterTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public String yoString(String in) {
        // The empty case must return here, because setLength(-1) below would throw.
        if (in.isEmpty()) return in;
        StringBuilder builder = new StringBuilder();
        for (char c : in.toUpperCase().toCharArray()) {
            builder.append(c);
            // Each character is followed by U+205F, a medium mathematical space. "Chat" becomes C,
            // H, A, T joined by that space, and the trailing one is cut below.
            builder.append('\u205F');
        }
        builder.setLength(builder.length() - 1);
        return builder.toString();
    }

    protected void showBackArrow() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        }
    }

    protected void showBackAsCloseWhite() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        }
    }

    public void restartApp() {
        Context context = getBaseContext();
        Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch activity starts in a fresh task, dropping the current back stack.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
    }

    private void SaveTimeToSharedPrefs()
    {
        SharedPreferences sharedPref = getSharedPreferences("YoloPrefs", Context.MODE_PRIVATE);

        // -1 marks a missing key, and any negative total restarts from 0. Example: a stored 120
        // with a start at 1000 and a stop at 1045 gives 165.
        long inAppTime = sharedPref.getLong("timeSpentInAppSinceLastPurchase", -1);

        if (inAppTime < 0){
            inAppTime = 0;
        }

        Long inAppTimeNow = System.currentTimeMillis() / 1000;

        Long timeSpent = inAppTimeNow - timeSpentInSeconds;

        inAppTime += timeSpent;

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("timeSpentInAppSinceLastPurchase", inAppTime);
        // apply writes in the background, so onStop does not wait on disk.
        editor.apply();
    }
}
