/*
 * Shows a two-column grid of other users' yos, fetched from the server for the current user. The
 * grid is refetched on start, on resume, on pull-to-refresh and on the three broadcasts it listens
 * for. When there is no current user, or the user's own yo has expired, the list is emptied and a
 * selfie prompt is shown; that prompt leads through a storage and camera permission check to the
 * selfie screen. UsersAdapter binds each yo into a UserHolder cell with a time-left ring, greying
 * on expiry, and yo and come-back buttons. A Handler task restarted on every scroll steps the
 * visible cells through their GIF frames once a second, reading each cell's next frame index from
 * its matchView tag. The yos list and the static userHolderImages list are shared by the fetch,
 * the binding and that task.
 */
package dk.pelnodex.yolo.nearMe;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.transitionseverywhere.TransitionManager;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoData;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.log_on.ActMain;
import dk.pelnodex.yolo.log_on.ActSettings;
import dk.pelnodex.yolo.profile.ActProfile;
import dk.pelnodex.yolo.shared.BaseFragment;

import info.abdolahi.CircularMusicProgressBar;

import java.util.ArrayList;
import java.util.Date;

import json.DataFetcherYO;
import json.shared.YOYo;
import json.yosMessage.YOYosMessage;

public class FrgExplore extends BaseFragment {

    /**
     * Holders whose first image has already been loaded, matched by item tag in isInList so a
     * rebind does not reload it. Being static, one list serves every instance of this fragment,
     * and it is replaced in onViewCreated.
     */
    private static ArrayList<UserHolder> userHolderImages;
    private View mNoMatchesView;
    private RecyclerView mUsersList;
    private UsersAdapter userAdapter;
    private ImageView mBackgroundNeon;
    private View mSelfieNeededContainer;
    private View settingsImageView;
    private GridLayoutManager gridLayoutManager;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Backing data of the adapter, refilled only by a fetch with error code 0 and cleared when
     * there is no current user or the user's own yo has expired.
     */
    private ArrayList<YOYo> yos = new ArrayList<>();
    /**
     * The current frame-cycling task, kept so startGridGIF and onDestroy can remove it from the
     * handler.
     */
    private Runnable runnable = null;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Request code that onRequestPermissionsResult matches before reopening the camera.
     */
    private final int WRITE_ACCESS = 5246;

