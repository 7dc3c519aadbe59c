/*
 * Feeds chat messages into a RecyclerView, with separate row layouts for the signed-in user's
 * messages and the other person's. ListAdapter diffs each submitted list by message id.
 * getItemViewType picks the side by comparing each sender with the session. onBindViewHolder uses
 * the side to set the avatar and to group consecutive rows, then shows the message as text, image
 * or map. Avatars come from setMePic and setYouPic, and the stored activity is used for the
 * image-open transition.
 */
package dk.pelnodex.yolo.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.recyclerview.extensions.ListAdapter;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.YoConfig;
import dk.pelnodex.yolo.YoHelper;
import dk.pelnodex.yolo.profile.ActProfile;
import dk.pelnodex.yolo.shared.YOLOApplication;

import velrolor.helpers.Helpers;

import java.util.Locale;
import java.util.UUID;

import json.configuration.YOConfiguration;
import json.conversations.Messages;
import json.shared.YOYo;

public class ChatAdapter extends ListAdapter<Messages, ChatAdapter.ChatBinder> {

    public static final int TYPE_ME = 0;
    public static final int TYPE_YOU = 1;

    /**
     * Items match by message id, but their contents never count as equal. Every matched item is
     * therefore rebound each time a list is submitted.
     */
    public static final DiffUtil.ItemCallback<Messages> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<Messages>() {
                @Override
                public boolean areItemsTheSame(@NonNull Messages oldItem, @NonNull Messages newItem) {
                    return oldItem.getId().equals(newItem.getId());
                }

                @Override
                public boolean areContentsTheSame(@NonNull Messages oldItem, @NonNull Messages newItem) {
                    return false;
                }
            };
    /**
     * Avatar for each side. While one is null, binding leaves that side's avatar view as it was.
     */
    private YOYo mePic;
    private YOYo youPic;
    private Activity activity;

    public ChatAdapter(Activity activity) {
        super(DIFF_CALLBACK);
        this.activity = activity;
    }

