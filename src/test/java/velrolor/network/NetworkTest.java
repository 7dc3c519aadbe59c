/*
 * Exercises ADataFetcher's request helpers and GenericControllerBase's versioned fetch against a
 * LocalServer opened per test. In the first test the handler echoes each request's path, query,
 * content type, X-Id header and body, as Gson JSON or, for /form and /plain, as form text or the
 * raw body, so each helper's encoding shows in what it parses. Result keeps the reply or error it
 * gets, and done() lets one Idle.until wait for all five requests. The other tests check
 * PostValues validation and how the version table decides whether a cached table is used or
 * fetched again.
 */
package velrolor.network;

import android.content.Context;

import com.android.volley.IDMultipartRequest;
import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.YoloRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import dk.pelnodex.yolo.Idle;
import velrolor.LocalServer;

import static org.junit.Assert.*;
import static velrolor.network.ADataFetcher.*;

@RunWith(YoloRunner.class)
public class NetworkTest {

    public static class Echo {
        /**
         * Filled by the echo handler and parsed back from its JSON reply, so field names must
         * match between both sides.
         */
        String path, query, type, head, body;
    }

    public static class Tables {
        List<String> items;
    }

    static class Person extends PostValues {
        @Override
        protected String[] validationArray() {
            // With both entries, validate passes only when name is present and age is a number: a
            // missing name or an age given as the string "3" fails it.
            return new String[]{"RS_name", "NI_age"};
        }
    }

    static class Result<T> extends ResponseListener<T> {
        T reply;
        VolleyError error;

        @Override
        public void onResponse(T response) {
            reply = response;
        }

        @Override
        public void onErrorResponse(VolleyError e) {
            error = e;
        }

        /**
         * True once either callback has run, whatever the outcome.
         */
        boolean done() {
            return reply != null || error != null;
        }
    }

    @Test
    public void requestsReachTheEndpointAndRepliesAreParsed() throws Exception {
        try (LocalServer server = new LocalServer(ex -> {
            Echo e = new Echo();
            e.path = ex.getRequestURI().getPath();
            e.query = ex.getRequestURI().getQuery();
            e.type = ex.getRequestHeaders().getFirst("Content-Type");
            e.head = ex.getRequestHeaders().getFirst("X-Id");
            e.body = LocalServer.body(ex);
            // The /form reply is itself form-encoded, so requestHttp must parse key=value pairs
            // into Echo's fields to fill form.reply.
            if (e.path.equals("/form"))
                LocalServer.reply(ex, "body=" + URLEncoder.encode(e.body, "UTF-8") + "&type=" + URLEncoder.encode(e.type, "UTF-8"));
            else if (e.path.equals("/plain")) LocalServer.reply(ex, e.body);
            else LocalServer.reply(ex, new Gson().toJson(e));
        })) {
            // The helpers need the application context before any request is made.
            init(RuntimeEnvironment.getApplication());
            Person person = new Person();
            person.put("name", "Ann");
            person.put("age", 3);
            HashMap<String, Object> values = new HashMap<>();
            values.put("name", "A b");
            Result<Echo> json = new Result<>(), form = new Result<>(), multi = new Result<>(), formData = new Result<>();
            Result<String> plain = new Result<>();
            // combinedString puts 42 in place of the <id> placeholder, giving the path /json/42;
            // the header value 7 arrives as the string "7".
            requestJson(POST, Echo.class, combinedString(server.url("/json/<id>"), 42), headers("X-Id", 7), person, json);
            requestHttp(POST, Echo.class, server.url("/form"), null, values, form);
            requestPlain(POST, String.class, server.url("/plain"), null, values, plain);
            requestBinaryJson(server.url("/multi"), Echo.class, null, "hello".getBytes(), multi);
            requestJsonFormData(server.url("/formdata"), Echo.class, null, Collections.singletonMap("q", "A b"),
                    Collections.singletonMap("pic", new IDMultipartRequest.DataPart("p.jpg", "jpg".getBytes(), "image/jpeg")), formData);
            assertTrue(Idle.until(() -> json.done() && form.done() && plain.done() && multi.done() && formData.done()));

            assertEquals("/json/42", json.reply.path);
            assertEquals("7", json.reply.head);
            assertEquals("application/json; charset=utf-8", json.reply.type);
            // The JSON body is exactly Gson's serialization of the PostValues object.
            assertEquals(new Gson().toJson(person), json.reply.body);
            // requestHttp encodes the space as a plus and ends each pair with an ampersand, the
            // last one too.
            assertEquals("name=A+b&", form.reply.body);
            assertTrue(form.reply.type.startsWith("application/x-www-form-urlencoded"));
            // requestPlain writes the pair unencoded, followed by a newline.
            assertEquals("name=A b\n", plain.reply);
            assertTrue(multi.reply.type.startsWith("multipart/form-data; boundary="));
            // Raw bytes go in a part named key with filename name and a binary/octet-stream type,
            // whatever the bytes are.
            assertTrue(multi.reply.body.contains("name=\"key\"; filename=\"name\"\r\n"
                    + "Content-Type: binary/octet-stream\r\n\r\nhello\r\n"));
            // The rebuilt URL keeps the port and takes the params as its query.
            assertEquals("q=A b", formData.reply.query);
            // File parts keep the file name from their DataPart.
            assertTrue(formData.reply.body.contains("name=\"pic\"; filename=\"p.jpg\""));
        }
        // "<<" is a literal '<'; an unclosed '<' keeps the rest of the text
        assertEquals("a<b7c", combinedString("a<<b<x>c", 7));
        // With no closing bracket the text comes back unchanged.
        assertEquals("x<y", combinedString("x<y"));
    }

