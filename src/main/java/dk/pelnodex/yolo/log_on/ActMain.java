/*
 * Hosts the main screen: three tabs whose fragment stacks are kept by FragNavController, with tab
 * icons redrawn to show which one is active. On each start it asks for location permission if
 * needed and requests one high-accuracy fix, which is uploaded. While a session and user exist, a
 * countdown drives a progress ring on the profile tab. It also loads Firebase Remote Config, reads
 * subscription state from Play Billing into YoHelper, and forwards fragment navigation requests to
 * FragNavController. The timer and location callback are created during onStart and released in
 * onStop.
 */
package dk.pelnodex.yolo.log_on;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ncapdevi.fragnav.FragNavController;

import de.hdodenhof.circleimageview.CircleImageView;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.matches.FrgMatches;
import dk.pelnodex.yolo.nearMe.FrgExplore;
import dk.pelnodex.yolo.profile.FrgMyProfile;
import dk.pelnodex.yolo.shared.BaseActivity;
import dk.pelnodex.yolo.shared.BaseFragment;
import dk.pelnodex.yolo.util.BillingConstants;

import info.abdolahi.CircularMusicProgressBar;

import java.util.List;

import json.DataFetcherYO;

public class ActMain extends BaseActivity implements FragNavController.RootFragmentListener, FrgMatches.BadgeCountListener, PurchasesUpdatedListener, BaseFragment.FragmentNavigationCallback {


    /**
     * These indexes serve both as FragNavController stack indexes and as cases in setSelectedTab
     * and getRootFragment, so they must stay below the count of 3 given to the builder.
     */
    public static final int INDEX_NEAR_ME = 0;
    public static final int INDEX_MATCHES = 1;
    public static final int INDEX_TOKENS = 2;
    /**
     * Started on the next onResume and then cleared, so each intent is shown once.
     */
    public static Intent notificationActivityIntent;
    /**
     * Request code matched again in onRequestPermissionsResult.
     */
    final int LOCATION_REQUEST = 1082;
    /**
     * The view fields below are assigned by ActMain_ViewBinding.
     */
    @BindView(R.id.tabNearMe)
    ImageView tabNearMe;
    @BindView(R.id.tabMatches)
    CircleImageView tabMatches;
    @BindView(R.id.tabTokens)
    View tabTokens;
    @BindView(R.id.coordinator)
    ViewGroup mRootLayout;
    @BindView(R.id.txt_unread_alerts)
    TextView mBadge;
    @BindView(R.id.ivCheckedIn)
    CircularMusicProgressBar ivCheckedIn;
    @BindView(R.id.ivNotCheckedIn)
    ImageView ivNotCheckedIn;
    private BillingClient mBillingClient;
    private Snackbar mExitSnack;
    private FragNavController fragNavController;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private CountDownTimer countDownTimer;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    @Override
    protected int getLayoutViewResId() {
        return R.layout.act_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        YoHelper.setIntroShowed();
        // Setup must run first so mFirebaseRemoteConfig is non-null; fetch() completes
        // asynchronously, so activateFetched applies whatever was last fetched and stored,
        // possibly from an earlier run.
        setupRemoteConfig();
        fetchRemoteConfig();
        mFirebaseRemoteConfig.activateFetched();

        // Also selects the near-me tab via performClick.
        initTabNavigation(savedInstanceState);

        // Used by onBackPressed as the press-back-again-to-exit prompt.
        mExitSnack = Snackbar.make(mRootLayout, R.string.hint_exit, Snackbar.LENGTH_LONG);

        // Created here so updateUserLocation, called from onStart, finds a client.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        YoHelper.printHash(this);

        setSubscriptionState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (notificationActivityIntent != null) {
            startActivity(notificationActivityIntent);
            notificationActivityIntent = null;
        }
    }

