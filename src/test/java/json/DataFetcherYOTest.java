/*
 * Checks every DataFetcherYO call against a local HTTP endpoint that the static initializer
 * starts. The endpoint queues each request's line, AppId and guid headers, content type and body.
 * It answers with the fixed reply for the request's path, or 404 with {} when the path has none.
 * call makes one fetcher call, waits for its listener, then takes the next recorded request and
 * compares it with the expected line, headers and JSON body. DataFetcherYO reads its base URL when
 * it loads, so the initializer loads it while yolo.server names this endpoint.
 */
package json;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import host.YoloRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import dk.pelnodex.yolo.Idle;
import json.blockUser.BaseResponse;
import json.blockUser.BlockUserPostData;
import json.configuration.YOConfiguration;
import json.fetch.PostYOClearUser;
import json.fetch.PostYOComeback;
import json.fetch.PostYODeactivateMatchedYos;
import json.fetch.PostYOExtend;
import json.fetch.PostYOFilter;
import json.fetch.PostYOLike;
import json.fetch.PostYOMarkMatchAsRead;
import json.fetch.PostYOPosition;
import json.fetch.PostYOUser;
import json.fetch.PostYOYo;
import json.matchedYoMessage.YOMatchedYoMessage;
import json.matchedYosMessage.YOMatchedYosMessage;
import json.shared.YOStatusMessage;
import json.userMessage.YOUserMessage;
import json.yoMessage.YOYoMessage;
import json.yosMessage.YOYosMessage;
import json.yosPromo.YOYosPromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each DataFetcherYO call against an endpoint of this test that records the request and answers a fixed reply per path. */
@RunWith(DataFetcherYOTest.OwnSandbox.class)
@SuppressWarnings({"rawtypes", "unchecked"})
public class DataFetcherYOTest {

    /** A sandbox of its own, so that DataFetcherYO loads there afresh and takes this test's endpoint as its base URL. */
    public static class OwnSandbox extends YoloRunner {
        public OwnSandbox(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // The extra exclusion changes the instrumentation configuration, and Robolectric keeps
            // separate sandboxes for different configurations.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(OwnSandbox.class.getName()).build();
        }
    }

    // Fixed ids from two longs. For example, new UUID(0, 1) prints as
    // 00000000-0000-0000-0000-000000000001.
    private static final String U = new UUID(0, 1).toString(), Y = new UUID(0, 2).toString(), M = new UUID(0, 3).toString(), T = new UUID(0, 4).toString();
    // The shared reply of every status-only endpoint. Its single quotes become double quotes
    // before sending.
    private static final String STATUS = "{'errCode':0,'resultData':'ok'}";
    // Keyed by path alone, without the query string.
    private static final Map<String, String> replies = new HashMap<>();
    /** Per request: request line, AppId, guid, Content-Type, body. */
    private static final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();

    static {
        // Most replies wrap their payload in errCode and resultData. The config and BlockUser
        // replies have their own shapes.
        replies.put("/user/user", "{'errCode':0,'resultData':{'user':{'UserId':'" + U + "','Token':'" + T + "','Gender':1}}}");
        replies.put("/yo/yo", "{'errCode':0,'resultData':{'yo':{'Id':'" + Y + "','Description':'hi'}}}");
        replies.put("/yo/yos", "{'errCode':0,'resultData':{'yos':[{'Id':'" + Y + "'}]}}");
        replies.put("/yo/matchedYo", "{'errCode':0,'resultData':{'matchedYo':{'Id':'" + M + "','ChatExpires':900}}}");
        replies.put("/yo/matchedYos", "{'errCode':0,'resultData':{'matchedYos':[{'Id':'" + M + "'}],'unRead':2}}");
        replies.put("/v1/config", "{'Configurations':{'chat_time_secs':900},'open':[{'Start':1,'End':2}],'imageBaseUrl':'http://img/'}");
        replies.put("/yo/RedeemPromoCode", "{'errCode':0,'resultData':{'PromoCodeRedeem':{'Coins':5,'OnlyValidated':true}}}");
        // BlockUser answers with errCode 3 inside idMatchRes, and the test checks that this value
        // reaches the parsed response.
        replies.put("/idm/BlockUser", "{'idMatchRes':{'errCode':3}}");
        // These paths all answer with STATUS.
        for (String p : new String[]{"/user/filter", "/user/position", "/yo/like", "/yo/comeback", "/yo/extend",
                "/yo/deactivateMatchedYos", "/yo/markMatchedYoAsRead", "/yo/clearUser"}) replies.put(p, STATUS);
        try {
            // Bound to loopback on a free port (0). A backlog of 0 takes the system default.
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", ex -> {
                Headers h = ex.getRequestHeaders();
                // The request is queued before the reply is written, so it is already in the queue
                // when the listener fires.
                requests.add(new String[]{ex.getRequestMethod() + " " + ex.getRequestURI(), h.getFirst("AppId"), h.getFirst("guid"),
                        h.getFirst("Content-Type"), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
                String reply = replies.get(ex.getRequestURI().getPath());
                // The replies are written with single quotes and turned into valid JSON here. An
                // unknown path gets {} with status 404.
                byte[] bytes = (reply == null ? "{}" : reply).replace('\'', '"').getBytes(StandardCharsets.UTF_8);
                // Giving the exact length makes the body a fixed-length one.
                ex.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            });
            http.start();
            // The earlier value, the shared server's address, is put back once DataFetcherYO has
            // loaded.
            String old = System.getProperty("yolo.server");
            System.setProperty("yolo.server", "http://127.0.0.1:" + http.getAddress().getPort());
            // initialize=true runs DataFetcherYO's static setup now, in the class loader that
            // loaded this test, while the property names this endpoint.
            Class.forName("json.DataFetcherYO", true, DataFetcherYOTest.class.getClassLoader());
            // With no earlier value, the property is removed rather than left pointing here.
            if (old == null) System.clearProperty("yolo.server");
            else System.setProperty("yolo.server", old);
        } catch (Exception e) {
            // A failure in starting the endpoint or loading the class fails the class
            // initialization.
            throw new ExceptionInInitializerError(e);
        }
    }

