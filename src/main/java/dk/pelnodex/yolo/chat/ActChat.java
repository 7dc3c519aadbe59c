/*
 * Shows the chat of one match, opened either by match id or by conversation id. onStart loads the
 * match, directly or by scanning the user's matches for the conversation id. Once the match is
 * loaded, the pictures and distance are shown, the countdown to ChatExpires starts, and the
 * messages are loaded and marked read. While the activity is started, a "messageReceived"
 * broadcast reloads the messages and a "chatExtended" broadcast reloads the whole match; onStop
 * undoes the receiver, the timer and location updates. Text, photo and location messages all go
 * through sendMessage, which reloads the conversation after the server accepts them.
 */
package dk.pelnodex.yolo.chat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import de.hdodenhof.circleimageview.CircleImageView;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.profile.ActProfile;
import dk.pelnodex.yolo.shared.BaseActivity;
import dk.pelnodex.yolo.util.CameraHelper;

import velrolor.views.IDEditText;
import velrolor.views.IDTextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import json.DataFetcherYO;
import json.IDMatchDataFetcher;
import json.addConversation.AddConversation;
import json.configuration.YOConfiguration;
import json.conversationRead.ConversationRead;
import json.conversations.Messages;
import json.fetch.PostYOExtend;
import json.fetch.PostYOMarkMatchAsRead;
import json.getConversation.GetConversation;
import json.matchedYoMessage.YOMatchedYoMessage;
import json.matchedYosMessage.YOMatchedYosMessage;
import json.shared.YOMatchedYo;
import json.shared.YOStatusMessage;
import json.shared.YOYo;
import json.uploadImage.UploadImage;

/**
 * Chat of one match: its messages (text, photo, location), the time left until ChatExpires, and
 * the game-over state when that time has passed or the other user checked out.
 */
public class ActChat extends BaseActivity {

    /**
     * Intent extra keys. Each factory method below sets exactly one of the two.
     */
    private static final String ARG_MATCH_ID = "arg_match_id";
    private static final String ARG_CONVERSATION_ID = "arg_conversation_id";
    /**
     * Request codes for the image picker and the location permission. They are matched in
     * onActivityResult and onRequestPermissionsResult.
     */
    private static final int PICK_IMAGE = 4711;
    private static final int LOCATION_REQUEST = 1083;

    IDTextView tvYouMatched;
    IDTextView tvMatchMessageTitle;
    IDTextView tvMatchMessage;
    NestedScrollView nestedScrollView;
    AppBarLayout appBar;
    ImageView photoButton;
    ImageView locationButton;
    IDEditText textInputField;
    TextView gameOverViewCountdown;
    TextView gameOverViewTextTitle;
    ImageView backgroundImage;
    IDTextView tvOtherProfileText;
    CircleImageView ivOtherProfilePicture;
    ConstraintLayout vNoMessages;
    ImageView sendButton;
    RecyclerView recyclerView;
    SwipeRefreshLayout ptrContainer;
    ConstraintLayout inputView;
    IDTextView gameOverViewText;
    IDTextView gameOverUserCheckedOut;
    IDTextView btnAddMoreTime;
    RelativeLayout gameOverView;
    RelativeLayout container;
    ViewGroup inputViewContainer;
    CardView locationBottomSheet;
    ImageView ivLocationToSend;
    CardView cardLocation;
    ImageView ivCancelLocation;
    ImageView sendLocationButton;

    private ChatAdapter adapter;
    /**
     * This is null when the chat was opened by conversation id, until the match list lookup fills
     * it in. After that, reloads fetch the match directly.
     */
    private String matchId;
    /**
     * Replaced with the loaded match's conversation id in onMatchLoaded.
     */
    private String conversationId;
    private YOMatchedYo match;
    /**
     * The other user's yo from the match, or null until a match has loaded.
     */
    private YOYo otherYo;
    /**
     * At most one timer runs at a time. updateChatTime replaces it, and onStop cancels it.
     */
    private CountDownTimer countDownTimer;
    private BroadcastReceiver broadcastReceiver;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    /**
     * "lat,lon" of the location shown in the bottom sheet, null while none is picked.
     */
    private String locationToSend;