    @Override
    protected void onStart() {
        // Initialised on every start with the application context, before super.onStart() runs.
        DataFetcherYO.init(getApplicationContext());
        super.onStart();
        if (!YoHelper.hasSession()) {
            getSupportActionBar().hide();
        }
        // The timer needs both a user and a session; setupTimer itself returns if a timer already
        // runs.
        if (YoHelper.getMe() != null) {
            if (YoHelper.hasSession()) {
                setupTimer();
            }
        }
        // Permission is requested only when neither location permission is held; holding either
        // one goes straight to the location update.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST);
        } else {
            updateUserLocation();
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragNavController != null)
            fragNavController.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back first pops within the current tab; at a tab root the first press shows the
        // snackbar, and a second press while it is still visible closes every activity of this
        // task affinity.
        if (!fragNavController.isRootFragment()) {
            popFragment();
        } else if (mExitSnack.isShown()) {
            finishAffinity();
        } else {
            mExitSnack.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == LOCATION_REQUEST) {
            // Any denied permission shows a toast and closes the screen; only when all are granted
            // is the location requested. An empty result skips the loop and goes straight to the
            // request.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ActMain.this, "You need location enabled to YOLO!", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }
            updateUserLocation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancelled so onTick stops touching views while stopped, and nulled so the next onStart
        // can create a fresh timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Removes the pending single-fix request if it has not been delivered yet.
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onBadgeCountReceived(int badgeCount) {
        // INVISIBLE rather than GONE keeps the badge's layout space for zero or negative counts.
        if (badgeCount > 0) {
            mBadge.setVisibility(View.VISIBLE);
        } else {
            mBadge.setVisibility(View.INVISIBLE);
        }
    }

    private void initTabNavigation(Bundle savedInstanceState) {
        FragNavController.Builder builder = FragNavController.newBuilder(savedInstanceState,
                getSupportFragmentManager(),
                R.id.container);

        // Three root stacks; FragNavController calls getRootFragment to build the root of each
        // index.
        builder.rootFragmentListener(this, 3);
        fragNavController = builder.build();

        tabNearMe.setOnClickListener((view) -> {
            // Tapping near-me while already on it with a non-empty stack clears it back to its
            // root; otherwise it switches to that tab.
            if (fragNavController.getCurrentStackIndex() == INDEX_NEAR_ME && !fragNavController.getStack(INDEX_NEAR_ME).empty()) {
                fragNavController.clearStack();
            } else {
                fragNavController.switchTab(INDEX_NEAR_ME);
            }
            setSelectedTab(INDEX_NEAR_ME);
        });

        tabMatches.setOnClickListener((view) -> {
            fragNavController.switchTab(INDEX_MATCHES);
            setSelectedTab(INDEX_MATCHES);
        });

        tabTokens.setOnClickListener((view) -> {
            fragNavController.switchTab(INDEX_TOKENS);
            setSelectedTab(INDEX_TOKENS);
        });

        // Runs the listener above, so startup always shows the near-me tab with matching icons.
        tabNearMe.performClick();
    }

    public void onUserCheckedIn() {
        restartApp();
    }

    /**
     * Each case sets all three tab images, so only the chosen tab looks active.
     */
    private void setSelectedTab(int index) {
        switch (index) {
            case INDEX_NEAR_ME:
                tabNearMe.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nav_pin_active));
                tabMatches.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nav_clover));
                setTokenTabImageNotSelected();
                break;
            case INDEX_MATCHES:
                tabNearMe.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nav_pin));
                tabMatches.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nav_clover_active));
                setTokenTabImageNotSelected();
                break;
            case INDEX_TOKENS:
                tabNearMe.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nav_pin));
                tabMatches.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nav_clover));
                setTokenTabImageSelected();
                break;
        }
    }

    private void setTokenTabImageNotSelected() {
        // Without a user, or once hasMyYoExpired is true, a placeholder is shown; otherwise Glide
        // loads the low-res image into the progress ring, with a grey border when not selected.
        if (YoHelper.getMe() == null || YoHelper.hasMyYoExpired()) {
            ivCheckedIn.setVisibility(View.GONE);
            ivNotCheckedIn.setVisibility(View.VISIBLE);
            ivNotCheckedIn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nav_profile_nopic));

        } else {
            Glide.with(this)
                    .load(YoHelper.getMe().getImgLow())
                    .dontAnimate()
                    .into(ivCheckedIn);
            ivCheckedIn.setBorderProgressColor(ContextCompat.getColor(this, R.color.light_grey));
            ivCheckedIn.setVisibility(View.VISIBLE);
            ivNotCheckedIn.setVisibility(View.GONE);
        }
    }


    private void setTokenTabImageSelected() {
        // Same choice as setTokenTabImageNotSelected, but with the active placeholder and a white
        // ring border.
        if (YoHelper.getMe() == null || YoHelper.hasMyYoExpired()) {
            ivCheckedIn.setVisibility(View.GONE);
            ivNotCheckedIn.setVisibility(View.VISIBLE);
            ivNotCheckedIn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nav_profile_nopic_active));
        } else {
            Glide.with(this)
                    .load(YoHelper.getMe().getImgLow())
                    .dontAnimate()
                    .into(ivCheckedIn);

            ivCheckedIn.setBorderProgressColor(ContextCompat.getColor(this, R.color.white));

            ivCheckedIn.setVisibility(View.VISIBLE);
            ivNotCheckedIn.setVisibility(View.GONE);
        }
    }

    private void setSubscriptionState() {
        // setListener(this) routes later purchase changes to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();


        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {

                    // A non-empty subscription purchase list counts as active; either failing
                    // response code shows the error toast and leaves the stored flag unchanged.
                    Purchase.PurchasesResult purchaseResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    int responseCode = purchaseResult.getResponseCode();

                    if (responseCode == BillingClient.BillingResponse.OK) {
                        boolean mHasActiveSubscription = purchaseResult.getPurchasesList() != null && purchaseResult.getPurchasesList().size() > 0;
                        YoHelper.setHasActiveSubscription(mHasActiveSubscription);
                    } else {
                        Toast.makeText(ActMain.this, R.string.error_billing_products, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ActMain.this, R.string.error_billing_products, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    private void updateUserLocation() {

        try {
            // Kept in a field so onStop can remove it.
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Only the first location of the result is uploaded.
                    if (locationResult.getLocations().size() > 0) {
                        YoHelper.uploadNewLocation(locationResult.getLocations().get(0));
                    }
                }
            };

            // setNumUpdates(1) makes this a single fix: one location is delivered and then the
            // request ends.
            LocationRequest locationRequest = LocationRequest.create()
                    .setNumUpdates(1)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setFastestInterval(2000)
                    .setInterval(5000);

            mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null);

        } catch (SecurityException ex) {
            // Thrown when location permission is missing at request time; it is only printed.
            ex.printStackTrace();
        }
    }

    private void fetchRemoteConfig() {
        mFirebaseRemoteConfig.fetch();
    }

    private void setupRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // Each purchase whose SKU is in the subscription SKU list sets the flag true; this method
        // never sets it false.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (BillingConstants.getSkuList(BillingClient.SkuType.SUBS).contains(purchase.getSku())) {
                    YoHelper.setHasActiveSubscription(true);
                }
            }
        }
    }

    @Override
    public void pushFragment(Fragment fragment) {
        fragNavController.pushFragment(fragment);
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        fragNavController.replaceFragment(fragment);
    }

    @Override
    public void popFragment() {
        fragNavController.popFragment();
    }

    @Override
    public void clearBackStack() {
        fragNavController.clearStack();
    }

    private void setupTimer() {

        // Guards keep a single timer and need a user whose creation time is read below.
        if (countDownTimer != null) {
            return;
        }
        if (YoHelper.getMe() == null) {
            return;
        }
        // Times are in seconds; for example, image time 3600, created 1000 and now 1600 give 3600
        // + 1000 - 1600 = 3000 s, so 3,000,000 ms.
        long curTime = (System.currentTimeMillis() / 1000L);
        long startTime = YoHelper.getMe().getCreated();
        final long duration = (YoHelper.getImageTimeInSeconds() + startTime - curTime) * 1000;

        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(duration, 1000) {
                public void onTick(long millisUnitFinished) {
                    // The ring shows the share of time left: 600 of 3600 seconds elapsed gives (1
                    // - 600/3600) * 100 ≈ 83.3.
                    final int elapsedTime = (int) (System.currentTimeMillis() / 1000L - startTime);
                    final float elapsedPercentage = (1f - (float) elapsedTime / YoHelper.getImageTimeInSeconds()) * 100f;
                    ivCheckedIn.setValue(elapsedPercentage);
                }

                public void onFinish() {
                    Log.d("CHAT", "done!");
                    // Nulled so a later setupTimer call can start a new countdown.
                    countDownTimer = null;
                }
            }.start();
        }
    }

    @Override
    public Fragment getRootFragment(int index) {
        // Near-me and matches roots come from newInstance, the profile root from its constructor;
        // any other index yields null.
        switch (index) {
            case INDEX_NEAR_ME:
                return FrgExplore.newInstance();
            case INDEX_MATCHES:
                return FrgMatches.newInstance();
            case INDEX_TOKENS:
                return new FrgMyProfile();
        }
        return null;
    }
}
