/*
 * Drives the app end to end under Robolectric: run passes the opening hours from
 * stubs/server/config.json to YoloRunner's server, sets a position, launches the splash activity,
 * then for each step calls perform, settle and report in that order. Android does not manage
 * activities here; the stack field does, and settle keeps it in step with the app by starting each
 * intent the app starts, answering permission requests, dropping finished activities and resuming
 * the one revealed. View lookups, dialogs and screenshots all go through the top of that stack.
 * The outside intent and the surfaces list carry state from one step to the next.
 */
package dk.pelnodex.yolo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import dk.pelnodex.yolo.log_on.ActSplash;
import host.YoloRunner;
import server.YoStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays Android's part (application, launcher activity, every activity the app starts,
 * the main looper) and the user's, from the steps in -Dsteps, separated by ';':
 * click:ID, tap:ID (a finger down and up), menu:ID, type:ID=TEXT, row:ID=N, page:ID=N, dialog:positive|negative, back, wait:SECONDS,
 * push:JSON (received), open:JSON (opened; $match and $conversation stand for the newest match's ids),
 * pick:FILE (answers the last request handed outside the app, e.g. the gallery), location:LAT,LON, image:FILE.
 * After each step it prints the screen and writes target/screens/NN-step.png.
 */
@RunWith(YoloRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AppLauncher.TaskActivity.class)
public class AppLauncher {

    /** Android's finishAffinity ends the whole task, not just the calling activity. */
    @Implements(Activity.class)
    public static class TaskActivity extends ShadowActivity {
        /**
         * Static because Robolectric makes one shadow per activity; it is set here and read and
         * cleared by finishActivities on the next settle pass.
         */
        static boolean taskFinished;

        @Override
        @Implementation
        protected void finishAffinity() {
            // The real finishAffinity runs first, so the calling activity itself is finishing when
            // the flag is seen.
            super.finishAffinity();
            taskFinished = true;
        }
    }

    /**
     * The back stack, oldest first; the last entry is the foreground activity that top, view and
     * report act on.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Action of the intent that requestPermissions starts; startActivities answers it through
     * allow instead of treating it as an outside request.
     */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private Application app;
    /**
     * The newest intent aimed outside the app's package, replaced by each later one; pick answers
     * against it.
     */
    private Intent outside;
    /**
     * SurfaceViews that have already had surfaceCreated, so each gets it once even though
     * createSurfaces runs on every settle pass.
     */
    private final List<SurfaceView> surfaces = new ArrayList<>();
    /**
     * Screenshot prefix counter, raised only when a picture is written.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The path is relative to the working directory, and openHours must be an array of
        // strings, each passed on unchanged.
        try (FileReader config = new FileReader("stubs/server/config.json")) {
            JsonArray hours = JsonParser.parseReader(config).getAsJsonObject().getAsJsonArray("openHours");
            List<String> open = new ArrayList<>();
            for (JsonElement window : hours) open.add(window.getAsString());
            YoloRunner.server().setOpenHours(open.toArray(new String[0]));
        }
        // Set before launch, so a position is known from the first activity on.
        location("55.676,12.568");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ActSplash.class);
        stack.add(Robolectric.buildActivity(ActSplash.class, launch).setup());
        settle(3000);
        report("start");
        // An empty property splits into one empty step, which is skipped. Once the stack is empty
        // the app has closed, and the remaining steps are skipped without a report.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty() || stack.isEmpty()) continue;
            // NumberFormatException is an IllegalArgumentException, so a bad number is printed
            // like an unknown id or a missing row; settle and report still run. Other exceptions
            // end the run.
            try {
                perform(step.trim());
            } catch (IllegalArgumentException e) {
                System.out.println("cannot " + step.trim() + ": " + e.getMessage());
            }
            settle(1500);
            report(step.trim());
        }
    }

    private void perform(String step) throws Exception {
        // Example: "type:email=a=b" gives verb "type", arg "email=a=b", name "email" and value
        // "a=b"; "back" gives verb "back" and an empty arg.
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        Activity top = top();
        switch (verb) {
            case "click": view(name).performClick(); break;
            case "tap": tap(view(name)); break;
            // Looks the id up directly, not through view, because menu items need not be visible
            // views.
            case "menu": shadowOf(top).clickMenuItem(id(name)); break;
            case "type": ((TextView) view(name)).setText(value); break;
            case "page": ((ViewPager) view(name)).setCurrentItem(Integer.parseInt(value)); break;
            case "row": row(view(name), Integer.parseInt(value)); break;
            case "dialog":
                // Any argument other than "negative" selects the positive button.
                int button = arg.equals("negative") ? Dialog.BUTTON_NEGATIVE : Dialog.BUTTON_POSITIVE;
                Dialog dialog = ShadowDialog.getLatestDialog();
                (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(button)
                        : ((android.support.v7.app.AlertDialog) dialog).getButton(button)).performClick();
                break;
            case "back": top.onBackPressed(); break;
            // Fractional seconds work: "wait:0.5" settles 500 ms, on top of the 1500 ms settle
            // that follows every step.
            case "wait": settle((long) (Double.parseDouble(arg) * 1000)); break;
            // The second argument is false for a received notification and true for an opened one.
            case "push": OneSignal.handlePush(new JSONObject(withIds(arg)), false); break;
            case "open": OneSignal.handlePush(new JSONObject(withIds(arg)), true); break;
            // The file goes back as the data Uri of an OK result to the current top activity,
            // matched to the last outside request.
            case "pick": shadowOf(top).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(arg)))); break;
            case "location": location(arg); break;
            // Only sets the property; it takes effect whenever the app next reads
            // stubs.camera.image.
            case "image": System.setProperty("stubs.camera.image", new File(arg).getAbsolutePath()); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * Down and up 50 ms apart at (1,1) inside the view, so touch listeners run, which performClick
     * would bypass.
     */
    private static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** $match and $conversation in a push payload stand for the newest match's ids on the server. */
    private static String withIds(String payload) {
        YoStore store = YoloRunner.server().store();
        // Holding the store's lock keeps the list from changing between the empty check and the
        // get.
        synchronized (store) {
            // With no matches, the placeholders stay in the payload as written.
            if (store.matches.isEmpty()) return payload;
            YoStore.Match match = store.matches.get(store.matches.size() - 1);
            return payload.replace("$match", match.id.toString()).replace("$conversation", match.conversationId.toString());
        }
    }

    private void row(View list, int position) {
        if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            // Scrolling and a 200 ms settle let layout bind the row; a position that is still not
            // laid out gives a null holder.
            recycler.scrollToPosition(position);
            settle(200);
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            if (holder == null) throw new IllegalArgumentException("no row " + position);
            holder.itemView.performClick();
        } else {
            AbsListView items = (AbsListView) list;
            // Children cover only the visible rows: with the first visible position 3, row 5 is
            // child 2. A row off screen gives a null child, because getChildAt returns null
            // outside its range.
            View child = items.getChildAt(position - items.getFirstVisiblePosition());
            if (child == null) throw new IllegalArgumentException("no row " + position);
            items.performItemClick(child, position, items.getAdapter().getItemId(position));
        }
    }

    private void location(String latLon) {
        // Decimal degrees as "LAT,LON", for example "55.676,12.568".
        String[] parts = latLon.split(",");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(parts[0]));
        location.setLongitude(Double.parseDouble(parts[1]));
        // Stamped with the current time, so the fix reads as fresh.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** Runs the main looper for about ms milliseconds of real time, so network replies arrive too. */
    private void settle(long ms) {
        // Wall-clock time: each pass idles 50 ms of looper time and sleeps 50 ms, so 1500 ms gives
        // at most about 30 passes. The do-while still makes one pass when ms is 0.
        long end = System.currentTimeMillis() + ms;
        do {
            // Advances the main looper's clock 50 ms and runs every task due by then.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            startActivities();
            finishActivities();
            // Runs on each pass so an activity started during this settle gets its surfaces too.
            if (!stack.isEmpty()) createSurfaces(top().getWindow().getDecorView());
            try {
                // The real sleep gives the app's background threads time to post their results to
                // the looper.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
    }

    private void startActivities() {
        Intent intent;
        // Drains every intent started since the last pass, in order.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (PERMISSIONS.equals(intent.getAction())) {
                allow(intent);
                continue;
            }
            // Implicit intents and those for another package are not started; only the newest is
            // kept for pick.
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                outside = intent;
                System.out.println("-> outside the app: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // With CLEAR_TASK, every activity on the stack is destroyed before the new one is
                // set up.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    for (ActivityController<? extends Activity> old : stack) old.pause().stop().destroy();
                    stack.clear();
                }
                // The previous top is stopped but kept, so finishActivities can restart it once
                // everything above it finishes.
                if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
                stack.add(Robolectric.buildActivity(type, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The user allows what the app asks for; the answer returns as Android's permission screen gives it. */
    private void allow(Intent request) {
        // new int[names.length] is all zeros, which is PackageManager.PERMISSION_GRANTED for each
        // name.
        String[] names = request.getStringArrayExtra(PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(names);
        Intent answer = new Intent().putExtra(PERMISSIONS_NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
        // Delivered to the current top activity, matched to the request intent, as an OK result.
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** The window gives each shown SurfaceView its surface. */
    private void createSurfaces(View view) {
        // Hidden views and their subtrees are skipped, so a SurfaceView gets its surface only once
        // it is shown.
        if (!view.isShown()) return;
        if (view instanceof SurfaceView && !surfaces.contains(view)) {
            surfaces.add((SurfaceView) view);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            // Iterating over a copy lets a callback add or remove callbacks without disturbing the
            // loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) createSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    private void finishActivities() {
        // Records the top before removals, so a revealed activity can be told apart from one that
        // was already in front.
        ActivityController<? extends Activity> before = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (TaskActivity.taskFinished) {
            TaskActivity.taskFinished = false;
            // After finishAffinity on any activity, every activity on the stack is finished.
            for (ActivityController<? extends Activity> controller : stack) controller.get().finish();
        }
        // Walking backwards keeps remove(i) from shifting entries that have not been checked yet.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing() || controller.get().isDestroyed()) {
                // An activity that called finish itself is still taken through pause, stop and
                // destroy before it leaves the stack.
                if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
                stack.remove(i);
            }
        }
        // Only a revealed activity is restarted and resumed; a pass that leaves the same top in
        // front does nothing.
        if (!stack.isEmpty() && stack.get(stack.size() - 1) != before) stack.get(stack.size() - 1).restart().resume();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private int id(String name) {
        // getIdentifier returns 0 for an unknown name.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    private View view(String name) {
        // A showing dialog is searched first, so an id inside it wins over the same id in the
        // activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? dialog.findViewById(id(name)) : null;
        if (found == null) found = find(top().getWindow().getDecorView(), id(name));
        if (found == null) throw new IllegalArgumentException("no visible view " + name);
        return found;
    }

    private static View find(View view, int id) {
        // Depth-first and only through shown views; the first match wins.
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void report(String step) throws Exception {
        System.out.println("== " + step);
        if (stack.isEmpty()) {
            System.out.println("the app has closed");
            return;
        }
        Activity top = top();
        StringBuilder fragments = new StringBuilder();
        if (top instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) fragments.append(' ').append(fragment.getClass().getSimpleName());
            }
        }
        System.out.println("activity " + top.getClass().getSimpleName() + ", fragments:" + fragments);
        // The newest toast so far is printed, so one toast can appear in several reports.
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text tree follows a showing dialog, but the screenshot below always draws the
        // activity window.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        print(root, "  ");
        File dir = new File("target/screens");
        dir.mkdirs();
        View screen = top.getWindow().getDecorView();
        // Before layout the window has no size, so no picture is written and shot is not raised.
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // Example: shot 3 and step "type:email=a b" give "03-type_email_a_b.png"; each run of
            // other characters becomes "_", and the name is cut to 40 characters.
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", shot++,
                    step.replaceAll("[^A-Za-z0-9_]+", "_").replaceAll("^(.{0,40}).*", "$1"))))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private void print(View view, String indent) {
        if (!view.isShown()) return;
        // Only app resource ids, whose top byte is 0x7f (0x7f0a0012 >>> 24 is 0x7f), get a name;
        // NO_ID (-1) and framework ids get none.
        String name = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? app.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        boolean hasText = text != null && text.length() > 0;
        // A view with neither name nor text is not printed, but its children still are, at the
        // same indent.
        if (name != null || hasText) {
            System.out.println(indent + (name != null ? name : "") + " (" + view.getClass().getSimpleName() + ")"
                    + (hasText ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Indent grows only under printed views, so unprinted layout wrappers do not add
                // depth.
                print(((ViewGroup) view).getChildAt(i), indent + (name != null || hasText ? "  " : ""));
            }
        }
    }
}
