/*
 * Tests ChatAdapter rows by creating and binding view holders by hand, without an activity's list
 * laying them out. Each test makes a plain Activity, sets the session to fix which user is the
 * app's own, submits messages built from JSON by message(), then calls onCreateViewHolder and
 * onBindViewHolder directly. It covers an own location row, which loads nothing of the other user
 * and opens the map in a new task, and the reuse of one holder across the rows of a group from the
 * same sender.
 */
package dk.pelnodex.yolo.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.YoloRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import dk.pelnodex.yolo.YoHelper;
import json.conversations.Messages;
import json.shared.YOYo;
import velrolor.helpers.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
public class ChatAdapterTest {

    @Test
    public void ownLocationRowOpensTheMapInANewTaskWithoutTheOtherAvatar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String me = UUID.randomUUID().toString();
        // The message below carries the same user id as the session, so its row is the app's own.
        YoHelper.setSession(me);
        YOYo other = new YOYo();
        other.setUserId(UUID.randomUUID());
        other.setImgLow("http://127.0.0.1:9/other.png");
        ChatAdapter adapter = new ChatAdapter(activity);
        adapter.setYouPic(other);
        adapter.submitList(Collections.singletonList(message(me, ChatMessageTypes.LOCATION, "https://www.google.com/maps/search/?api=1&query=55.6,12.5")));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The view type is taken from the adapter for position 0, so the holder matches the layout
        // of an own message.
        ChatAdapter.ChatBinder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);

        // Own picture missing: nothing of the other user is loaded into one's own row.
        assertNull(row.imageView.getTag());
        // The image view also gets no click listener that could open the other user's picture.
        assertFalse(row.imageView.hasOnClickListeners());

        row.msgLocationContainer.performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The stored search URL with query=55.6,12.5 is turned into a geo URI with the same
        // coordinates as both the location and the query.
        assertEquals("geo:55.6,12.5?q=55.6,12.5", map.getDataString());
        assertTrue((map.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * The JSON is parsed leniently with unquoted keys, and the text goes into single quotes as it
     * is, so the text must not contain a single quote itself.
     */
    private static Messages message(String userId, int type, String text) {
        return new Gson().fromJson("{id:'" + UUID.randomUUID() + "',userId:'" + userId + "',type:" + type + ",msg:'" + text + "'}", Messages.class);
    }

    @Test
    public void aRowStartingAGroupGetsItsGapsBackAndALocationWithoutCoordinatesStillShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A random session means both messages below come from the other user, so both rows are
        // TYPE_YOU, and the holder is created for that type directly.
        YoHelper.setSession(UUID.randomUUID().toString());
        String other = UUID.randomUUID().toString();
        ChatAdapter adapter = new ChatAdapter(activity);
        adapter.submitList(Arrays.asList(message(other, ChatMessageTypes.TEXT, "Hi"), message(other, ChatMessageTypes.LOCATION, "Here")));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ChatAdapter.ChatBinder row = adapter.onCreateViewHolder(list, ChatAdapter.TYPE_YOU);
        // Position 1 is the second row of the two-message group and is a location whose text
        // "Here" holds no coordinates. Its container must still be shown.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.msgLocationContainer.getVisibility());
        // The holder of the group's second row comes back for its first.
        adapter.onBindViewHolder(row, 0);
        // Rebinding the same holder for position 0, which starts the group, must give textView its
        // 8 dp bottom margin back, converted to pixels by Helpers. Otherwise a margin set while
        // binding the later row would stick to it.
        assertEquals(Helpers.convertDipToPixels(activity, 8), ((ViewGroup.MarginLayoutParams) row.textView.getLayoutParams()).bottomMargin);
    }
}