    @Test
    public void failingValidateIsAnsweredAtOnce() {
        Person person = new Person();
        person.put("age", 3);
        Result<Echo> result = new Result<>();
        // Validation fails before any request, and the error reaches the listener before
        // validatePost returns, which is why no wait is needed here.
        assertFalse(validatePost("post", person, result));
        assertNotNull(result.error);
        person.put("name", "Ann");
        assertTrue(person.validate());
        person.put("age", "3");
        // Replacing the number with a string makes validate fail again.
        assertFalse(person.validate());
    }

    @Test
    public void versionedFetchKeepsItsLocalCopy() throws Exception {
        AtomicInteger tableFetches = new AtomicInteger();
        try (LocalServer server = new LocalServer(ex -> {
            // Requests naming the version table get version 2 for items; all others count as table
            // fetches.
            if (ex.getRequestURI().getQuery().contains("'version'"))
                LocalServer.reply(ex, "{\"version\":[{\"table_name\":\"items\",\"version\":2}]}");
            else {
                tableFetches.incrementAndGet();
                LocalServer.reply(ex, "{\"items\":[\"a\",\"b\"]}");
            }
        })) {
            Context context = RuntimeEnvironment.getApplication();
            List<Tables> got = new ArrayList<>();
            List<Tables[]> built = new ArrayList<>();
            GenericControllerBase.GenericCallback<Tables> callback = new GenericControllerBase.GenericCallback<Tables>() {
                @Override
                public void onSuccess(Tables data) {
                    got.add(data);
                }

                @Override
                public void onFail() {
                    got.add(null);
                }
            };
            // Two runs with the same URL and key shop: the first has no local copy and must fetch
            // the table, the second finds the cached copy at the same version.
            for (int run = 1; run <= 2; run++) {
                GenericControllerBase.fetch(context, server.url("/data?tables=['items']"), "shop", Tables.class, null,
                        callback, (local, fresh) -> built.add(new Tables[]{local, fresh}));
                // A copy of run, since the lambda below needs an effectively final value.
                int n = run;
                assertTrue(Idle.until(() -> got.size() == n));
                assertEquals(Arrays.asList("a", "b"), got.get(run - 1).items);
            }
            // the second run reads the cached copy and, at the same version, fetches no table
            assertEquals(1, tableFetches.get());
            // The build callback of the second run gets the cached table as local and null as
            // fresh.
            assertEquals(Arrays.asList("a", "b"), built.get(1)[0].items);
            assertNull(built.get(1)[1]);
        }
    }

    @Test
    public void failedTableFetchWithoutLocalDataFails() throws Exception {
        try (LocalServer server = new LocalServer(ex -> {
            if (ex.getRequestURI().getQuery().contains("'version'"))
                LocalServer.reply(ex, "{\"version\":[{\"table_name\":\"items\",\"version\":2}]}");
            else LocalServer.reply(ex, 500, new byte[0]);
        })) {
            List<String> got = new ArrayList<>();
            // The key gone is used by no other test, so no cached copy can cover the failed fetch.
            GenericControllerBase.fetch(RuntimeEnvironment.getApplication(), server.url("/data?tables=['items']"), "gone", Tables.class, null,
                    new GenericControllerBase.GenericCallback<Tables>() {
                        public void onSuccess(Tables data) { got.add("success " + data); }
                        public void onFail() { got.add("fail"); }
                    }, (local, fresh) -> { });
            assertTrue(Idle.until(() -> !got.isEmpty()));
            // Exactly one callback runs, and it is onFail.
            assertEquals(Collections.singletonList("fail"), got);
        }
    }
}
