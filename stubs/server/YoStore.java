// In-memory data and rules of the replacement web service (server.YoServer): users, yos, likes, matches, blocks, promo use, idm users and messages.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Callers synchronize on the store while they read or change it.
 */
public class YoStore {

    public static class User {
        public UUID id;
        public UUID token = UUID.randomUUID();
        public int gender;
        /** Genders this user wants to see; empty means any. */
        public List<Integer> interests = new ArrayList<>();
        public double lat, lon;
        public String deviceType, deviceToken, deviceLang;
        /** The current yo, null before the first post. */
        public Yo yo;
        /** Seeded users only: they like back whoever likes them. */
        public boolean likesEveryone;
        public final Set<UUID> likedYos = new HashSet<>();
        public final Set<UUID> blocked = new HashSet<>();
        /** Users who asked this one to come back. */
        public final List<UUID> comebackRequests = new ArrayList<>();

        boolean wants(User other) {
            return interests.isEmpty() || interests.contains(other.gender);
        }
    }

    public static class Yo {
        public UUID id = UUID.randomUUID();
        public UUID userId;
        public int created = now();
        public String description;
        /** File names of the high, medium and low image. */
        public String[] image;
        public List<String[]> images = new ArrayList<>();
        /** Set when the owner checked out (clearUser). */
        public boolean cleared;
    }

    public static class Match {
        public UUID id = UUID.randomUUID();
        public UUID conversationId = UUID.randomUUID();
        public UUID userA, userB;
        public Yo yoA, yoB;
        public int created = now(), chatStarted = created, chatExpires, chatInvalid, updated = created;
        /** Per user: when the match was last marked read. Unread while lastRead < updated. */
        public final Map<UUID, Integer> lastRead = new HashMap<>();
        public final Set<UUID> deactivatedBy = new HashSet<>();

        public boolean has(UUID user) {
            return user.equals(userA) || user.equals(userB);
        }

        public UUID other(UUID user) {
            return user.equals(userA) ? userB : userA;
        }

        public Yo yoOf(UUID user) {
            return user.equals(userA) ? yoA : yoB;
        }
    }

    /** A user of the idm action protocol (velrolor.match.IDMatchController). */
    public static class IdmUser {
        public String id, token, nickname, fbId, twitterId, linkedinId, pushId, picPath;
    }

    public static class IdmMessage {
        public String id = UUID.randomUUID().toString();
        public String fromId, toId, msg, msgType, payload;
        public boolean sendPush, read, active = true;
        public int timestamp = now();
    }

    public final Map<UUID, User> users = new LinkedHashMap<>();
    public final Map<UUID, Yo> yos = new HashMap<>();
    public final List<Match> matches = new ArrayList<>();
    /** Promo code to the users who redeemed it. */
    public final Map<String, Set<UUID>> usedPromoCodes = new HashMap<>();
    public final Map<String, IdmUser> idmUsers = new LinkedHashMap<>();
    public final List<IdmMessage> idmMessages = new ArrayList<>();

    public static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public User user(UUID id) {
        return id == null ? null : users.get(id);
    }

    public User addUser(UUID id) {
        User u = new User();
        u.id = id != null ? id : UUID.randomUUID();
        users.put(u.id, u);
        return u;
    }

    public Yo addYo(User owner) {
        Yo y = new Yo();
        y.userId = owner.id;
        yos.put(y.id, y);
        owner.yo = y;
        return y;
    }

    public Match match(UUID id) {
        for (Match m : matches) if (m.id.equals(id)) return m;
        return null;
    }

    public Match matchByConversation(UUID conversationId) {
        for (Match m : matches) if (m.conversationId.equals(conversationId)) return m;
        return null;
    }

    /** The matches the user sees: not deactivated by them, the other user not blocked by them. */
    public List<Match> matchesOf(User me) {
        List<Match> list = new ArrayList<>();
        for (Match m : matches)
            if (m.has(me.id) && !m.deactivatedBy.contains(me.id) && !me.blocked.contains(m.other(me.id))) list.add(m);
        return list;
    }

    /**
     * Other users' current yos for the near-me list, newest first: not checked out, younger than
     * twice timeLimit seconds (past timeLimit the app shows a yo as expired, with its come-back
     * button), within radius metres (0 = no limit), gender and interest matching both ways,
     * owners the caller blocked left out.
     */
    public List<Yo> yosFor(User me, int timeLimit, int radius) {
        List<Yo> list = new ArrayList<>();
        int now = now();
        for (User u : users.values()) {
            Yo y = u.yo;
            if (u == me || y == null || y.cleared || me.blocked.contains(u.id)) continue;
            if (timeLimit > 0 && now - y.created > 2 * timeLimit) continue;
            if (radius > 0 && distance(me, u) > radius) continue;
            if (me.wants(u) && u.wants(me)) list.add(y);
        }
        list.sort(Comparator.comparingInt((Yo y) -> y.created).reversed());
        return list;
    }

    /** True when from liked a yo of to (a seeded likesEveryone user likes everyone). */
    public boolean likes(User from, User to) {
        if (from.likesEveryone) return true;
        for (UUID yoId : from.likedYos) {
            Yo y = yos.get(yoId);
            if (y != null && y.userId.equals(to.id)) return true;
        }
        return false;
    }

    /**
     * Records that me likes the yo liked; when its owner likes me too and the two have no match
     * yet, a match starts now and its chat runs chatSecs. Returns that new match, else null.
     */
    public Match like(User me, Yo myYo, Yo liked, int chatSecs) {
        me.likedYos.add(liked.id);
        User owner = user(liked.userId);
        if (!likes(owner, me)) return null;
        for (Match m : matches) if (m.has(me.id) && m.has(owner.id)) return null;
        Match m = new Match();
        m.userA = me.id;
        m.yoA = myYo;
        m.userB = owner.id;
        m.yoB = liked;
        m.chatExpires = m.chatStarted + chatSecs;
        matches.add(m);
        return m;
    }

    /** Great-circle distance in metres between the stored positions. */
    public static double distance(User a, User b) {
        double la1 = Math.toRadians(a.lat), la2 = Math.toRadians(b.lat);
        double dLa = la2 - la1, dLo = Math.toRadians(b.lon - a.lon);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
