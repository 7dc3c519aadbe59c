// Part of the stand-in web service (server.YoServer): the idm conversation endpoints of the chat screen (json.IDMatchDataFetcher).
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.YoStore.Match;

import static server.YoServer.idmErr;
import static server.YoServer.str;
import static server.YoServer.uuid;

/**
 * A conversation is the message list of the match whose ConversationId it has. Every reply is
 * {"idMatchRes": {errCode, errMsg, ...}}:
 * GET /idm/GetConversation?conversationId= gives {messages: [...]}, oldest first;
 * POST /idm/AddConversation {conversationId, userId, type, msg, imgId} stores one message of a
 * member of the match while its chat runs and gives {messages: [it]};
 * POST /idm/ConversationRead {conversationId, userId} marks the other member's messages read;
 * POST /idm/UploadImage {userId, imgData (base64)} stores the picture where /images/ serves it and
 * gives {imgId} (the image base URL of /v1/config + imgId loads it).
 */
class IdmConversations implements HttpHandler {

    /** ChatMessageTypes TEXT 0, IMAGE 1, LOCATION 2. */
    private static final int TEXT = 0, IMAGE = 1, LOCATION = 2;

    static class Message {
        String id = UUID.randomUUID().toString();
        String userId;
        int type;
        String msg;
        String imgId;
        int created = YoStore.now();
        /** When the other member read it; 0 while unread. */
        int read;
    }

    private final YoServer server;
    private final YoStore store;
    private final Map<UUID, List<Message>> conversations = new HashMap<>();

    private IdmConversations(YoServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(YoServer server) {
        IdmConversations h = new IdmConversations(server);
        for (String name : new String[]{"GetConversation", "AddConversation", "ConversationRead", "UploadImage"}) {
            server.handle("/idm/" + name, h);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        YoServer.idmReply(ex, store, () -> {
            JsonObject p = YoServer.params(ex);
            switch (ex.getRequestURI().getPath().substring("/idm/".length())) {
                case "GetConversation": return get(p);
                case "AddConversation": return add(p);
                case "ConversationRead": return read(p);
                case "UploadImage": return upload(p);
                default: return null;
            }
        });
    }

    private Map<String, Object> get(JsonObject p) {
        Match m = store.matchByConversation(uuid(p, "conversationId"));
        if (m == null) return idmErr(1, "Unknown conversation");
        Map<String, Object> res = idmErr(0, null);
        res.put("messages", new ArrayList<>(messages(m)));
        return res;
    }

    /** Only a member of the match writes, and only before ChatExpires; the match counts as updated. */
    private Map<String, Object> add(JsonObject p) {
        Match m = store.matchByConversation(uuid(p, "conversationId"));
        if (m == null) return idmErr(1, "Unknown conversation");
        UUID user = uuid(p, "userId");
        if (user == null || !m.has(user)) return idmErr(2, "Not a member of this conversation");
        if (YoStore.now() > m.chatExpires) return idmErr(3, "The chat has ended");
        int type = YoServer.num(p, "type", -1);
        if ((type == IMAGE ? str(p, "imgId") : str(p, "msg")) == null || type < TEXT || type > LOCATION) return idmErr(4, "Invalid message");

        Message msg = new Message();
        msg.userId = user.toString();
        msg.type = type;
        msg.msg = str(p, "msg");
        msg.imgId = str(p, "imgId");
        messages(m).add(msg);
        m.updated = YoStore.now();

        List<Message> added = new ArrayList<>();
        added.add(msg);
        Map<String, Object> res = idmErr(0, null);
        res.put("messages", added);
        return res;
    }

    private Map<String, Object> read(JsonObject p) {
        Match m = store.matchByConversation(uuid(p, "conversationId"));
        if (m == null) return idmErr(1, "Unknown conversation");
        UUID user = uuid(p, "userId");
        if (user == null || !m.has(user)) return idmErr(2, "Not a member of this conversation");
        for (Message msg : messages(m)) {
            if (msg.read == 0 && !msg.userId.equals(user.toString())) msg.read = YoStore.now();
        }
        return idmErr(0, null);
    }

    private Map<String, Object> upload(JsonObject p) throws IOException {
        if (store.user(uuid(p, "userId")) == null) return idmErr(1, "Unknown user");
        if (str(p, "imgData") == null) return idmErr(2, "No picture");
        Map<String, Object> res = idmErr(0, null);
        res.put("imgId", server.saveImage(Base64.getMimeDecoder().decode(str(p, "imgData"))));
        return res;
    }

    private List<Message> messages(Match m) {
        return conversations.computeIfAbsent(m.conversationId, k -> new ArrayList<>());
    }
}
