/*
 * Holds the app's state in static fields that mirror the "YoloPrefs" shared preferences.
 * loadSettings must run before the getters return stored values, and setContext must be called
 * before any setter or hasActiveSubscription, because those go through prefs(context). Each setter
 * updates its field first and then applies the change to storage asynchronously; getters read the
 * fields, except hasActiveSubscription, which reads storage on every call. The configuration and
 * the own yo are stored as Gson JSON. The token balance is seeded once by the first configuration
 * and then changed only by addTokens.
 */
package dk.pelnodex.yolo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.Base64;
import android.util.Log;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import json.DataFetcherYO;
import json.configuration.YOConfiguration;
import json.fetch.PostYOComeback;
import json.fetch.PostYOPosition;
import json.shared.YOStatusMessage;
import json.shared.YOYo;

/**
 * App state: the user's identity, settings, session, own yo, configuration and token balance,
 * kept in memory and persisted in the "YoloPrefs" preferences.
 */
public class YoHelper {

    /**
     * ActChat keeps its sent-message counter in this same file, so these keys share one store with
     * it.
     */
    private static final String PREFS = "YoloPrefs";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_INTERESTS = "interests";
    private static final String KEY_SESSION = "session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PUSH_TOKEN = "pushToken";
    private static final String KEY_CREATED_USER = "createdUser";
    private static final String KEY_INTRO_SHOWED = "introShowed";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_ME = "me";
    private static final String KEY_COMEBACK_YO_IDS = "comebackYoIds";
    private static final String KEY_TOKENS = "tokens";
    private static final String KEY_ACTIVE_SUBSCRIPTION = "hasActiveSubscription";

    // Picture lifetime used until a configuration gives yos_filter_timelimit_secs.
    private static final int DEFAULT_IMAGE_TIME_SECONDS = 3600;

    /**
     * The gender field holds one of these ids, or -1 until a choice has been saved.
     */
    public static final Gender[] genders = {
            new Gender(1, R.drawable.gender_male, R.drawable.gender_male_selected, R.string.gender_male),
            new Gender(2, R.drawable.gender_female, R.drawable.gender_female_selected, R.string.gender_female),
            new Gender(3, R.drawable.gender_other, R.drawable.gender_other_selected, R.string.gender_other)
    };

    private static final Gson gson = new Gson();

