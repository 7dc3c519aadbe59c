// The idm part of the replacement web service (server.YoServer): /idm/BlockUser and the action protocol (action=USER, GET_ACTIVE_FRIENDS, GET_MESSAGES, SEND_MESSAGE, UPDATE_MESSAGE, DELETE_MESSAGE) of velrolor.match.IDMatchController.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.YoStore.IdmMessage;
import server.YoStore.IdmUser;
import server.YoStore.User;

import static server.YoServer.idmErr;
import static server.YoServer.str;

/**
 * Every reply is {"idMatchRes": {...}}. The action protocol reads its values from the query that
 * follows the idm base URL (IDMatchController appends "&action=...&user_id=..." to it) and from
 * the JSON body of its POSTs (ids, payload), and answers {ok, errMsg, action, users | chat}.
 */
class Idm implements HttpHandler {

    private final YoStore store;

    Idm(YoServer server) {
        this.store = server.store();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        YoServer.idmReply(ex, store, () -> {
            // A base URL without "?" puts the first values into the path: /idm&action=USER&...
            String path = ex.getRequestURI().getRawPath();
            JsonObject p = YoServer.query(path.contains("&") ? path.substring(path.indexOf('&') + 1) : null);
            for (Map.Entry<String, JsonElement> e : YoServer.params(ex).entrySet()) p.add(e.getKey(), e.getValue());
            if (ex.getRequestURI().getPath().equals("/idm/BlockUser")) return block(p);
            return p.has("action") ? action(str(p, "action"), p) : null;
        });
    }

    /** userId blocks blockUserId: that user's yos and matches disappear for userId. */
    private Map<String, Object> block(JsonObject p) {
        User me = store.user(YoServer.uuid(p, "userId"));
        if (me == null) return idmErr(1, "Unknown user");
        if (!me.token.toString().equals(str(p, "token"))) return idmErr(2, "Invalid token");
        UUID blocked = YoServer.uuid(p, "blockUserId");
        if (store.user(blocked) == null) return idmErr(3, "Unknown blocked user");
        me.blocked.add(blocked);
        return idmErr(0, null);
    }


    // ---- action protocol

    private Map<String, Object> action(String action, JsonObject p) {
        Map<String, Object> res = YoServer.map("ok", true);
        res.put("action", action);
        IdmUser me = action.equals("USER") ? user(p) : session(p);
        if (me == null) return fail(res, "Invalid session");
        List<Object> list = new ArrayList<>();
        switch (action) {
            case "USER":
                Map<String, Object> u = YoServer.map("id", me.id);
                u.put("token", me.token);
                u.put("pic_path", me.picPath);
                u.put("nickname", me.nickname);
                u.put("fb_id", me.fbId);
                u.put("twitter_id", me.twitterId);
                u.put("linkedin_id", me.linkedinId);
                list.add(u);
                res.put("users", list);
                break;
            case "GET_ACTIVE_FRIENDS":
                List<String> ids = Arrays.asList(String.valueOf(str(p, "ids")).split(","));
                for (IdmUser f : store.idmUsers.values()) {
                    String networkId = "FACEBOOK".equals(str(p, "network")) ? f.fbId : "TWITTER".equals(str(p, "network")) ? f.twitterId : f.linkedinId;
                    if (f == me || networkId == null || !ids.contains(networkId)) continue;
                    Map<String, Object> friend = YoServer.map("user_id", f.id);
                    friend.put("fb_id", f.fbId);
                    friend.put("twitter_id", f.twitterId);
                    friend.put("linkedin_id", f.linkedinId);
                    list.add(friend);
                }
                res.put("users", list);
                break;
            case "GET_MESSAGES":
                int unread = 0;
                for (IdmMessage m : store.idmMessages) if (m.active && me.id.equals(m.toId) && !m.read) unread++;
                for (IdmMessage m : store.idmMessages) {
                    if (!m.active || !(me.id.equals(m.fromId) || me.id.equals(m.toId))) continue;
                    list.add(json(m, unread));
                    if (me.id.equals(m.toId)) m.read = true;
                }
                res.put("chat", list);
                break;
            case "SEND_MESSAGE":
                IdmMessage sent = new IdmMessage();
                sent.fromId = me.id;
                store.idmMessages.add(fill(sent, p));
                list.add(json(sent, 0));
                res.put("chat", list);
                break;
            case "UPDATE_MESSAGE":
            case "DELETE_MESSAGE":
                IdmMessage m = null;
                for (IdmMessage x : store.idmMessages)
                    if (x.active && x.id.equals(str(p, "chat_id")) && (me.id.equals(x.fromId) || action.equals("DELETE_MESSAGE") && me.id.equals(x.toId))) m = x;
                if (m == null) return fail(res, "Unknown message");
                if (action.equals("DELETE_MESSAGE")) m.active = false;
                else list.add(json(fill(m, p), 0));
                res.put("chat", list);
                break;
            default:
                return fail(res, "Unknown action");
        }
        return res;
    }