    // Stores either the parsed response or the VolleyError in got[0], so the caller can wait for
    // either.
    private static ResponseListener listener(Object[] got) {
        return new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                got[0] = response;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                got[0] = error;
            }
        };
    }

    /** Makes the call, checks the request the endpoint got (body as JSON, null for none) and returns what reached the listener. */
    private static <R> R call(Consumer<ResponseListener> call, String request, String body) throws InterruptedException {
        Object[] got = new Object[1];
        call.accept(listener(got));
        // The expected request line serves as the failure message.
        assertTrue(request, Idle.until(() -> got[0] != null));
        // The request is queued before the reply, so this normally returns at once. Five seconds
        // bounds the wait.
        String[] r = requests.poll(5, TimeUnit.SECONDS);
        assertEquals(request, r[0]);
        // Every request must carry these AppId and guid values.
        assertEquals("YOUR_APP_ID", r[1]);
        assertEquals("YOUR_APP_GUID", r[2]);
        // Calls without a body must send an empty one. Bodies are parsed before comparing, so key
        // order and spacing do not matter, and they must be sent as UTF-8 JSON.
        if (body == null) {
            assertEquals("", r[4]);
        } else {
            assertEquals("application/json; charset=utf-8", r[3]);
            assertEquals(request, JsonParser.parseString(body), JsonParser.parseString(r[4]));
        }
        // An unchecked cast to the type the caller assigns, so a wrong reply type throws
        // ClassCastException there.
        return (R) got[0];
    }

    private static void status(Consumer<ResponseListener> call, String request, String body) throws InterruptedException {
        // For a STATUS reply, resultData must come back as ok.
        YOStatusMessage s = call(call, request, body);
        assertEquals("ok", s.getResultData());
    }

    @Test
    public void everyCallSendsItsRequestAndDeliversTheParsedReply() throws Exception {
        UUID u = UUID.fromString(U), y = UUID.fromString(Y), m = UUID.fromString(M);
        // The null argument has no key in the expected body, so null fields must be left out of
        // the JSON.
        YOUserMessage user = call(l -> DataFetcherYO.postUser(new PostYOUser(u, 1, 55.5, 12.25, "Android", null, "EN", Arrays.asList(0, 2)), l),
                "POST /user/user", "{UserId:'" + U + "',Gender:1,Lat:55.5,Lon:12.25,DeviceType:'Android',DeviceLang:'EN',InterestedInGender:[0,2]}");
        // The token comes from the /user/user reply.
        assertEquals(T, user.getResultData().getUser().getToken().toString());
        user = call(l -> DataFetcherYO.getUser(u, l), "GET /user/user?UserId=" + U, null);
        assertEquals(1, user.getResultData().getUser().getGender());
        status(l -> DataFetcherYO.postFilter(new PostYOFilter(u, 0, Arrays.asList(1)), l), "POST /user/filter", "{UserId:'" + U + "',Gender:0,InterestedInGender:[1]}");
        status(l -> DataFetcherYO.postPosition(new PostYOPosition(u, 1.5, 2.5), l), "POST /user/position", "{UserId:'" + U + "',Lat:1.5,Lon:2.5}");
        // Strings are sent as given, line break included: "QUJD\n" appears in the JSON as
        // 'QUJD\\n'.
        YOYoMessage yo = call(l -> DataFetcherYO.postYo(new PostYOYo(u, "QUJD\n", "hi", Arrays.asList("REVG\n")), l),
                "POST /yo/yo", "{UserId:'" + U + "',ImgData:'QUJD\\n',description:'hi',ImgDatas:['REVG\\n']}");
        assertEquals("hi", yo.getResultData().getYo().getDescription());
        status(l -> DataFetcherYO.postLike(new PostYOLike(u, y, m), l), "POST /yo/like", "{UserId:'" + U + "',YoId:'" + Y + "',LikedYoId:'" + M + "'}");
        status(l -> DataFetcherYO.postComeback(new PostYOComeback(u, y), l), "POST /yo/comeback", "{UserId:'" + U + "',YoId:'" + Y + "'}");
        status(l -> DataFetcherYO.postExtend(new PostYOExtend(u, m, 60), l), "POST /yo/extend", "{UserId:'" + U + "',YoMatchId:'" + M + "',duration:60}");
        // A null yo id is sent as an empty YoId= parameter rather than dropped, followed by offset
        // 0 and amount 2000.
        YOYosMessage yos = call(l -> DataFetcherYO.getYos(u, null, 0, 2000, l), "GET /yo/yos?UserId=" + U + "&YoId=&offset=0&amount=2000", null);
        assertEquals(y, yos.getResultData().getYos().get(0).getId());
        status(l -> DataFetcherYO.postDeactivateMatchedYos(new PostYODeactivateMatchedYos(u, Arrays.asList(m)), l),
                "POST /yo/deactivateMatchedYos", "{UserId:'" + U + "',matchedYosIds:['" + M + "']}");
        YOMatchedYoMessage match = call(l -> DataFetcherYO.getMatchedYo(u, m, l), "GET /yo/matchedYo?UserId=" + U + "&matchedYoId=" + M, null);
        assertEquals(900, match.getResultData().getMatchedYo().getChatExpires());
        YOMatchedYosMessage matches = call(l -> DataFetcherYO.getMatchedYos(u, l), "GET /yo/matchedYos?UserId=" + U, null);
        assertEquals(2, matches.getResultData().getUnRead());
        assertEquals(m, matches.getResultData().getMatchedYos().get(0).getId());
        status(l -> DataFetcherYO.postMarkMatchAsRead(new PostYOMarkMatchAsRead(u, m), l), "POST /yo/markMatchedYoAsRead", "{UserId:'" + U + "',matchedYoId:'" + M + "'}");
        status(l -> DataFetcherYO.postClearUser(new PostYOClearUser(u), l), "POST /yo/clearUser", "{UserId:'" + U + "'}");
        YOConfiguration config = call(l -> DataFetcherYO.getConfiguration(l), "GET /v1/config", null);
        assertEquals("http://img/", config.getImageBaseUrl());
        assertEquals(Integer.valueOf(900), config.getConfigurations().getChatTimeSecs());
        // Query values are form-encoded. The space in "A B&C" becomes + and the & becomes %26, so
        // the code cannot split the query.
        YOYosPromo promo = call(l -> DataFetcherYO.getPromo(u, "A B&C", true, l), "GET /yo/RedeemPromoCode?UserId=" + U + "&PromoCode=A+B%26C&OnlyValidate=true", null);
        assertEquals(5, promo.getResultData().getPromoCodeRedeem().getCoins());
        // The arguments run (blockUserId, token, userId), as the expected body shows: m goes to
        // blockUserId and u to userId.
        BaseResponse block = call(l -> DataFetcherYO.blockUser(l, new BlockUserPostData(m, T, u)), "POST /idm/BlockUser", "{userId:'" + U + "',token:'" + T + "',blockUserId:'" + M + "'}");
        assertEquals(3, block.getIdMatchRes().getErrCode());
        // validate passes when all three fields are set.
        assertTrue(new BlockUserPostData(m, T, u).validate());
    }

    @Test
    public void invalidPayloadIsRefusedBeforeSending() {
        Object[] got = new Object[1];
        // A PostYOUser with a null user id must be refused with a VolleyError before the call
        // returns, because got[0] is checked at once.
        DataFetcherYO.postUser(new PostYOUser(null, 1), listener(got));
        assertTrue(got[0] instanceof VolleyError);
        // The 300 ms then confirm that no request reaches the endpoint later.
        Idle.idle(300);
        assertTrue(requests.isEmpty());
    }
}