    /**
     * For a chat push, whose id is the conversation id.
     */
    public static Intent createChatIntentWithConversationId(Context context, String conversationId) {
        Intent intent = new Intent(context, ActChat.class);
        intent.putExtra(ARG_CONVERSATION_ID, conversationId);
        return intent;
    }

    /**
     * For a matched yo (match list, match push).
     */
    public static Intent createChatIntentWithMatchId(Context context, String matchedYoId) {
        Intent intent = new Intent(context, ActChat.class);
        intent.putExtra(ARG_MATCH_ID, matchedYoId);
        return intent;
    }

    @Override
    protected int getLayoutViewResId() {
        return R.layout.act_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackArrow();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        matchId = getIntent().getStringExtra(ARG_MATCH_ID);
        conversationId = getIntent().getStringExtra(ARG_CONVERSATION_ID);

        adapter = new ChatAdapter(this);
        adapter.setHasStableIds(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The list fills from the bottom up, as a chat does.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // New messages scroll the list to the newest one.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Scrolls to the last item rather than to positionStart, so any insert brings the
                // newest message into view.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        });

        // Pull-to-refresh reloads the match and, through it, the messages. The spinner stops in
        // loadConversation's reply or in showError.
        ptrContainer.setOnRefreshListener(this::loadMatch);
        btnAddMoreTime.setOnClickListener(v -> addMoreTime());

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The match is reloaded on every start, so returning to the chat refreshes the time left
        // and the messages.
        loadMatch();

        // One receiver handles both actions. Any action other than "chatExtended" reloads only the
        // messages, and only once a match is loaded, because markAsRead after that reload reads
        // match.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("chatExtended".equals(intent.getAction())) {
                    loadMatch();
                } else if (match != null) {
                    loadConversation();
                }
            }
        };
        // Registered here and unregistered in onStop. A single unregisterReceiver call removes
        // both filters.
        registerReceiver(broadcastReceiver, new IntentFilter("messageReceived"));
        registerReceiver(broadcastReceiver, new IntentFilter("chatExtended"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(broadcastReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (mLocationCallback != null) {
            // Cancels a pending single location fix, if one was requested.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    /**
     * Loads the match by its id, or finds it among the user's matches by its conversation id.
     */
    private void loadMatch() {
        if (matchId != null) {
            // matchId must be UUID text, otherwise UUID.fromString throws.
            DataFetcherYO.getMatchedYo(YoHelper.getUserId(), UUID.fromString(matchId), new ResponseListener<YOMatchedYoMessage>() {
                @Override
                public void onResponse(YOMatchedYoMessage response) {
                    // An errCode of 0 means success in every reply handled here.
                    if (response.getErrCode() != 0 || response.getResultData() == null || response.getResultData().getMatchedYo() == null) {
                        showError();
                        return;
                    }
                    onMatchLoaded(response.getResultData().getMatchedYo());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    showError();
                }
            });
        } else {
            DataFetcherYO.getMatchedYos(YoHelper.getUserId(), new ResponseListener<YOMatchedYosMessage>() {
                @Override
                public void onResponse(YOMatchedYosMessage response) {
                    if (response.getErrCode() == 0 && response.getResultData() != null) {
                        for (YOMatchedYo matchedYo : response.getResultData().getMatchedYos()) {
                            // Compared ignoring case, so an id in upper case still matches the
                            // lowercase text of a UUID.
                            if (matchedYo.getConversationId().toString().equalsIgnoreCase(conversationId)) {
                                // Storing the id means later reloads take the direct branch above.
                                matchId = matchedYo.getId().toString();
                                onMatchLoaded(matchedYo);
                                return;
                            }
                        }
                    }
                    // Reached on an error code, a null result, or when no match has this
                    // conversation.
                    showError();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    showError();
                }
            });
        }
    }

    private void onMatchLoaded(YOMatchedYo matchedYo) {
        // The reply can arrive after the activity has been destroyed, and Glide rejects loading
        // into a destroyed activity.
        if (isDestroyed()) {
            return;
        }
        match = matchedYo;
        conversationId = match.getConversationId().toString();

        // Yos holds both users' pictures: the own one and the other user's.
        for (YOYo yo : match.getYos()) {
            // The current user's yo fills the "me" side and any other yo fills the other side.
            // With more than two yos, the last other one is kept.
            if (yo.getUserId().equals(YoHelper.getUserId())) {
                adapter.setMePic(yo);
            } else {
                otherYo = yo;
                adapter.setYouPic(yo);
            }
        }
        if (otherYo != null) {
            Glide.with(this).load(otherYo.getImgLow()).dontAnimate().into(ivOtherProfilePicture);
            Glide.with(this).load(otherYo.getImgMed()).dontAnimate().into(backgroundImage);
        }
        tvOtherProfileText.setText(YoHelper.getDistanceString(match.getDistance()));

        // The countdown is set up before the messages load. Every later loadConversation relies on
        // match having been set above.
        updateChatTime();
        loadConversation();
    }

    private void loadConversation() {
        IDMatchDataFetcher.getConversation(conversationId, new ResponseListener<GetConversation>() {
            @Override
            public void onResponse(GetConversation response) {
                // The spinner stops before the error check, so it also stops when the reply
                // reports a failure.
                ptrContainer.setRefreshing(false);
                if (response.getIdMatchRes() == null || response.getIdMatchRes().getErrCode() != 0) {
                    showError();
                    return;
                }
                showMessages(response.getIdMatchRes().getMessages());
                // Runs only after the messages are shown successfully. match is set on every path
                // that reaches here.
                markAsRead();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        });
    }

    private void showMessages(List<Messages> messages) {
        adapter.submitList(messages);
        // With no messages yet, the "you matched" view is shown instead of the list.
        nestedScrollView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        vNoMessages.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The match (unread count of the match list) and the conversation's messages both count as
     * read once the messages are shown. The replies change nothing here.
     */
    private void markAsRead() {
        // Failures of both calls are ignored.
        DataFetcherYO.postMarkMatchAsRead(new PostYOMarkMatchAsRead(YoHelper.getUserId(), match.getId()), new ResponseListener<YOStatusMessage>() {
            @Override
            public void onResponse(YOStatusMessage response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        IDMatchDataFetcher.conversationRead(conversationId, YoHelper.getSession(), new ResponseListener<ConversationRead>() {
            @Override
            public void onResponse(ConversationRead response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Counts down to ChatExpires; the chat is over once that has passed or the other user has
     * checked out.
     */
    private void updateChatTime() {
        // Cancelling the old timer first keeps two timers from writing the countdown after a
        // reload.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // ChatExpires is in epoch seconds. For example, expires 10000 at now 9000 leaves 1000
        // seconds, shown as "00:16:40".
        long secondsLeft = match.getChatExpires() - System.currentTimeMillis() / 1000;

        // This view holds both the countdown and the game-over texts, so it is shown in either
        // case.
        gameOverView.setVisibility(View.VISIBLE);
        // A checked-out other user ends the chat even when time is left.
        if (match.getOtherUserCheckedOut() || secondsLeft <= 0) {
            showGameOver();
            return;
        }

        gameOverViewTextTitle.setText(R.string.chat_time_left);
        gameOverViewCountdown.setVisibility(View.VISIBLE);
        gameOverViewText.setVisibility(View.GONE);
        gameOverUserCheckedOut.setVisibility(View.GONE);
        btnAddMoreTime.setVisibility(View.VISIBLE);
        inputViewContainer.setVisibility(View.VISIBLE);

        gameOverViewCountdown.setText(formatTime(secondsLeft));
        // The timer ticks every second for the whole remaining time. Each tick shows whole
        // seconds, with the remainder dropped.
        countDownTimer = new CountDownTimer(secondsLeft * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                gameOverViewCountdown.setText(formatTime(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Cleared so that a later updateChatTime or onStop finds no running timer.
                countDownTimer = null;
                showGameOver();
            }
        }.start();
    }

    /**
     * An expired chat can be given more time; one whose other user checked out cannot.
     */
    private void showGameOver() {
        gameOverViewTextTitle.setText(R.string.chat_game_over_title);
        gameOverViewCountdown.setVisibility(View.GONE);
        gameOverViewText.setVisibility(match.getOtherUserCheckedOut() ? View.GONE : View.VISIBLE);
        gameOverUserCheckedOut.setVisibility(match.getOtherUserCheckedOut() ? View.VISIBLE : View.GONE);
        btnAddMoreTime.setVisibility(match.getOtherUserCheckedOut() ? View.GONE : View.VISIBLE);
        // Hiding the input and the location sheet leaves nothing that can send a message.
        inputViewContainer.setVisibility(View.GONE);
        locationBottomSheet.setVisibility(View.GONE);
    }

    private static String formatTime(long seconds) {
        // For example, 3725 seconds gives "01:02:05". Hours do not wrap, so 100 hours shows as
        // "100:00:00".
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * One token from the balance buys token_time_secs more chat time; with no token it is
     * refused. An active subscription extends without spending a token.
     */
    private void addMoreTime() {
        // This also ignores taps that come before the match has loaded.
        if (match == null || match.getOtherUserCheckedOut()) {
            return;
        }
        // Read once and captured by the reply handler, so whether a token is spent is decided by
        // the state at the time of the tap.
        boolean subscribed = YoHelper.hasActiveSubscription();
        if (!subscribed && YoHelper.getAvailableTokens() < 1) {
            Toast.makeText(this, R.string.chat_no_tokens, Toast.LENGTH_LONG).show();
            return;
        }
        YOConfiguration config = YoHelper.getConfig();
        // Without token_time_secs the extend request cannot be built.
        if (config == null || config.getConfigurations() == null || config.getConfigurations().getTokenTimeSecs() == null) {
            showError();
            return;
        }

        // Disabled while the request is pending so repeated taps send only one extend. Both
        // replies enable it again.
        btnAddMoreTime.setEnabled(false);
        DataFetcherYO.postExtend(new PostYOExtend(YoHelper.getUserId(), match.getId(), config.getConfigurations().getTokenTimeSecs()), new ResponseListener<YOStatusMessage>() {
            @Override
            public void onResponse(YOStatusMessage response) {
                btnAddMoreTime.setEnabled(true);
                if (response.getErrCode() != 0) {
                    showError();
                    return;
                }
                if (!subscribed) {
                    // A token is spent only after the server accepts the extend. loadMatch then
                    // picks up the new ChatExpires and restarts the countdown.
                    YoHelper.addTokens(-1);
                }
                loadMatch();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                btnAddMoreTime.setEnabled(true);
                showError();
            }
        });
    }

    void onSendClicked() {
        // Whitespace-only text is ignored. The field is cleared at once, before the server
        // replies.
        String text = textInputField.getText().toString().trim();
        if (match == null || text.isEmpty()) {
            return;
        }
        textInputField.setText("");
        sendMessage(ChatMessageTypes.TEXT, text, null);
    }

    void onPhotoButtonClicked() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a content Uri is handled.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            sendPhoto(data.getData());
        }
    }

    /**
     * Uploads the picked picture as a JPEG, then sends an IMAGE message with the returned id.
     */
    private void sendPhoto(Uri uri) {
        if (match == null) {
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            Bitmap bitmap = CameraHelper.handleSamplingAndRotationBitmap(this, uri);
            // The picked picture is compressed to a JPEG at quality 80 in memory. Only an
            // IOException is caught here.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        } catch (IOException e) {
            e.printStackTrace();
            showError();
            return;
        }

        // The upload runs under the stored session. Its reply supplies the image id for the
        // message.
        IDMatchDataFetcher.uploadImage(YoHelper.getSession(), jpeg.toByteArray(), new ResponseListener<UploadImage>() {
            @Override
            public void onResponse(UploadImage response) {
                if (response.getIdMatchRes() == null || response.getIdMatchRes().getErrCode() != 0) {
                    showError();
                    return;
                }
                // An IMAGE message carries no text, only the image id.
                sendMessage(ChatMessageTypes.IMAGE, null, response.getIdMatchRes().getImgId());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        });
    }

    void onLocationButtonClicked() {
        // Permission is requested only when neither location permission is held. Either one is
        // enough to go on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST);
        } else {
            requestLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST) {
            // A grant of either permission, coarse alone included, starts the location request.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                    return;
                }
            }
        }
    }

    /**
     * One fix, shown on a map in the bottom sheet until it is sent or cancelled.
     */
    private void requestLocation() {
        try {
            // The callback is kept in a field so onStop can remove it.
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult.getLocations().size() > 0) {
                        showLocationToSend(locationResult.getLocations().get(0));
                    }
                }
            };

            // Only one fix is delivered, after which updates stop. The intervals only matter until
            // that fix arrives.
            LocationRequest locationRequest = LocationRequest.create()
                    .setNumUpdates(1)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setFastestInterval(2000)
                    .setInterval(5000);

            // A null Looper runs the callback on the calling thread's looper, which here is the
            // main thread.
            mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

    private void showLocationToSend(Location location) {
        // A fix that arrives after the activity is destroyed, or before a match has loaded, is
        // dropped. Because of this, a pending location always has a match.
        if (isDestroyed() || match == null) {
            return;
        }
        // Locale.ENGLISH gives a dot decimal separator and six decimals, e.g.
        // "12.500000,45.250000". The same text is used for the map marker and for the sent query.
        locationToSend = String.format(Locale.ENGLISH, "%f,%f", location.getLatitude(), location.getLongitude());
        Glide.with(this)
                .load("http://maps.google.com/maps/api/staticmap?markers=color:red|" + locationToSend + "&zoom=17&size=400x400&sensor=false")
                .dontAnimate()
                .into(ivLocationToSend);
        locationBottomSheet.setVisibility(View.VISIBLE);
    }

    void onIvCancelLocationClicked() {
        // Also called after sending, to reset the picked location and hide the sheet.
        locationToSend = null;
        locationBottomSheet.setVisibility(View.GONE);
    }

    /**
     * A LOCATION message is a map URI whose query parameter holds "lat,lon", as ChatAdapter reads
     * it.
     */
    void onSendLocationButtonClicked() {
        if (locationToSend == null) {
            return;
        }
        sendMessage(ChatMessageTypes.LOCATION, "https://www.google.com/maps/search/?api=1&query=" + locationToSend, null);
        // The sheet is closed right after the send is started, without waiting for its reply.
        onIvCancelLocationClicked();
    }

    void onOtherProfilePictureClicked() {
        if (otherYo != null) {
            startActivity(ActProfile.createProfileIntentWithMatch(this, otherYo));
        }
    }

    private void sendMessage(@ChatMessageTypes int type, String msg, String imgId) {
        // Either msg or imgId is null, depending on the type. The conversation id and the session
        // identify the chat and the sender.
        IDMatchDataFetcher.addConversation(conversationId, YoHelper.getSession(), type, msg, imgId, new ResponseListener<AddConversation>() {
            @Override
            public void onResponse(AddConversation response) {
                if (response.getIdMatchRes() == null || response.getIdMatchRes().getErrCode() != 0) {
                    showError();
                    return;
                }
                // A message is counted only after the server accepts it. The reload that follows
                // shows it in the list.
                AddOneSentMessageToSharedPref();
                loadConversation();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        });
    }

    /**
     * Counts sent messages until the next purchase (FrgTokens reports and resets it).
     */
    private void AddOneSentMessageToSharedPref() {
        // This is the same preferences file that YoHelper uses.
        SharedPreferences prefs = getSharedPreferences("YoloPrefs", Context.MODE_PRIVATE);
        // -1 means no count has been stored. Any negative value starts the count at 1, and
        // otherwise it is incremented: nothing stored gives 1, and a stored 4 gives 5.
        int messages = prefs.getInt("messagesSinceLastPurchase", -1);

        if (messages < 0) {
            messages = 1;
        } else {
            messages += 1;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("messagesSinceLastPurchase", messages);
        editor.apply();
    }

    private void showError() {
        // Every failure path goes through here, so the pull-to-refresh spinner always stops.
        ptrContainer.setRefreshing(false);
        Toast.makeText(this, R.string.error_generic_title, Toast.LENGTH_SHORT).show();
    }
}