    private static Map<String, Object> fail(Map<String, Object> res, String errMsg) {
        res.put("ok", false);
        res.put("errMsg", errMsg);
        return res;
    }

    /** Finds the user by user_id or a social id, creating it when none fits, and takes over the values sent. */
    private IdmUser user(JsonObject p) {
        IdmUser u = store.idmUsers.get(str(p, "user_id"));
        for (IdmUser x : store.idmUsers.values())
            if (u == null && (same(x.fbId, str(p, "fb_id")) || same(x.twitterId, str(p, "twitter_id")) || same(x.linkedinId, str(p, "linkedin_id")))) u = x;
        if (u == null) {
            u = new IdmUser();
            u.id = isSet(str(p, "user_id")) ? str(p, "user_id") : UUID.randomUUID().toString();
            u.token = UUID.randomUUID().toString();
            store.idmUsers.put(u.id, u);
        }
        if (isSet(str(p, "nickname"))) u.nickname = str(p, "nickname");
        if (isSet(str(p, "fb_id"))) u.fbId = str(p, "fb_id");
        if (isSet(str(p, "twitter_id"))) u.twitterId = str(p, "twitter_id");
        if (isSet(str(p, "linkedin_id"))) u.linkedinId = str(p, "linkedin_id");
        if (isSet(str(p, "push_id"))) u.pushId = str(p, "push_id");
        if (isSet(str(p, "pic_path"))) u.picPath = str(p, "pic_path");
        return u;
    }

    /** The user of user_id when token is its session token. */
    private IdmUser session(JsonObject p) {
        IdmUser u = store.idmUsers.get(str(p, "user_id"));
        return u != null && u.token.equals(str(p, "token")) ? u : null;
    }

    /** Takes over to_id, msg_type, msg, send_push and the payload (sent URL-encoded inside the JSON body). */
    private static IdmMessage fill(IdmMessage m, JsonObject p) {
        m.toId = str(p, "to_id");
        m.msgType = str(p, "msg_type");
        m.msg = str(p, "msg");
        m.sendPush = Boolean.parseBoolean(str(p, "send_push"));
        if (p.has("payload")) m.payload = URLDecoder.decode(str(p, "payload"), StandardCharsets.UTF_8);
        return m;
    }

    private Map<String, Object> json(IdmMessage m, int badge) {
        IdmUser from = store.idmUsers.get(m.fromId);
        Map<String, Object> j = YoServer.map("id", m.id);
        j.put("from_id", m.fromId);
        j.put("to_id", m.toId);
        j.put("msg", m.msg);
        j.put("msg_type", m.msgType);
        j.put("payload", m.payload);
        j.put("timestamp", String.valueOf(m.timestamp));
        j.put("read", m.read ? "1" : "0");
        j.put("send_push", m.sendPush);
        j.put("active", m.active);
        j.put("nickname", from.nickname);
        j.put("pic_path", from.picPath);
        j.put("badge", badge);
        return j;
    }

    private static boolean isSet(String s) {
        return s != null && !s.isEmpty();
    }

    private static boolean same(String a, String b) {
        return isSet(a) && a.equals(b);
    }
}