    @Override
    @NonNull public ChatBinder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatBinder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate((viewType == TYPE_ME ? R.layout.cell_chat_me : R.layout.cell_chat_you),
                                parent,
                                false)
        );
    }

    @Override public void onBindViewHolder(@NonNull ChatBinder holder, int position) {
        Messages data = getItem(position);
        // Rows are bound with the context from YOLOApplication rather than the activity. Each
        // intent started from it adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the
        // starting context is not an activity.
        Context context = YOLOApplication.getContext();


        if (getItemViewType(position) == TYPE_ME && mePic != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(mePic.getImgLow()).into(holder.imageView);
        } else if (getItemViewType(position) == TYPE_YOU && youPic != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(youPic.getImgLow()).into(holder.imageView);
            // The listener reads the youPic field when tapped, but it is only attached while
            // youPic is set at bind time.
            holder.imageView.setOnClickListener(v -> {
                Intent intent = ActProfile.createProfileIntentWithMatch(context, youPic);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
        }

        // Consecutive messages from the same side form a group. Later rows in the group hide the
        // avatar and drop the bottom gaps so the bubbles sit close together; a row that starts a
        // group gets its 8 dp gaps back, as its holder may have served a later row before.
        if (isPreviousItemTheSame(position)) {
            holder.imageView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.textView.getLayoutParams();
            params.bottomMargin = 0;
            holder.textView.setLayoutParams(params);

            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) holder.msgLocationContainer.getLayoutParams();
            params2.bottomMargin = 0;
            holder.msgLocationContainer.setLayoutParams(params2);

            ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) holder.imageWrapper.getLayoutParams();
            params3.bottomMargin = 0;
            holder.imageWrapper.setLayoutParams(params3);

            // Grouped rows keep 20 dp of side padding and 6 dp at the top, with no bottom padding.
            holder.itemView.setPadding(
                    Helpers.convertDipToPixels(context, 20),
                    Helpers.convertDipToPixels(context, 6),
                    Helpers.convertDipToPixels(context, 20),
                    0);
        } else {
            for (View view : new View[]{holder.textView, holder.msgLocationContainer, holder.imageWrapper}) {
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = Helpers.convertDipToPixels(context, 8);
            }
        }

        // Location messages are URIs with a "query" parameter holding "lat,lon". For example,
        // "?query=55.67,12.56" gives lat "55.67" and lon "12.56". A missing parameter or a missing
        // comma leaves the missing parts empty.
        if (data.getType() == ChatMessageTypes.LOCATION) {
            holder.textView.setVisibility(View.GONE);
            holder.msgLocationContainer.setVisibility(View.VISIBLE);
            holder.msgImageView.setVisibility(View.GONE);
            String coordinates = Uri.parse(data.getMsg()).getQueryParameter("query");
            String[] query = (coordinates != null ? coordinates : "").split(",");
            String lat = query[0];
            String lon = query.length > 1 ? query[1] : "";

            // Builds the static map URL from the raw lat and lon strings, asking for a 400x400
            // image at zoom 17 with a red marker there.
            Glide.with(context)
                .load("http://maps.google.com/maps/api/staticmap?markers=color:red|" + lat + "," +lon+ "&zoom=17&size=400x400&sensor=false")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .into(holder.msgLocationView);

            holder.msgLocationContainer.setOnClickListener(v -> {
                String messageFormat = "geo:%s,%s?q=%s,%s";
                // For the example above this gives "geo:55.67,12.56?q=55.67,12.56", which a maps
                // app opens at that point.
                String msg = String.format(Locale.ENGLISH, messageFormat, lat, lon, lat, lon);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mapIntent);
            });
        } else if (data.getType() == ChatMessageTypes.IMAGE || Helpers.isSet(data.getImgId())) {
            holder.textView.setVisibility(View.GONE);
            holder.msgImageView.setVisibility(View.VISIBLE);
            holder.msgLocationContainer.setVisibility(View.GONE);

            YOConfiguration config = YoHelper.getConfig();
            // The URL is the configured image base plus the image id. It falls back to
            // YoConfig.CORE_BLOB_URL when YoHelper.getConfig returns null.
            String url = (config != null ? config.getImageBaseUrl() : YoConfig.CORE_BLOB_URL) + data.getImgId();

            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontTransform()
                    .into(holder.msgImageView);


            holder.msgImageView.setOnClickListener(view -> {
                Intent intent = ActImagePresenter.createImagePresenter(context, url);
                // The shared-element transition needs the image's transition name and a real
                // activity, so the stored activity is used here instead of context.
                Pair<View, String> transition = Pair.create(holder.msgImageView, ViewCompat.getTransitionName(holder.msgImageView));
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transition);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent, options.toBundle());
            });
        } else {
            // Only text rows set text. Each branch sets the visibility of all three content views,
            // so a recycled holder never shows a previous row's content.
            holder.textView.setText(data.getMsg());
            holder.textView.setVisibility(View.VISIBLE);
            holder.msgImageView.setVisibility(View.GONE);
            holder.msgLocationContainer.setVisibility(View.GONE);
        }
    }

    @Override public int getItemViewType(int position) {
        Messages data = getItem(position);
        // A message is TYPE_ME only when its user id equals the session value, and getUserId must
        // not return null.
        return (!data.getUserId().equals(YoHelper.getSession()) ? TYPE_YOU : TYPE_ME);
    }

    @Override public long getItemId(int position) {
        Messages data = getItem(position);
        // The stable id is the high 64 bits of the message id parsed as a UUID. An id that is not
        // a UUID string makes UUID.fromString throw.
        return UUID.fromString(data.getId()).getMostSignificantBits();
    }

    private boolean isPreviousItemTheSame(int position) {
        // The first row always starts a group.
        if (position == 0) { return false; }

        return (getItemViewType(position - 1) == getItemViewType(position));
    }

    /**
     * Looks up the row's child views once per inflated layout. onBindViewHolder uses all six, so
     * both row layouts need every id.
     */
    class ChatBinder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        ImageView msgImageView;
        ImageView msgLocationView;
        ViewGroup msgLocationContainer;
        ViewGroup imageWrapper;

        ChatBinder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.user_text);
            imageView = itemView.findViewById(R.id.user_picture);
            msgImageView = itemView.findViewById(R.id.user_msg_image);
            msgLocationView = itemView.findViewById(R.id.user_msg_location);
            msgLocationContainer = itemView.findViewById(R.id.msg_location_container);
            imageWrapper = itemView.findViewById(R.id.user_msg_image_wrapper);
        }
    }

    /**
     * Affects only rows bound after the call, because nothing here asks the list to rebind.
     */
    public void setYouPic(YOYo youPic) {
        this.youPic = youPic;
    }

    public void setMePic(YOYo mePic) {
        this.mePic = mePic;
    }
}
