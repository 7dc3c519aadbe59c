package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the stand-in server, through HTTP as the app calls it. */
public class YoServerTest {

    private static YoServer server;
    private int status;

    @BeforeClass
    public static void start() throws IOException {
        server = YoServer.start(0, new File("stubs/server"));
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Sends body (lenient JSON, null for a GET) and returns the reply. */
    private JsonObject call(String pathAndQuery, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + pathAndQuery).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(JsonParser.parseString(body).toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A new user of that gender and interests; returns its id. */
    private UUID user(int gender, String interests) throws IOException {
        UUID id = UUID.randomUUID();
        call("/user/user", "{UserId:'" + id + "',Gender:" + gender + ",Lat:55.0,Lon:12.0,InterestedInGender:" + interests + "}");
        return id;
    }

    /** Posts a yo for the user; returns its id. */
    private String yo(UUID user) throws IOException {
        return call("/yo/yo", "{UserId:'" + user + "',ImgData:'QUJD\\n'}").getAsJsonObject("resultData").getAsJsonObject("yo").get("Id").getAsString();
    }

    private String yos(UUID user) throws IOException {
        return call("/yo/yos?UserId=" + user + "&YoId=&offset=0&amount=2000", null).getAsJsonObject("resultData").get("yos").toString();
    }

    private JsonArray matches(UUID user) throws IOException {
        return call("/yo/matchedYos?UserId=" + user, null).getAsJsonObject("resultData").getAsJsonArray("matchedYos");
    }

    @Test
    public void yosMatchGenderAndInterestBothWays() throws IOException {
        UUID me = user(0, "[1]");
        String fits = yo(user(1, "[0]")), notWantingMe = yo(user(1, "[2]")), notWanted = yo(user(2, "[0]")), anyone = yo(user(1, "[]"));
        String list = yos(me);
        assertTrue(list.contains(fits));
        assertTrue(list.contains(anyone));
        assertFalse(list.contains(notWantingMe));
        assertFalse(list.contains(notWanted));
    }

    @Test
    public void filterChangesWhoseYosAreListed() throws IOException {
        UUID me = user(0, "[1]");
        String other = yo(user(2, "[0]"));
        assertFalse(yos(me).contains(other));
        call("/user/filter", "{UserId:'" + me + "',Gender:0,InterestedInGender:[1,2]}");
        assertTrue(yos(me).contains(other));
    }

    @Test
    public void yosExpireAfterTheTimeLimitOrCheckOut() throws IOException {
        UUID me = user(0, "[]"), old = user(0, "[]"), out = user(0, "[]");
        String oldYo = yo(old), outYo = yo(out);
        assertTrue(yos(me).contains(oldYo));
        synchronized (server.store()) {
            server.store().user(old).yo.created -= 7201;
        }
        call("/yo/clearUser", "{UserId:'" + out + "'}");
        String list = yos(me);
        assertFalse(list.contains(oldYo));
        assertFalse(list.contains(outYo));
    }

    @Test
    public void likeReturnedMakesAChatThatExpiresAndCanBeExtended() throws IOException {
        UUID a = user(0, "[]"), b = user(1, "[]");
        String yoA = yo(a), yoB = yo(b);
        call("/yo/like", "{UserId:'" + a + "',YoId:'" + yoA + "',LikedYoId:'" + yoB + "'}");
        assertEquals(0, matches(a).size());
        call("/yo/like", "{UserId:'" + b + "',YoId:'" + yoB + "',LikedYoId:'" + yoA + "'}");
        JsonObject match = matches(a).get(0).getAsJsonObject();
        assertEquals(match.get("ConversationId"), matches(b).get(0).getAsJsonObject().get("ConversationId"));
        assertEquals(900, match.get("ChatExpires").getAsInt() - match.get("ChatStarted").getAsInt());
        String message = "{conversationId:'" + match.get("ConversationId").getAsString() + "',userId:'" + a + "',type:0,msg:'hi'}";
        assertEquals(0, call("/idm/AddConversation", message).getAsJsonObject("idMatchRes").get("errCode").getAsInt());
        synchronized (server.store()) {
            server.store().match(UUID.fromString(match.get("Id").getAsString())).chatExpires = YoStore.now() - 1;
        }
        assertEquals(3, call("/idm/AddConversation", message).getAsJsonObject("idMatchRes").get("errCode").getAsInt());
        call("/yo/extend", "{UserId:'" + a + "',YoMatchId:'" + match.get("Id").getAsString() + "',duration:60}");
        assertEquals(0, call("/idm/AddConversation", message).getAsJsonObject("idMatchRes").get("errCode").getAsInt());
    }

    @Test
    public void promoCodesUnknownValidatedRedeemedAndUsed() throws IOException {
        UUID me = user(0, "[]");
        String redeem = "/yo/RedeemPromoCode?UserId=" + me + "&PromoCode=";
        call(redeem + "NOPE&OnlyValidate=false", null);
        assertEquals(404, status);
        JsonObject r = call(redeem + "YOLO5&OnlyValidate=true", null).getAsJsonObject("resultData").getAsJsonObject("PromoCodeRedeem");
        assertEquals(5, r.get("Coins").getAsInt());
        assertTrue(r.get("OnlyValidated").getAsBoolean());
        r = call(redeem + "YOLO5&OnlyValidate=false", null).getAsJsonObject("resultData").getAsJsonObject("PromoCodeRedeem");
        assertEquals(5, r.get("Coins").getAsInt());
        assertEquals(0, r.get("Status").getAsInt());
        r = call(redeem + "YOLO5&OnlyValidate=false", null).getAsJsonObject("resultData").getAsJsonObject("PromoCodeRedeem");
        assertEquals(0, r.get("Coins").getAsInt());
        assertEquals(1, r.get("Status").getAsInt());
    }

    @Test
    public void blockedUsersYosAndMatchesDisappearForTheBlocker() throws IOException {
        UUID me = user(0, "[]"), other = user(1, "[]");
        String myYo = yo(me), otherYo = yo(other);
        call("/yo/like", "{UserId:'" + me + "',YoId:'" + myYo + "',LikedYoId:'" + otherYo + "'}");
        call("/yo/like", "{UserId:'" + other + "',YoId:'" + otherYo + "',LikedYoId:'" + myYo + "'}");
        String token = call("/user/user?UserId=" + me, null).getAsJsonObject("resultData").getAsJsonObject("user").get("Token").getAsString();
        String block = "{userId:'" + me + "',blockUserId:'" + other + "',token:'";
        assertEquals(2, call("/idm/BlockUser", block + UUID.randomUUID() + "'}").getAsJsonObject("idMatchRes").get("errCode").getAsInt());
        assertEquals(1, matches(me).size());
        assertEquals(0, call("/idm/BlockUser", block + token + "'}").getAsJsonObject("idMatchRes").get("errCode").getAsInt());
        assertFalse(yos(me).contains(otherYo));
        assertEquals(0, matches(me).size());
        assertEquals(1, matches(other).size());
    }
}
