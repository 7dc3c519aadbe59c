/*
 * Lets the user pick one gender and one or more interests from two grids that both list the
 * entries of YoHelper.genders, then either creates the user on the server or saves the filter.
 * onCreate reads the launch flag, seeds the selections from YoHelper, and wires grid clicks that
 * change selectedGender or selectedInterests, redraw the grid and show or hide the save button. On
 * a first run the save button calls createUser, otherwise saveSettings. Each stores the choices
 * locally, shows a progress dialog and on success calls onFinish, which opens ActMain or goes
 * back. The save button's visibility is carried across pause and resume through buttonShown.
 */
package dk.pelnodex.yolo.log_on;

import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoData;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.shared.BaseActivity;

import velrolor.views.IDAdapter;

import java.util.ArrayList;

import json.DataFetcherYO;
import json.fetch.PostYOUser;
import json.shared.YOStatusMessage;
import json.userMessage.YOUserMessage;

public class ActSettings extends BaseActivity {

    /**
     * Intent extra key for the first-run flag; written by createSettingsIntent and read in
     * onCreate.
     */
    private static String ARG_SHOW_WELCOME_TEXT_KEY = "arg_show_welcome";

    private View btn_save;
    private GridView genderList;
    private GridView interestList;

    /**
     * True when opened with the first-run flag; onFinish uses it to choose between opening ActMain
     * and going back.
     */
    private boolean isInitialSettings;

    /**
     * Ids of the chosen interests. The interest grid reads this list through its delegate, so each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<Integer> selectedInterests = new ArrayList<>();
    /**
     * -1 means no gender is chosen, which keeps the save button hidden and makes its click do
     * nothing.
     */
    private int selectedGender = -1;

    /**
     * Makes the save click call createUser instead of saveSettings; set from the first-run flag.
     */
    private boolean create = false;
    /**
     * Set in onPause to whether the save button was visible, so onResume can slide it back in.
     */
    private boolean buttonShown = false;

    /**
     * Builds the launch intent. Passing true shows the welcome text, hides the toolbar, preselects
     * defaults and creates the user on save.
     */
    public static Intent createSettingsIntent(Context context, boolean showWelcomeText){
        Intent intent = new Intent(context, ActSettings.class);
        intent.putExtra(ARG_SHOW_WELCOME_TEXT_KEY, showWelcomeText);
        return intent;
    }