    public static FrgExplore newInstance() {
        FrgExplore explore = new FrgExplore();
        explore.setArguments(new Bundle());
        return explore;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        setTitle(getString(R.string.app_name));

        mBackgroundNeon = view.findViewById(R.id.img_neon);
        mSelfieNeededContainer = view.findViewById(R.id.selfie_needed);
        mNoMatchesView = view.findViewById(R.id.no_matches);
        mRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mUsersList = view.findViewById(R.id.listView);

        // Three density-independent pixels in pixels; at density 2.0 this gives 6 px between
        // cells.
        final int padding = (int) (3 * getResources().getDisplayMetrics().density);
        mUsersList.setAdapter(userAdapter = new UsersAdapter());
        // MatchesItemDecoration works out the column as position % 2, so it depends on this span
        // count of 2.
        mUsersList.setLayoutManager(gridLayoutManager = new GridLayoutManager(getActivity(), 2));
        mUsersList.addItemDecoration(new MatchesItemDecoration(padding));


        mUsersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Clearing the list means the next bind of any cell reloads its medium image.
                // Restarting the task on every scroll event pushes the first frame step back by a
                // second while the scrolling goes on.
                userHolderImages.clear();
                startGridGIF();
            }
        });

        mSelfieNeededContainer.setOnClickListener(v -> openCamera());
        // The spinner is switched off in both the response and the error callback of updateYos.
        mRefreshLayout.setOnRefreshListener(() -> {
            mRefreshLayout.setRefreshing(true);
            updateYos();
        });

        userHolderImages = new ArrayList<>();
        // Sets the prompt from the user's own yo state before any fetch has filled the list.
        changeSelfieContainerVisibility(YoHelper.hasMyYoExpired());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_near_me, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass result rather than returning true itself.
        switch (item.getItemId()) {
            case R.id.itemFeedback:
                String[] mail = {getString(R.string.email_support)};
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // Sets data and MIME type together, because on Intent setData clears the type and
                // setType clears the data.
                sendIntent.setDataAndType(Uri.parse("mailto:"), "text/plain");

                String model = Build.MODEL;
                String version = Build.VERSION.RELEASE;
                PackageInfo packageInfo = null;
                try {
                    // Reads this app's own package info for the version name and code put in the
                    // feedback body.
                    packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String appVersionName = packageInfo.versionName;
                int appVersionCode = packageInfo.versionCode;

                sendIntent.putExtra(Intent.EXTRA_EMAIL, mail);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "YOLO Feedback");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Feedback goes here\n\n" + "Device model: " + model + "\nAndroid version: " + version + "\nApp version name: " + appVersionName + "\nApp version code: " + appVersionCode + "\nUID: " + YoHelper.getUserId());
                // A null title leaves the chooser with the system default title.
                startActivity(Intent.createChooser(sendIntent, null));
                break;
            case R.id.itemSettings:
                startActivity(ActSettings.createSettingsIntent(getActivity(), false));
                break;
            case R.id.itemGuidelines:

                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                // The Custom Tab toolbar takes the app's primary colour.
                builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                CustomTabsIntent intent = builder.build();
                intent.launchUrl(getActivity(), Uri.parse("http://guidelines.example"));
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Cycles the visible cells through their GIF images, one step per second.
     */
    private void startGridGIF() {

        // Removes the previous task so only one cycling loop is queued at a time.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        runnable = new Runnable() {

            // Offset from the first visible position. It persists across ticks of this task and
            // starts again at 0 whenever startGridGIF makes a new task.
            int i = 0;

            @Override
            public void run() {
                // Recomputed on each tick so the cycle follows the current scroll position. Both
                // are -1 when no item is visible, and the tick then only reschedules.
                int first = gridLayoutManager.findFirstVisibleItemPosition();
                int last = gridLayoutManager.findLastVisibleItemPosition();

                if (first >= 0 && last >= 0) {

                    // When the offset runs past the last visible cell, that tick only rewinds to
                    // the first visible cell. No image changes on it.
                    if (i + first > last) {
                        // Example with cells 4 to 7 visible: ticks step cells 4, 5, 6 and 7, the
                        // fifth tick only rewinds, and so each cell changes once every five
                        // seconds.
                        i = 0;
                    } else {

                        // Finds the yo whose id matches the item tag of the cell at first + i;
                        // onBindViewHolder sets that tag to the yo id string.
                        for (YOYo yo : yos) {
                            if (gridLayoutManager.findViewByPosition(i + first) != null) {
                                if (yo.getId().toString().equals(gridLayoutManager.findViewByPosition(i + first).getTag().toString())) {
                                    UserHolder holder = (UserHolder) mUsersList.getChildViewHolder(gridLayoutManager.findViewByPosition(i + first));
                                    // The matchView tag holds the index of the next frame. Binding
                                    // sets it to 1 when it loads the medium image, so the cycle
                                    // begins at the second frame.
                                    int j = Integer.valueOf(holder.matchView.getTag().toString());
                                    // Yos with a single frame are left alone and their tag is not
                                    // advanced.
                                    if (yo.getImagesForGif().size() > 1)
                                    {
                                        Glide.with(getContext())
                                                .load(yo.getImagesForGif().get(j))
                                                .dontAnimate()
                                                .into(holder.progressImageView);

                                        // Wraps the index round; with three frames the tag runs 1,
                                        // 2, 0, 1.
                                        if (j < yo.getImagesForGif().size() - 1) {
                                            holder.matchView.setTag(++j);
                                        } else {
                                            holder.matchView.setTag(0);
                                        }
                                    }
                                }
                            }
                        }

                        // The next tick moves to the next visible cell; a rewind tick does not
                        // advance this.
                        i++;
                    }
                }

                // Reschedules itself every second until removeCallbacks is called by the next
                // startGridGIF or onDestroy.
                handler.postDelayed(this, 1000);
            }
        };

        // First tick comes one second after the start.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches whenever the fragment resumes, such as on coming back from the selfie or
        // profile screen.
        updateYos();
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getString(R.string.tab_explore_title));

        updateYos();
        changeSelfieContainerVisibility(YoHelper.hasMyYoExpired());

        // A new receiver is made on each start and kept in the inherited broadcastReceiver field,
        // which onStop unregisters.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any of the three actions refetches first, before the action or the context is
                // checked.
                updateYos();
                if (intent.getAction() == null || getContext() == null)
                    return;

                // The "come back" dialog only offers the camera once the user's own yo has
                // expired.
                if (intent.getAction().equalsIgnoreCase("comeback") && YoHelper.hasMyYoExpired()) {
                    new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                            .setTitle("Please come back!")
                            .setMessage("Someone asked you to come back. Please post again.")
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> openCamera())
                            .setNegativeButton(android.R.string.no, (dialog, which) -> {
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                } else if (intent.getAction().equalsIgnoreCase("newMatch") && !YoHelper.hasMyYoExpired() && getActivity() != null) {
                    ((ActMain) getActivity()).onBadgeCountReceived(1);
                }
            }
        };
        // The same receiver is registered three times, once for each action.
        registerBroadcastReceivers();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the registration in onStart.
        unregisterBroadcastReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the cycling loop so the handler no longer reposts it after the fragment is gone.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // stop as soon as any requested permission was denied
        for (int index = 0; index < permissions.length; index++) {
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }
        if (requestCode == WRITE_ACCESS) {
            openCamera();
        }
    }

    private void registerBroadcastReceivers() {

        // Without a context, as when the fragment is detached, nothing is registered.
        if (getContext() == null)
            return;

        // for registration of new match
        getContext().registerReceiver(broadcastReceiver, new IntentFilter("newMatch"));
        // on fetch yos
        getContext().registerReceiver(broadcastReceiver, new IntentFilter("fetchYos"));
        // when receiving notification to go back and post
        getContext().registerReceiver(broadcastReceiver, new IntentFilter("comeback"));

    }

    private void unregisterBroadcastReceivers() {

        if (getContext() == null)
            return;

        try {
            // Removes every filter registered for this receiver in one call. The catch absorbs the
            // exception thrown when it was never registered, as happens when registration was
            // skipped for a null context.
            getContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception ignore) {
        }

    }

    public void updateYos() {

        // Without a current user or with an expired own yo, no request is made. The list is
        // emptied and the selfie prompt is shown.
        if (YoHelper.getMe() == null || YoHelper.hasMyYoExpired()) {
            yos.clear();
            changeSelfieContainerVisibility(true);
            userAdapter.notifyDataSetChanged();
            return;
        }

        // Sends the user id and the id of the object returned by YoHelper.getMe(); the result
        // arrives on one of the two callbacks below.
        DataFetcherYO.getYos(YoHelper.getMe().getUserId(), YoHelper.getMe().getId(), 0, 2000, new ResponseListener<YOYosMessage>() {

            @Override
            public void onResponse(YOYosMessage response) {
                // The spinner stops on any response, even one with a non-zero error code.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // The user may have gone between request and response.
                if (YoHelper.getMe() == null) {
                    changeSelfieContainerVisibility(true);
                    return;
                }
                if (response == null || response.getResultData() == null)
                    return;

                int errorCode = response.getErrCode();
                // Only error code 0 replaces the list. Other codes keep the old list but still
                // update the prompt below.
                if (errorCode == 0) {
                    yos.clear();
                    // Emptying the holder list makes the next bind reload the medium image of each
                    // cell.
                    userHolderImages.clear();
                    yos.addAll(response.getResultData().getYos());
                    userAdapter.notifyDataSetChanged();

                    // Posts a second full rebind to the list's queue, so it runs after the list
                    // has handled the first one.
                    mUsersList.post(() -> {
                        userAdapter.notifyDataSetChanged();
                    });

                }

                if (getView() != null)
                    changeSelfieContainerVisibility(YoHelper.hasMyYoExpired());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                error.printStackTrace();
            }
        });
    }

    /**
     * The argument shows the prompt with the emoji-glasses background, or hides it and shows the
     * no-matches view. While the user's own yo is live, the lines after that show the no-matches
     * view and background only for an empty list, which overrides the first choice. Example: live
     * yo and three yos, so both are hidden.
     */
    private void changeSelfieContainerVisibility(boolean visible) {
        if (mSelfieNeededContainer == null || mNoMatchesView == null || mBackgroundNeon == null)
            return;
        mSelfieNeededContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        mNoMatchesView.setVisibility(visible ? View.GONE : View.VISIBLE);
        mBackgroundNeon.setImageResource(visible ? R.drawable.bg_neon_emoji_glasses : R.drawable.bg_neon_no_one_nearby);

        if (YoHelper.getMe() == null || YoHelper.hasMyYoExpired()) {
            mBackgroundNeon.setVisibility(View.VISIBLE);
        } else {
            mNoMatchesView.setVisibility(yos.isEmpty() ? View.VISIBLE : View.GONE);
            mBackgroundNeon.setVisibility(yos.isEmpty() ? View.VISIBLE : View.GONE);

        }
    }

    private void openCamera() {
        if (getContext() == null)
            return;

        // If either storage or camera access is missing, both are requested together. The answer
        // comes back in onRequestPermissionsResult under WRITE_ACCESS.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            {
                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, WRITE_ACCESS);
            }
        } else {
            // Permission has already been granted
            dispatchTakePictureIntent();
        }
    }

    private void dispatchTakePictureIntent() {
        if (getContext() == null)
            return;

        // Opens the in-app selfie fragment instead of a system camera intent.
        pushFragment(FrgSelfie.Companion.newInstance());
    }

    /**
     * Views of one grid cell. matchView is both the visible match marker and the holder of the GIF
     * frame index in its tag.
     */
    public class UserHolder extends RecyclerView.ViewHolder {

        CircularMusicProgressBar progressImageView;
        View matchView;
        TextView distanceTextView;
        View yoBtn;
        View comebackBtn;
        ImageView yoImageView;
        /**
         * Kept so animateCell does not start a second pulse and cancelAllAnimations can stop it.
         */
        ObjectAnimator objectAnimator;

        UserHolder(View itemView) {
            super(itemView);
            progressImageView = itemView.findViewById(R.id.img_user);
            matchView = itemView.findViewById(R.id.match_id_view);
            distanceTextView = itemView.findViewById(R.id.distance_textView);
            yoBtn = itemView.findViewById(R.id.user_yo_btn);
            comebackBtn = itemView.findViewById(R.id.user_comeback_btn);
            yoImageView = itemView.findViewById(R.id.img_user_yo);
        }

        /**
         * Pulses matchView's alpha from its current value to 0.6 and back, 900 ms each way, with
         * no end. It returns early while a pulse is running, and the delayed transition animates
         * layout changes to the parent in the same frame.
         */
        void animateCell() {
            if (objectAnimator != null && objectAnimator.isRunning())
                return;
            TransitionManager.beginDelayedTransition(((ViewGroup) matchView.getParent()));
            objectAnimator = ObjectAnimator.ofFloat(matchView, View.ALPHA, 0.6f);
            objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.setDuration(900);
            objectAnimator.start();
        }

        void cancelAllAnimations() {
            if (objectAnimator != null)
                objectAnimator.cancel();
        }
    }

    private class UsersAdapter extends RecyclerView.Adapter<UserHolder> {

        public UsersAdapter() {
            super();
            // Stable ids come from getItemId, so the grid can track cells across the full
            // notifyDataSetChanged calls.
            setHasStableIds(true);
        }

        @Override
        public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root's layout_ attributes in the cell layout are
            // not applied.
            final View view = View.inflate(parent.getContext(), R.layout.cell_user, null);
            return new UserHolder(view);
        }

        @Override
        public void onBindViewHolder(final UserHolder holder, int position) {

            final YOYo yo = yos.get(position);

            // The cell is set up only when its item tag differs from the yo's user id. The item
            // tag is set below to the yo id string.
            if (!yo.getUserId().equals(holder.itemView.getTag())) {
                holder.yoBtn.setTag(yo.getId().toString());
                holder.itemView.setTag(yo.getId().toString());
                holder.distanceTextView.setText(YoHelper.getDistanceString(yo.getDistance()));
                holder.matchView.setVisibility(View.GONE);

                // The medium image is loaded only if no tracked holder carries this tag. Setting
                // the frame tag to 1 makes the cycle continue from the second frame.
                if (!isInList(holder.itemView.getTag())) {
                    holder.matchView.setTag(1);
                    Glide.with(getContext()).load(yo.getImgMed())
                            .dontAnimate()
                            .into(holder.progressImageView);

                    userHolderImages.add(holder);
                }

                holder.yoBtn.setOnClickListener(v -> onYoSelected(v, yo, holder));
                holder.comebackBtn.setOnClickListener(v -> {
                    YoHelper.sendComebackNotification(yo);
                    v.setVisibility(View.GONE);
                });

                // Consuming ACTION_UP opens the profile on finger lift. Other events return false
                // and are passed on.
                holder.progressImageView.setOnTouchListener((v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            Intent intent = ActProfile.createProfileIntent(getContext(), yo);
                            startActivity(intent);
                            return true;
                        default:
                            return false;
                    }
                });

                holder.comebackBtn.setTag(yo.getId().toString());
                // Despite its name, timeLeft holds the seconds elapsed since creation. With an
                // image time of 3600 s and 900 s elapsed, the ring shows (1 - 900/3600) * 100 =
                // 75.
                long timeLeft = (System.currentTimeMillis() / 1000L) - yo.getCreated();
                float percentLeft = 1f - (int) timeLeft / (float) YoHelper.getImageTimeInSeconds();
                holder.progressImageView.setValue(percentLeft * 100f);
                long calculateMinuteFromTimeStamp = ((new Date().getTime() / 1000L) - yo.getCreated()) / 60L;
                // Expiry is checked in whole minutes. With 3600 s the limit is 60 minutes, so the
                // cell greys at 3660 s elapsed, a minute after the ring reaches zero.
                boolean expired = calculateMinuteFromTimeStamp > (YoHelper.getImageTimeInSeconds() / 60);
                if (expired) {
                    ColorMatrix matrix = new ColorMatrix();
                    // Zero saturation draws the expired image in greyscale.
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    holder.progressImageView.setColorFilter(filter);

                    // The come-back button shows only if no come-back notification has been sent
                    // for this yo yet.
                    holder.comebackBtn.setVisibility(YoHelper.hasSendComebackNotification(yo) ? View.GONE : View.VISIBLE);
                    holder.yoBtn.setVisibility(View.GONE);
                } else {
                    holder.progressImageView.setColorFilter(null);
                    holder.comebackBtn.setVisibility(View.GONE);
                    holder.yoBtn.setVisibility(View.VISIBLE);
                }
                // When getLikes() is true, the match marker is shown and pulsed; otherwise any
                // running pulse is cancelled.
                if (yo.getLikes()) {
                    holder.matchView.setVisibility(View.VISIBLE);
                    holder.animateCell();
                } else {
                    holder.cancelAllAnimations();
                }
                if (yo.getLiked()) {
                    holder.yoImageView.setBackgroundResource(R.drawable.btn_yo_active);
                    holder.yoImageView.setAlpha(1f);
                } else {
                    holder.yoImageView.setBackgroundResource(R.drawable.btn_yo_inactive);
                    holder.yoImageView.setAlpha(0.8f);
                }
            }
        }

        private void onYoSelected(View v, YOYo yo, UserHolder userHolder) {
            YoData.likeYo(yo);
            // Switches the button to its active look at once, without waiting for a response.
            userHolder.yoImageView.setBackgroundResource(R.drawable.btn_yo_active);
            userHolder.yoImageView.setAlpha(1f);
        }

        @Override
        public int getItemCount() {
            return yos.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is the high 64 bits of the user's UUID.
            return yos.get(position).getUserId().getMostSignificantBits();
        }

        /**
         * Compares each tracked holder's item tag with obj using equals.
         */
        private Boolean isInList(Object obj) {

            for (UserHolder userHolder : userHolderImages) {

                if (userHolder.itemView.getTag().equals(obj)) {
                    return true;
                }
            }

            return false;
        }
    }

}
