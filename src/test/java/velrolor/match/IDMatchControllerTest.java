/*
 * Tests IDMatchController against the idm action protocol served by the runner's server, seeding
 * and reading server state through the shared YoStore. Every test builds its controller through
 * controller(), whose delegate sets the initialized, friends and messages flags, and waits with
 * Idle.until for a flag or for a condition on the store. signedIn() chains user creation and the
 * session check, so most tests start from a local user the server already knows. All reads and
 * writes of the store in this test hold the store's monitor.
 */
package velrolor.match;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.Predicate;

import dk.pelnodex.yolo.Idle;
import host.YoloRunner;
import server.YoStore;
import server.YoStore.IdmMessage;
import server.YoStore.IdmUser;
import velrolor.datafetch.IDDataPersister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** IDMatchController against the idm action protocol of the stand-in server. */
@RunWith(YoloRunner.class)
public class IDMatchControllerTest {

    /**
     * The same store the server answers from, so tests can put users and messages in directly and
     * check what a request changed.
     */
    private final YoStore store = YoloRunner.server().store();
    /**
     * Instance fields, so JUnit's new instance per test starts them all false; a test that waits
     * twice for the same callback must reset the flag first.
     */
    private boolean initialized, friends, messages;

    @Before
    public void persister() {
        // Runs before each test, so a local user saved by one controller is found by the next one
        // built in the same test.
        IDDataPersister.init(RuntimeEnvironment.getApplication());
    }

    private IDMatchController controller(String nickname, String fbId) {
        // The endpoint is the yolo.server system property plus /idm, so no server address is
        // written into the test.
        IDMatchController c = new IDMatchController(System.getProperty("yolo.server") + "/idm", new IDMResUserParser());
        c.setCallbackDelegate(new IDMatchControllerDelegateI() {
            public void matchControllerInitialized() { initialized = true; }
            public void localUserReady() { }
            public void userFriendsReady() { friends = true; }
            public void messagesLoaded() { messages = true; }
        });
        // Nickname and network id must be set before createOrUpdateLocalUser, which sends them.
        c.getLocalUser().setNickName(nickname);
        c.getLocalUser().setFacebookId(fbId);
        return c;
    }

    /** A controller whose local user is created and has a session. */
    private IDMatchController signedIn() {
        // A random network id keeps this user apart from users other tests put into the store.
        IDMatchController c = controller("Ann", "fb-" + UUID.randomUUID());
        c.createOrUpdateLocalUser();
        // The session is only checked after the initialized callback, since creation finishes
        // asynchronously.
        assertTrue(Idle.until(() -> initialized));
        assertTrue(c.hasSession());
        return c;
    }

    /** Another user, put straight into the server. */
    private IdmUser other() {
        IdmUser u = new IdmUser();
        // The network id is built from the id, so a test can look the user up both ways.
        u.id = UUID.randomUUID().toString();
        u.token = "t";
        u.fbId = "fb-" + u.id;
        synchronized (store) {
            store.idmUsers.put(u.id, u);
        }
        return u;
    }

    private IdmMessage message(String from, String to) {
        IdmMessage m = new IdmMessage();
        m.fromId = from;
        m.toId = to;
        // Starts as first so updatesAMessage can see it turn into second.
        m.msg = "first";
        synchronized (store) {
            store.idmMessages.add(m);
        }
        return m;
    }

    /**
     * Polls the predicate under the store's lock until it holds or Idle.until gives up, returning
     * which of the two happened.
     */
    private boolean server(Predicate<YoStore> p) {
        return Idle.until(() -> {
            synchronized (store) {
                return p.test(store);
            }
        });
    }

    @Test
    public void createsThenUpdatesThePersistedLocalUser() {
        String id = signedIn().getLocalUser().getUserId();
        // Cleared so the wait below sees the second controller's initialization, not the first
        // one's.
        initialized = false;
        IDMatchController again = controller("Bea", "");
        // The persisted id is already there before the second controller contacts the server.
        assertEquals(id, again.getLocalUser().getUserId());
        again.createOrUpdateLocalUser();
        assertTrue(Idle.until(() -> initialized));
        assertEquals(id, again.getLocalUser().getUserId());
        // The second call updated the same server record rather than creating a new user, so its
        // nickname is now Bea.
        assertTrue(server(s -> "Bea".equals(s.idmUsers.get(id).nickname)));
    }

    @Test
    public void anUnreachableServerStillEndsTheInitialization() {
        IDMatchController c = controller("Ann", "fb-" + UUID.randomUUID());
        // Nothing listens on port 1 of the loopback address, so every request fails.
        c.setBaseURL("http://127.0.0.1:1/idm");
        c.createOrUpdateLocalUser();
        assertTrue(Idle.until(() -> initialized));
        // A failed request still reports initialized, but leaves no session.
        assertFalse(c.hasSession());
    }

    @Test
    public void findsFriendsByTheirNetworkIds() {
        IdmUser friend = other();
        IDMatchController c = signedIn();
        // fb-nobody is not on the server, so only one of the two ids becomes a friend.
        assertTrue(c.getAllLocalUsersFriendsFromFriendIDs(new ArrayList<>(Arrays.asList("fb-nobody", friend.fbId)), IDMatchController.IDMatchControllerNetwork.Facebook));
        assertTrue(Idle.until(() -> friends));
        assertEquals(1, c.getLocalUserFriends().size());
        assertEquals(friend.fbId, c.getUserById(friend.id).getFb_id());
    }

    @Test
    public void sentMessageComesBackWithItsPayload() throws Exception {
        IDMatchController c = signedIn();
        String me = c.getLocalUser().getUserId(), to = other().id;
        // The text holds an ampersand and the payload a slash and a plus, so the round trip checks
        // their encoding on the way out and back.
        assertTrue(c.sendMessageToUserWithMessage("hej & dav", 0, to, "pay/load+", true));
        assertTrue(server(s -> s.idmMessages.stream().anyMatch(m -> me.equals(m.fromId))));
        // Reset because signedIn may already have loaded messages.
        messages = false;
        assertTrue(c.getActiveMessages());
        assertTrue(Idle.until(() -> messages));
        IDMatchMessageChat m = c.getMessagesChat().get(0);
        assertEquals("hej & dav", m.getMsg());
        assertEquals(to, m.getTo_id());
        // The payload comes back encoded and only decodeObject gives the sent string.
        assertEquals("pay/load+", c.decodeObject(m.getPayload()));
    }

    @Test
    public void updatesAMessage() {
        IDMatchController c = signedIn();
        IdmUser to = other();
        IdmMessage m = message(c.getLocalUser().getUserId(), to.id);
        assertTrue(c.updataMessageWithId(m.id, "second", to.id, 0, "p", false));
        // m is the object put into the store, so the server must have changed it in place for this
        // to hold.
        assertTrue(server(s -> "second".equals(m.msg)));
    }

    @Test
    public void deletesAMessage() {
        IDMatchController c = signedIn();
        IdmMessage m = message(other().id, c.getLocalUser().getUserId());
        assertTrue(c.deleteMessage(m.id));
        // Deletion keeps the message in the store and marks it inactive.
        assertTrue(server(s -> !m.active));
    }
}