    @Override
    protected int getLayoutViewResId() {
        return R.layout.act_settings;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.title_settings));
        showBackAsCloseWhite();

        genderList = findViewById(R.id.settings_gender);
        interestList = findViewById(R.id.settings_interest);
        btn_save = findViewById(R.id.btn_save);

        // A missing extra reads as false, which means ordinary edit mode.
        isInitialSettings = getIntent().getBooleanExtra(ARG_SHOW_WELCOME_TEXT_KEY, false);
        create = isInitialSettings;

        selectedGender = YoHelper.getGender();
        // A new list is built, so toggling interests here leaves the collection YoHelper returned
        // unchanged.
        selectedInterests = new ArrayList<>(YoHelper.getInterests());
        
        if (isInitialSettings){
            findViewById(R.id.txt_welcome).setVisibility(View.VISIBLE);
            findViewById(R.id.toolbar).setVisibility(View.GONE);

            // The first run preselects gender id 3 and adds the ids of the first three
            // YoHelper.genders entries as interests. This meets both save conditions, so the
            // button is shown at once.
            selectedGender = 3;
            selectedInterests.add(YoHelper.genders[0].id);
            selectedInterests.add(YoHelper.genders[1].id);
            selectedInterests.add(YoHelper.genders[2].id);

            showButton();
        }

        btn_save.setOnClickListener(view -> {
            // Same rule as updateButton: the click is ignored unless a gender and at least one
            // interest are chosen.
            if (selectedGender != -1 && selectedInterests.size() > 0) {
                if (create){
                    createUser();
                }else {
                    saveSettings();
                }
            }
        });

        // Single-choice grid. The delegate marks the cell whose id equals selectedGender. A click
        // replaces that id and redraws every cell, so the previous choice loses its highlight.
        genderList.setAdapter(new GenderSettingsAdapter(getBaseContext(), gender -> selectedGender == gender.id));
        genderList.setOnItemClickListener((adapterView, view, i, l) -> {
            GridView parent = (GridView)adapterView;

            YoHelper.Gender item = (YoHelper.Gender)parent.getItemAtPosition(i);
            selectedGender = item.id;

            ((IDAdapter<YoHelper.Gender>)genderList.getAdapter()).notifyDataSetChanged();

            updateButton();
        });

        // Multi-choice grid over the same entries. The delegate marks each entry whose id is in
        // selectedInterests, and a click toggles that id.
        interestList.setAdapter(new GenderSettingsAdapter(getBaseContext(), gender -> selectedInterests.contains(gender.id)));
        interestList.setOnItemClickListener((adapterView, view, i, l) -> {
            GridView parent = (GridView)adapterView;

            YoHelper.Gender item = (YoHelper.Gender) parent.getItemAtPosition(i);

            if (selectedInterests.contains(item.id)) {
                // The cast to Integer makes remove match by value. With a plain int it would call
                // remove(index), dropping the wrong entry or throwing.
                selectedInterests.remove((Integer)item.id);
            } else {
                selectedInterests.add(item.id);
            }

            ((IDAdapter<YoHelper.Gender>)interestList.getAdapter()).notifyDataSetChanged();

            updateButton();
        });

        // Opens the guidelines page in a Custom Tab with its toolbar tinted in the app's primary
        // colour.
        findViewById(R.id.setup_guidelines).setOnClickListener(view -> {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(this, Uri.parse("http://app.example"));
        });

        // Opens a chooser for a plain-text email to the support address. The body is prefilled
        // with the device model, Android version, app version name and code, and the user id.
        findViewById(R.id.setup_feedback).setOnClickListener(view -> {
            String[] recipients = {getString(R.string.email_support)};

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.setType("text/plain");

            String model = Build.MODEL;
            String androidVersion = Build.VERSION.RELEASE;
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String appVersion = pInfo.versionName;
            int versionCode = pInfo.versionCode;

            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "YOLO Feedback");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Feedback goes here\n\nDevice model: " + model + "\nAndroid version: " + androidVersion + "\nApp version name: " + appVersion +
            "\nApp version code: " + versionCode + "\nUID: " + YoHelper.getUserId());

            startActivity(Intent.createChooser(emailIntent, null));
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        LinearLayout.LayoutParams parameters = (LinearLayout.LayoutParams)genderList.getLayoutParams();
        LinearLayout.LayoutParams parameters2 = (LinearLayout.LayoutParams)interestList.getLayoutParams();

        // Each grid's height is set to one third of the screen width in pixels, in integer maths:
        // 1080 px wide gives 1080 * 1 / 3 = 360 px. This runs in onStart, so it is applied again
        // each time the screen starts.
        parameters.height = getResources().getDisplayMetrics().widthPixels * 1 / 3;
        parameters2.height = getResources().getDisplayMetrics().widthPixels * 1 / 3;

        genderList.setLayoutParams(parameters);
        interestList.setLayoutParams(parameters2);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (buttonShown) showButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The button slides out when leaving and comes back on resume if it was showing.
        buttonShown = btn_save.getVisibility() == View.VISIBLE;
        hideButton();
    }

    protected void showButton() {
        // Starting a delayed transition on the button's parent makes the next visibility change
        // animate as a slide from the bottom edge.
        TransitionManager.beginDelayedTransition((ViewGroup) btn_save.getParent(), new Slide(Gravity.BOTTOM).setInterpolator(new AccelerateDecelerateInterpolator()));
        btn_save.setVisibility(View.VISIBLE);
    }

    protected void hideButton() {
        TransitionManager.beginDelayedTransition((ViewGroup) btn_save.getParent(), new Slide(Gravity.BOTTOM).setInterpolator(new AccelerateDecelerateInterpolator()));
        btn_save.setVisibility(View.GONE);
    }

    /**
     * Stores the choices locally and shows a progress dialog while YoData.setFilter runs. On error
     * the dialog is only dismissed and the user stays here. On success the screen closes through
     * onFinish.
     */
    private void saveSettings(){
        YoHelper.saveSettings(selectedGender, selectedInterests);

        final ProgressDialog pd = new ProgressDialog(this, R.style.AlertDialogTheme);
        pd.setMessage(getString(R.string.settings_updating));
        pd.show();

        YoHelper.saveSettings(selectedGender, selectedInterests);
        YoData.setFilter(new ResponseListener<YOStatusMessage>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                pd.dismiss();
            }

            @Override
            public void onResponse(YOStatusMessage result) {
                pd.dismiss();

                ActSettings.this.onFinish();
            }
        });
    }

    /**
     * The first-run path: stores the choices, marks the user as created, then uploads with
     * coordinates 0, 0.
     */
    private void createUser(){
        YoHelper.saveSettings(selectedGender, selectedInterests);
        YoHelper.setCreatedUser(true);

        final ProgressDialog pd = new ProgressDialog(this, R.style.AlertDialogTheme);
        pd.setMessage(getString(R.string.settings_updating));
        pd.show();

        uploadUserData(0, 0, pd);
    }

    /**
     * Builds the PostYOUser request from the values YoHelper holds rather than from this screen's
     * fields. It therefore depends on saveSettings having run just before. Platform is sent as
     * "Android" and language as "EN".
     */
    private void uploadUserData(double lat, double lon, final ProgressDialog pd){
        DataFetcherYO.postUser(
                new PostYOUser(
                        YoHelper.getUserId(),
                        YoHelper.getGender(),
                        lat,
                        lon,
                        "Android",
                        YoHelper.getPushToken(),
                        "EN",
                        YoHelper.getInterests()
                ),
                new ResponseListener<YOUserMessage>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                        pd.dismiss();

                        // Only a NoConnectionError gets user feedback, as a long centred toast.
                        // Other errors just close the dialog and leave the screen open.
                        if (error instanceof NoConnectionError){
                            Toast toast = Toast.makeText(ActSettings.this, "Could not connect to the server\nMake sure you have enabled data on your device", Toast.LENGTH_LONG);
                            TextView v = toast.getView().findViewById(android.R.id.message);
                            // The toast's message view may be absent from its layout, so centring
                            // is applied only when it is found.
                            if (v != null) v.setGravity(Gravity.CENTER);
                            toast.show();
                        }
                    }

                    @Override
                    public void onResponse(YOUserMessage result) {
                        pd.dismiss();

                        // A null result or missing result data only closes the dialog. Otherwise
                        // the server's gender and interests overwrite the local ones, and the
                        // session and token are stored before the backup manager is told the data
                        // changed. Navigation happens before the device is registered.
                        if (result != null && result.getResultData() != null){
                            YoHelper.saveSettings(result.getResultData().getUser().getGender(), result.getResultData().getUser().getInterestedInGender());
                            YoHelper.setSession(result.getResultData().getUser().getUserId().toString());
                            YoHelper.setToken(result.getResultData().getUser().getToken().toString());

                            BackupManager backupManager = new BackupManager(ActSettings.this);
                            backupManager.dataChanged();

                            ActSettings.this.onFinish();

                            YoData.registerDevice();
                        }
                    }
                }
        );
    }

    /**
     * Shows the save button when a gender and at least one interest are chosen, otherwise hides
     * it; called after every grid click.
     */
    private void updateButton(){
        if (selectedGender != -1 && selectedInterests.size() > 0) {
            showButton();
        } else {
            hideButton();
        }
    }

    /**
     * First run continues to ActMain and closes this screen; otherwise back returns to the screen
     * that opened settings.
     */
    private void onFinish(){
        if (isInitialSettings){
            startActivity(new Intent(getBaseContext(), ActMain.class));
            finish();
        }else {
            onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button, shown as a close icon, finishes the screen without saving.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over YoHelper.genders using the cell_gender layout. Selection is decided by the
     * delegate, so one class serves both the single-choice and the multi-choice grid.
     */
    private class GenderSettingsAdapter extends IDAdapter<YoHelper.Gender> {

        private InformationDelegate mDelegate;

        public GenderSettingsAdapter(Context context, InformationDelegate delegate){
            super(context, R.layout.cell_gender, YoHelper.genders, false);

            mDelegate = delegate;
        }

        @Override
        public View getView(View view, YoHelper.Gender object) {
            // Selected cells get the entry's selected image and white text; others get the plain
            // image and light grey text.
            boolean selected = mDelegate.isSelected(object);

            ImageView imv_image = view.findViewById(R.id.gender_image);
            TextView txt_text = view.findViewById(R.id.gender_text);

            imv_image.setImageResource(selected ? object.imageSelected : object.image);

            txt_text.setText(object.text);
            txt_text.setTextColor(ContextCompat.getColor(ActSettings.this, selected ? R.color.white : R.color.light_grey2));

            return view;
        }
    }

    /**
     * Selection test supplied by ActSettings as a lambda; it is checked for every cell each time
     * it is drawn.
     */
    public interface InformationDelegate {
        boolean isSelected(YoHelper.Gender object);
    }
}
