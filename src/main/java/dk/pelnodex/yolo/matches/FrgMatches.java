/*
 * Shows the current user's matches. They are loaded through DataFetcherYO.getMatchedYos on every
 * start, on each pull-to-refresh and whenever a "newMatch" or "messageReceived" broadcast arrives.
 * A successful response replaces the contents of the matches list, which the adapter reads for its
 * count and its rows. It then shows or hides the empty view and passes the unread count to a host
 * that implements BadgeCountListener. The response callbacks use the views and adapter set in
 * onViewCreated, so updateMatches needs onViewCreated to have run first.
 */
package dk.pelnodex.yolo.matches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.chat.ActChat;
import dk.pelnodex.yolo.shared.BaseFragment;

import java.util.ArrayList;

import json.DataFetcherYO;
import json.matchedYosMessage.YOMatchedYosMessage;
import json.shared.YOMatchedYo;
import json.shared.YOYo;

/**
 * The user's matches, each with the other user's picture and the chat's time left; a tap opens
 * the chat. The unread count goes to the host's badge.
 */
public class FrgMatches extends BaseFragment {

    private SwipeRefreshLayout mRefreshLayout;
    private View mNoMatchesView;
    private MatchesAdapter matchesAdapter;
    /**
     * The adapter reads this list directly. Each successful fetch clears and refills it in place,
     * then notifies the adapter.
     */
    private ArrayList<YOMatchedYo> matches = new ArrayList<>();

    public static FrgMatches newInstance() {
        FrgMatches matches = new FrgMatches();
        // Gives the fragment an empty arguments Bundle.
        matches.setArguments(new Bundle());
        return matches;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mNoMatchesView = view.findViewById(R.id.no_matches);
        RecyclerView matchesList = view.findViewById(R.id.listView);
        matchesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is kept in a field so the response callback can notify it after refilling
        // the list.
        matchesList.setAdapter(matchesAdapter = new MatchesAdapter());

        // A pull runs the same fetch as onStart. Both response callbacks stop the spinner again.
        mRefreshLayout.setOnRefreshListener(this::updateMatches);
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getString(R.string.tab_matches_title));

        // Fetches on every start, so the list is current again when the screen comes back.
        updateMatches();

        // BaseFragment.onStop unregisters it.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateMatches();
            }
        };
        // Without a context, no receiver is registered and only the fetch above runs.
        if (getContext() != null) {
            getContext().registerReceiver(broadcastReceiver, new IntentFilter("newMatch"));
            // The receiver is registered under two filters, so either action triggers a fresh
            // fetch.
            getContext().registerReceiver(broadcastReceiver, new IntentFilter("messageReceived"));
        }
    }

    public void updateMatches() {
        DataFetcherYO.getMatchedYos(YoHelper.getUserId(), new ResponseListener<YOMatchedYosMessage>() {
            @Override
            public void onResponse(YOMatchedYosMessage response) {
                // The spinner is stopped before the validity check, so it also stops for rejected
                // responses.
                mRefreshLayout.setRefreshing(false);
                // A null response, missing result data or a nonzero error code leaves the old list
                // and views unchanged.
                if (response == null || response.getResultData() == null || response.getErrCode() != 0) {
                    return;
                }
                matches.clear();
                matches.addAll(response.getResultData().getMatchedYos());
                matchesAdapter.notifyDataSetChanged();
                // For example, a response with zero matches shows the no-matches view over an
                // empty list.
                mNoMatchesView.setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);

                // This is false when there is no activity or the host does not implement the
                // interface, and then no badge count is sent.
                if (getActivity() instanceof BadgeCountListener) {
                    ((BadgeCountListener) getActivity()).onBadgeCountReceived(response.getResultData().getUnRead());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the previous list stays on screen.
                mRefreshLayout.setRefreshing(false);
                error.printStackTrace();
            }
        });
    }

    /**
     * The host activity implements this to receive the unread count from each successful fetch.
     */
    public interface BadgeCountListener {
        void onBadgeCountReceived(int badgeCount);
    }

    class MatchHolder extends RecyclerView.ViewHolder {
        ImageView pictureView;
        TextView textView;

        MatchHolder(View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.match_picture);
            textView = itemView.findViewById(R.id.match_text);
        }
    }

    private class MatchesAdapter extends RecyclerView.Adapter<MatchHolder> {

        @NonNull
        @Override
        public MatchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            return new MatchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_match, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MatchHolder holder, int position) {
            YOMatchedYo match = matches.get(position);

            // Yos holds both users' pictures; the row shows the other user's.
            for (YOYo yo : match.getYos()) {
                if (!yo.getUserId().equals(YoHelper.getUserId())) {
                    Glide.with(FrgMatches.this).load(yo.getImgLow()).dontAnimate().into(holder.pictureView);
                }
            }

            // getChatExpires is compared in epoch seconds. For example, 125 seconds left gives 125
            // / 60 = 2 minutes shown, and 59 seconds gives 0.
            long secondsLeft = match.getChatExpires() - System.currentTimeMillis() / 1000;
            // The chat counts as ended once the other user has checked out or the time has run
            // out, whichever comes first.
            if (match.getOtherUserCheckedOut() || secondsLeft <= 0) {
                holder.textView.setText(R.string.match_chat_ended);
            } else {
                holder.textView.setText(getString(R.string.match_time_left, secondsLeft / 60));
            }

            // The match id is passed as a string.
            holder.itemView.setOnClickListener(v -> startActivity(ActChat.createChatIntentWithMatchId(v.getContext(), match.getId().toString())));
        }

        @Override
        public int getItemCount() {
            return matches.size();
        }
    }
}