    /**
     * This static context is what setters and hasActiveSubscription use. If it has not been set,
     * prefs(null) throws a NullPointerException.
     */
    private static Context context;
    private static UUID userId;
    private static int gender;
    private static ArrayList<Integer> interests;
    private static String session;
    private static String token;
    private static String pushToken;
    private static boolean createdUser;
    private static boolean introShowed;
    private static YOConfiguration config;
    private static YOYo me;
    /**
     * Ids of yos already sent a comeback notice, kept as UUID strings.
     */
    private static Set<String> comebackYoIds;
    private static int tokens;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Loads the stored state; a first start gets a new user id.
     */
    public static void loadSettings(Context ctx) {
        SharedPreferences prefs = prefs(ctx);
        // A missing id means this is the first start. The new id is stored at once, so later
        // starts reuse it.
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, id).apply();
        }
        userId = UUID.fromString(id);
        gender = prefs.getInt(KEY_GENDER, -1);
        String storedInterests = prefs.getString(KEY_INTERESTS, null);
        // Interests are stored as a JSON array of ints, e.g. "[2,5]". If nothing is stored, the
        // list starts empty.
        interests = storedInterests != null
                ? gson.fromJson(storedInterests, new TypeToken<ArrayList<Integer>>() {}.getType())
                : new ArrayList<>();
        session = prefs.getString(KEY_SESSION, null);
        token = prefs.getString(KEY_TOKEN, null);
        pushToken = prefs.getString(KEY_PUSH_TOKEN, null);
        createdUser = prefs.getBoolean(KEY_CREATED_USER, false);
        introShowed = prefs.getBoolean(KEY_INTRO_SHOWED, false);
        // Gson returns null for a null string, so config and me stay null until they are first
        // set.
        config = gson.fromJson(prefs.getString(KEY_CONFIG, null), YOConfiguration.class);
        me = gson.fromJson(prefs.getString(KEY_ME, null), YOYo.class);
        // The set returned by SharedPreferences must not be modified, so a mutable copy is kept
        // instead.
        comebackYoIds = new HashSet<>(prefs.getStringSet(KEY_COMEBACK_YO_IDS, new HashSet<>()));
        tokens = prefs.getInt(KEY_TOKENS, 0);
    }

    public static UUID getUserId() {
        return userId;
    }

    public static int getGender() {
        return gender;
    }

    public static List<Integer> getInterests() {
        return interests;
    }

    public static void saveSettings(int gender, List<Integer> interests) {
        YoHelper.gender = gender;
        // Copying the list keeps later changes to the caller's list out of the stored state. A
        // null list becomes an empty one.
        YoHelper.interests = interests != null ? new ArrayList<>(interests) : new ArrayList<>();
        prefs(context).edit()
                .putInt(KEY_GENDER, gender)
                .putString(KEY_INTERESTS, gson.toJson(YoHelper.interests))
                .apply();
    }

    public static String getPushToken() {
        return pushToken;
    }

    public static void setPushToken(String pushToken) {
        YoHelper.pushToken = pushToken;
        prefs(context).edit().putString(KEY_PUSH_TOKEN, pushToken).apply();
    }

    public static boolean hasCreatedUser() {
        return createdUser;
    }

    public static void setCreatedUser(boolean createdUser) {
        YoHelper.createdUser = createdUser;
        prefs(context).edit().putBoolean(KEY_CREATED_USER, createdUser).apply();
    }

    public static void setSession(String session) {
        YoHelper.session = session;
        prefs(context).edit().putString(KEY_SESSION, session).apply();
    }

    public static String getSession() {
        return session;
    }

    public static boolean hasSession() {
        return session != null;
    }

    public static void setToken(String token) {
        YoHelper.token = token;
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getToken() {
        return token;
    }

    public static boolean showIntro() {
        return !introShowed;
    }

    public static void setIntroShowed() {
        introShowed = true;
        prefs(context).edit().putBoolean(KEY_INTRO_SHOWED, true).apply();
    }

    /**
     * Keeps the last fetched configuration. The first one seen also seeds the token balance with
     * its default_start_tokens.
     */
    public static void setActiveHoursConfig(YOConfiguration configuration) {
        config = configuration;
        SharedPreferences prefs = prefs(context);
        // The configuration is written even when it is null. Gson writes it as "null", and
        // loadSettings reads that back as null.
        SharedPreferences.Editor editor = prefs.edit().putString(KEY_CONFIG, gson.toJson(configuration));
        // Seeding happens only while no balance has ever been stored. For example, a first
        // configuration with default_start_tokens 3 sets the balance to 3, and a later one with 5
        // leaves it unchanged.
        if (configuration != null && configuration.getConfigurations() != null
                && configuration.getConfigurations().getDefaultStartTokens() != null
                && !prefs.contains(KEY_TOKENS)) {
            tokens = configuration.getConfigurations().getDefaultStartTokens();
            editor.putInt(KEY_TOKENS, tokens);
        }
        editor.apply();
    }

    public static YOConfiguration getConfig() {
        return config;
    }

    /**
     * How long a picture lives, from the configuration (yos_filter_timelimit_secs).
     */
    public static int getImageTimeInSeconds() {
        if (config != null && config.getConfigurations() != null
                && config.getConfigurations().getYosFilterTimelimitSecs() != null) {
            return config.getConfigurations().getYosFilterTimelimitSecs();
        }
        // Without the configured value, the lifetime is one hour.
        return DEFAULT_IMAGE_TIME_SECONDS;
    }

    public static YOYo getMe() {
        return me;
    }

    /**
     * Stores the just-published own yo.
     */
    public static void setMe(YOYo yo) {
        me = yo;
        prefs(context).edit().putString(KEY_ME, gson.toJson(yo)).apply();
    }

    public static boolean hasMyYoExpired() {
        // getCreated is compared as epoch seconds. For example, created 1000 with a lifetime of
        // 3600 counts as expired from 4600 on. A missing own yo always counts as expired.
        return me == null || System.currentTimeMillis() / 1000 >= (long) me.getCreated() + getImageTimeInSeconds();
    }

    /**
     * Forgets the own yo after the server cleared it.
     */
    public static void checkOut(Context ctx) {
        me = null;
        // Only the stored own yo is removed, using the passed context rather than the static one.
        prefs(ctx).edit().remove(KEY_ME).apply();
    }

    public static void uploadNewLocation(Location location) {
        // The position is sent without waiting for the result. A failure is only printed, and
        // nothing is retried.
        DataFetcherYO.postPosition(new PostYOPosition(getUserId(), location.getLatitude(), location.getLongitude()), new ResponseListener<YOStatusMessage>() {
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
     * Formats a distance in metres, e.g. "350 m" or "2.4 km".
     */
    public static String getDistanceString(double distance) {
        if (distance < 1000) {
            // Math.round returns a long, which matches %d, so 349.6 gives "350 m". From 1000 up,
            // 2400 gives "2.4 km", or "2,4 km" in locales that use a decimal comma.
            return String.format(Locale.getDefault(), "%d m", Math.round(distance));
        }
        return String.format(Locale.getDefault(), "%.1f km", distance / 1000);
    }

    /**
     * Asks the server to push a "come back" notice to the owner of an expired yo; each yo is asked
     * once.
     */
    public static void sendComebackNotification(YOYo yo) {
        // The id is recorded and stored before the request is sent. A failed request therefore
        // still counts as sent for hasSendComebackNotification.
        comebackYoIds.add(yo.getId().toString());
        // A copy of the in-memory set is what gets stored.
        prefs(context).edit().putStringSet(KEY_COMEBACK_YO_IDS, new HashSet<>(comebackYoIds)).apply();
        DataFetcherYO.postComeback(new PostYOComeback(getUserId(), yo.getId()), new ResponseListener<YOStatusMessage>() {
            @Override
            public void onResponse(YOStatusMessage response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    public static boolean hasSendComebackNotification(YOYo yo) {
        return comebackYoIds.contains(yo.getId().toString());
    }

    public static void setHasActiveSubscription(boolean hasActiveSubscription) {
        prefs(context).edit().putBoolean(KEY_ACTIVE_SUBSCRIPTION, hasActiveSubscription).apply();
    }

    public static boolean hasActiveSubscription() {
        // Reads storage on every call and returns false until setHasActiveSubscription has stored
        // a value.
        return prefs(context).getBoolean(KEY_ACTIVE_SUBSCRIPTION, false);
    }

    public static int getAvailableTokens() {
        return tokens;
    }

    /**
     * Adds to the token balance; a negative count spends tokens.
     */
    public static void addTokens(int count) {
        // The balance is not bounded here. ActChat checks for at least one token before it spends
        // one.
        tokens += count;
        prefs(context).edit().putInt(KEY_TOKENS, tokens).apply();
    }

    /**
     * Logs the hash of the signing key.
     */
    public static void printHash(Context ctx) {
        try {
            // Each signing signature is hashed with SHA-1, Java's "SHA" digest, and logged as
            // Base64 without line breaks. Any failure is logged, not thrown.
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
                }
            }
        } catch (Exception e) {
            Log.e("KeyHash", "No key hash", e);
        }
    }

    private static SharedPreferences prefs(Context ctx) {
        // Every call looks up the same private preferences file by name.
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A gender choice: the id sent to the server, its picture (normal and selected) and label.
     */
    public static class Gender {
        /**
         * The gender id that is saved and sent to the server.
         */
        public final int id;
        @DrawableRes
        public final int image;
        @DrawableRes
        public final int imageSelected;
        @StringRes
        public final int text;

        Gender(int id, @DrawableRes int image, @DrawableRes int imageSelected, @StringRes int text) {
            this.id = id;
            this.image = image;
            this.imageSelected = imageSelected;
            this.text = text;
        }
    }
}
