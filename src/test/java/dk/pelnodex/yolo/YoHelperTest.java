/*
 * Checks two rules of YoHelper against a configuration built by config(): the app's own yo counts
 * as expired once its age reaches the configured time limit, and the token balance starts from the
 * configured default and keeps its spent value when settings are loaded again. Each test sets the
 * configuration first, because both checks use its values.
 */
package dk.pelnodex.yolo;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.YoloRunner;
import org.robolectric.RuntimeEnvironment;

import json.configuration.Configurations;
import json.configuration.YOConfiguration;
import json.shared.YOYo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(YoloRunner.class)
public class YoHelperTest {

    /**
     * Only the two values these tests read are filled in: the yo time limit in seconds and the
     * number of start tokens.
     */
    private static YOConfiguration config(int imageSecs, int startTokens) {
        Configurations values = new Configurations();
        values.setYosFilterTimelimitSecs(imageSecs);
        values.setDefaultStartTokens(startTokens);
        YOConfiguration config = new YOConfiguration();
        config.setConfigurations(values);
        return config;
    }

    @Test
    public void ownYoExpiresAfterTheConfiguredTime() {
        YoHelper.setActiveHoursConfig(config(600, 3));
        // Before any own yo is set, the yo already counts as expired.
        assertTrue(YoHelper.hasMyYoExpired());
        YOYo yo = new YOYo();
        int now = (int) (System.currentTimeMillis() / 1000);
        // Worked limit of 600 s: a yo created 590 s ago is still live, while one created exactly
        // 600 s ago is expired, so an age equal to the limit counts as expired.
        yo.setCreated(now - 590);
        YoHelper.setMe(yo);
        assertFalse(YoHelper.hasMyYoExpired());
        yo.setCreated(now - 600);
        YoHelper.setMe(yo);
        assertTrue(YoHelper.hasMyYoExpired());
    }

    @Test
    public void tokensStartFromTheConfigurationAndSurviveARestart() {
        YoHelper.setActiveHoursConfig(config(600, 3));
        // The first configuration seeds the balance with its 3 start tokens.
        assertEquals(3, YoHelper.getAvailableTokens());
        YoHelper.addTokens(-1);
        // A later configuration does not refill the balance.
        YoHelper.setActiveHoursConfig(config(600, 3));
        // Loading the settings from the application must bring back the spent balance of 2, not
        // the configured 3.
        YoHelper.loadSettings(RuntimeEnvironment.getApplication());
        assertEquals(2, YoHelper.getAvailableTokens());
    }
}
