/*
 * Builds each activity and the main screen's fragments under Robolectric and checks that they come
 * up. resumes drives an activity through setup, waits 300 ms, asserts that it reached RESUMED and
 * destroys it before the next one. shown returns the resumed fragment of a class, and pushed adds
 * a fragment to the main screen and checks its layout. Camera, storage and location permissions
 * are granted before each test, so screens that ask for them are not refused.
 */
package dk.pelnodex.yolo.shared;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

import dk.pelnodex.yolo.Idle;
import dk.pelnodex.yolo.R;
import dk.pelnodex.yolo.chat.ActChat;
import dk.pelnodex.yolo.chat.ActImagePresenter;
import dk.pelnodex.yolo.intro.ActIntro;
import dk.pelnodex.yolo.log_on.ActMain;
import dk.pelnodex.yolo.log_on.ActSettings;
import dk.pelnodex.yolo.log_on.ActSplash;
import dk.pelnodex.yolo.matches.FrgMatches;
import dk.pelnodex.yolo.nearMe.FrgEffects;
import dk.pelnodex.yolo.nearMe.FrgExplore;
import dk.pelnodex.yolo.nearMe.FrgSelfie;
import dk.pelnodex.yolo.nearMe.FrgStatus;
import dk.pelnodex.yolo.profile.ActProfile;
import dk.pelnodex.yolo.profile.FrgMyProfile;
import dk.pelnodex.yolo.tokens.ActRedeem;
import dk.pelnodex.yolo.tokens.FrgTokens;
import host.YoloRunner;
import json.shared.YOYo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Every screen inflates its layout with its bindings and reaches its resumed state. */
@RunWith(YoloRunner.class)
public class ScreensTest {

    /**
     * Read when JUnit creates the test instance, which happens once per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void resumes(Class<? extends Activity> type, Intent intent) {
        // setup runs create, start, post-create, resume and post-resume in that order.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // The wait comes before the state check, so work a screen starts on resume has time to run
        // first.
        Idle.idle(300);
        // The class name is the failure message, which says which screen did not resume.
        assertEquals(type.getSimpleName(), Lifecycle.State.RESUMED,
                ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState());
        // Each screen is destroyed before the next is built.
        controller.pause().stop().destroy();
    }

    @Test
    public void everyActivityResumes() {
        // A minimal yo for the profile screen: random ids and a creation time of now in epoch
        // seconds, with nothing else set.
        YOYo yo = new YOYo();
        yo.setId(UUID.randomUUID());
        yo.setUserId(UUID.randomUUID());
        yo.setCreated((int) (System.currentTimeMillis() / 1000));
        resumes(ActSplash.class, new Intent(app, ActSplash.class));
        resumes(ActIntro.class, new Intent(app, ActIntro.class));
        resumes(ActMain.class, new Intent(app, ActMain.class));
        resumes(ActSettings.class, ActSettings.createSettingsIntent(app, true));
        resumes(ActProfile.class, ActProfile.createProfileIntent(app, yo));
        // The image address is built from the yolo.server property that YoloRunner sets to the
        // local server.
        resumes(ActImagePresenter.class, ActImagePresenter.createImagePresenter(app, System.getProperty("yolo.server") + "/images/none.png"));
        resumes(ActCountDown.class, new Intent(app, ActCountDown.class));
        // A fresh random match id.
        resumes(ActChat.class, ActChat.createChatIntentWithMatchId(app, UUID.randomUUID().toString()));
        resumes(ActRedeem.class, new Intent(app, ActRedeem.class));
    }

    /**
     * Waits 200 ms for pending fragment transactions, then returns the first resumed fragment of
     * that class. If none is resumed, it throws AssertionError and fails the test.
     */
    private static <T extends BaseFragment> T shown(ActMain main, Class<T> type) {
        Idle.idle(200);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // isInstance and cast keep the result typed as T without an unchecked cast.
            if (type.isInstance(f) && f.isResumed()) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not resumed");
    }

    private static void pushed(ActMain main, BaseFragment fragment, int layout) {
        main.pushFragment(fragment);
        // Looks up the resumed fragment by the pushed fragment's class and compares that
        // fragment's layout resource with the expected one.
        assertEquals(layout, shown(main, fragment.getClass()).getLayoutResource());
    }

    @Test
    public void everyFragmentResumesWithTheLayoutItsNameGives() {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        // Explore is the fragment shown first.
        assertEquals(R.layout.frg_explore, shown(main, FrgExplore.class).getLayoutResource());
        // An empty title (the selfie screen sets one) goes through yoString("").
        main.setTitle("");
        // Each tab click swaps the main fragment.
        main.findViewById(R.id.tabMatches).performClick();
        assertEquals(R.layout.frg_matches, shown(main, FrgMatches.class).getLayoutResource());
        // The tokens tab shows FrgMyProfile, not FrgTokens.
        main.findViewById(R.id.tabTokens).performClick();
        assertEquals(R.layout.frg_my_profile, shown(main, FrgMyProfile.class).getLayoutResource());
        // The remaining screens are pushed on top. The Kotlin fragments are made through their
        // Companion, and FrgTokens through a static newInstance.
        pushed(main, FrgSelfie.Companion.newInstance(), R.layout.frg_selfie);
        pushed(main, FrgEffects.Companion.newInstance(), R.layout.frg_effects);
        pushed(main, FrgStatus.Companion.newInstance(), R.layout.frg_status);
        pushed(main, FrgTokens.newInstance(), R.layout.frg_tokens);
    }
}
