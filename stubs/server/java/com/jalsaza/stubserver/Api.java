/*
 * Answers the app's /api/ calls from a question bank and an in-memory State of users, tickets,
 * answers, logs, favourites, comments and feedback. call looks up the handler for a path, resolves
 * the user from the ticket, runs the handler and turns what it returns (maps, lists and Gson
 * trees) into the reply envelope. Handlers read parameters through need, opt and num, read the
 * bank, and change only st. Per-user aggregates such as progress, done and counts are rebuilt from
 * st.details on every call, so no cached total can drift out of step with the stored answers. The
 * same object also serves the generated images and sounds, the uploads and the photo search page.
 */
package com.jalsaza.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The endpoints under /api/. Each computes its data from the bank and the state and is wrapped in
 * {"status":1,"msg":"success","data":...}; a {@link Fail} becomes {"status":code,"msg":...} with the
 * codes the client knows: 20001 no data, 40001-40003 login checks, 40004 bad ticket, 40021 old
 * ticket, 40010 missing parameter, 40011 illegal parameter.
 */
final class Api {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The placeholders the client signs authinfo with. */
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * Both values enter the authinfo check: appid must equal APP_ID exactly, and the secret is
     * hashed between the device id and ts. A client that signs with other values gets 40001 or
     * 40002.
     */
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    /**
     * Option symbols by index, used for both questions and recommendation items. An item with more
     * than ten options would index past this array.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
    /**
     * The largest number of plain (material-free) questions that question() returns at once. A
     * material group is returned whole, whatever its size.
     */
    private static final int BATCH = 5;
    /**
     * Papers in one recommendation page. has_more compares the full remaining list with this size,
     * so it is true only when at least one more paper exists.
     */
    private static final int PAPER_PAGE = 3;
    private static final int RECOMMEND_PAGE = 5;
    private static final int COMMENT_PAGE = 10;
    /**
     * Error book questions in one errorQuestions page. Page pn starts at index (pn - 1) * 5, so
     * page 2 covers rows 5 to 9 and numbers them 6 to 10.
     */
    private static final int ERROR_PAGE = 5;
    /**
     * Only the first 20 ranked users go into rank_list. rank_me still reports the caller's true
     * place beyond that.
     */
    private static final int RANK_SIZE = 20;
    /** Paths that need no ticket (the staff reply stands in for the back office). */
    private static final List<String> OPEN = Arrays.asList("authinfo", "dailyimage", "testapi/question", "province", "admin/feedback/reply");

    /**
     * Any handler or parameter helper throws this to end a request. call turns it into the status
     * and msg envelope. Handlers such as updateUser and submit check everything before they change
     * st, so a Fail there leaves the state untouched.
     */
    static final class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * u is the resolved user. On OPEN paths it can be null when the ticket is missing or bad, so
     * those handlers must not dereference it. single passes it on, and question() checks it for
     * null.
     */
    interface Endpoint {
        Object run(Request r, State.User u) throws Fail;
    }

    /** What one user has done: distinct questions answered, the latest grade of each, and the error book by question. */
    private static final class Progress {
        /**
         * Ids of the questions the user gave a non-empty selection for, in the order of their
         * first answer.
         */
        final Set<Integer> answered = new LinkedHashSet<>();
        /**
         * Latest graded result per question. Ungraded answers (null correct) never overwrite it.
         */
        final Map<Integer, Boolean> latest = new HashMap<>();
        /**
         * The error book. Its value is the newest wrong detail of each question. A LinkedHashMap
         * keeps a key at the position of its first entry when it is put again, so a question keeps
         * its place until it is removed.
         */
        final Map<Integer, State.Detail> errors = new LinkedHashMap<>();
    }

    private final Bank bank;
    private final State st = new State();
    /**
     * Generated PNGs and WAVs by name. They are built once in the constructor and looked up by
     * file() before the uploads.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Keys are paths relative to /api/. Only call reads this map.
     */
    private final Map<String, Endpoint> routes = new HashMap<>();

    /**
     * Fails with IOException only if ImageIO cannot write a PNG. A colour string that Color.decode
     * cannot parse throws NumberFormatException and stops construction.
     */
    Api(Bank bank) throws IOException {
        this.bank = bank;
        // Each bank image becomes a 64x64 single-colour PNG of the colour given for it, for
        // example a value such as "#3366CC".
        for (Map.Entry<String, String> e : bank.images.entrySet()) files.put(e.getKey(), png(Color.decode(e.getValue())));
        // Each sound becomes a tone WAV lasting the given number of seconds.
        for (Map.Entry<String, Integer> e : bank.sounds.entrySet()) files.put(e.getKey(), wav(e.getValue()));
        routes.put("authinfo", this::authinfo);
        routes.put("baseinfo/context", this::baseInfo);
        routes.put("user/prop", this::userProp);
        routes.put("user/info", this::userInfo);
        routes.put("user", this::updateUser);
        routes.put("user/avatar", this::avatar);
        routes.put("province/locate", this::locate);
        routes.put("province", (r, u) -> bank.provinces);
        // Rotates the splash image by day of year. On day 45 with four images, 45 % 4 = 1 picks
        // the second one. An empty splash_images list would make the modulo divide by zero.
        routes.put("dailyimage", (r, u) -> map("today_image", url(r, bank.splash_images.get(LocalDate.now().getDayOfYear() % bank.splash_images.size()))));
        routes.put("course", this::homeData);
        routes.put("course/info", this::courseInfo);
        routes.put("outline", this::outline);
        routes.put("book", this::books);
        routes.put("question", this::question);
        routes.put("testapi/question", this::single);
        routes.put("question/feedback", this::feedbackQuestion);
        routes.put("history/question", this::historyQuestion);
        routes.put("submit", this::submit);
        // Add and remove share one handler, which looks up the same (qid, drid) key either way.
        routes.put("favorite/add", (r, u) -> favorite(r, u, true));
        routes.put("favorite/remove", (r, u) -> favorite(r, u, false));
        // Favourites and the error book share the paged collection handler. The flag picks the
        // source and the cursor parameter.
        routes.put("favorite", (r, u) -> collection(r, u, false));
        routes.put("errorbook", (r, u) -> collection(r, u, true));
        routes.put("errorbook/remove", this::errorRemove);
        routes.put("errorbook/total", this::errorTotal);
        routes.put("errorbook/course", this::errorCourse);
        routes.put("errorbook/question", this::errorQuestions);
        routes.put("history", this::history);
        routes.put("paper/info", this::paperInfo);
        routes.put("paper/recommendations", this::paperRecommendations);
        routes.put("paper/list", this::paperList);
        // The same paper listing. The second form also requires answer_log_id and attaches that
        // log's answers.
        routes.put("paper/all_questions", (r, u) -> paperQuestions(r, u, false));
        routes.put("paper/answer_history", (r, u) -> paperQuestions(r, u, true));
        routes.put("paper/questions", this::paperPage);
        routes.put("recommendation", this::recommendation);
        routes.put("recommendation/list", this::recommendationList);
        routes.put("user/comment_list", this::comments);
        routes.put("user/comment_pub", this::publishComment);
        routes.put("user/like", this::like);
        routes.put("feedback", this::feedback);
        routes.put("feedback/list", this::feedbackList);
        routes.put("feedback/read", this::feedbackRead);
        routes.put("feedback/question", this::reportQuestion);
        routes.put("admin/feedback/reply", this::staffReply);
        routes.put("rank", this::rank);
        routes.put("user/answer_stat", this::answerStat);
    }

    /** The reply envelope for an api path, or null when there is no such path. */
    JsonObject call(String path, Request r) {
        // A null reply lets the caller answer with its own not-found response.
        Endpoint endpoint = routes.get(path);
        if (endpoint == null) {
            return null;
        }
        JsonObject reply = new JsonObject();
        try {
            // On OPEN paths a bad or missing ticket yields a null user instead of 40004. On every
            // other path user() throws, and the handler never runs.
            State.User u = OPEN.contains(path) ? optionalUser(r) : user(r);
            // Only Fail is caught here. A RuntimeException from a handler, for example from a null
            // bank lookup, propagates out of call.
            JsonElement data = GSON.toJsonTree(endpoint.run(r, u));
            reply.addProperty("status", 1);
            reply.addProperty("msg", "success");
            reply.add("data", data);
        } catch (Fail f) {
            reply.addProperty("status", f.status);
            reply.addProperty("msg", f.getMessage());
        }
        return reply;
    }

    // ---- users and tickets ----

    /**
     * The ticket (header, or parameter) names the user. Without a valid one, a key that trims to
     * _skip_ticket_verify lets the request through as the demo user; _mock_uid picks another user.
     */
    private State.User user(Request r) throws Fail {
        // The ticket header takes precedence over a ticket parameter. A blank value, or the text
        // "null", counts as no ticket.
        String ticket = empty(r.header("ticket")) ? r.get("ticket") : r.header("ticket");
        ticket = empty(ticket) ? null : ticket.trim();
        Integer uid = st.tickets.get(ticket);
        // Only the presence of _skip_ticket_verify is tested, not its value. Without it, a missing
        // or unknown ticket ends the request.
        if (uid == null && r.get("_skip_ticket_verify") == null) {
            // 40021 is returned only for a ticket that authinfo retired. Any other unknown ticket
            // gives 40004.
            throw ticket != null && st.oldTickets.contains(ticket) ? new Fail(40021, "ticket expired") : new Fail(40004, "invalid ticket");
        }
        // _mock_uid overrides even a valid ticket. A uid that is not a number gives 40011 from
        // num, and an unknown uid gives 40011 here.
        String mock = r.get("_mock_uid");
        if (!empty(mock)) {
            State.User other = st.users.get(num(mock));
            if (other == null) throw new Fail(40011, "no user " + mock);
            return other;
        }
        // With a valid ticket this is its user. When verification was skipped without a ticket, it
        // is the shared demo user.
        return uid != null ? st.users.get(uid) : demoUser();
    }

    private State.User optionalUser(Request r) {
        try {
            return user(r);
        } catch (Fail f) {
            return null;
        }
    }

    /**
     * Reuses the first user whose site is "demo". The user is created only on first need, so later
     * calls get the same account.
     */
    private State.User demoUser() {
        for (State.User u : st.users.values()) if ("demo".equals(u.site)) return u;
        return newUser("demo", "demo");
    }

    private State.User newUser(String site, String authUid) {
        State.User u = new State.User();
        // Uids run 1, 2, 3 and so on. The fourth user gets uid 4 and a default nickname ending in
        // 4. This holds only as long as nothing removes users from st.users.
        u.uid = st.users.size() + 1;
        u.site = site;
        u.authUid = authUid;
        u.nickname = "同学" + u.uid;
        st.users.put(u.uid, u);
        return u;
    }

    private Object authinfo(Request r, State.User ignored) throws Fail {
        // All six parameters are required. A missing one gives 40010 before any of the checks
        // below.
        String appid = need(r, "appid"), site = need(r, "auth_site"), authUid = need(r, "auth_uid");
        String device = need(r, "deviceid"), ts = need(r, "ts"), sign = need(r, "sign");
        if (!APP_ID.equals(appid)) throw new Fail(40001, "invalid appid");
        if (!Arrays.asList("qq", "wb", "wx").contains(site)) throw new Fail(40003, "invalid auth site");
        // The expected sign is the lowercase hex SHA-1 of appid, device id, secret and ts joined
        // by "-". The comparison ignores case. ts is used only inside the hash.
        if (!sha1(APP_ID + "-" + device + "-" + APP_SECRET + "-" + ts).equalsIgnoreCase(sign)) throw new Fail(40002, "invalid sign");
        State.User u = null;
        // A user is identified by the pair (auth site, auth uid). If several users matched, the
        // last one would win, but this loop only creates a new user when none matched.
        for (State.User x : st.users.values()) if (site.equals(x.site) && authUid.equals(x.authUid)) u = x;
        if (u == null) u = newUser(site, authUid);
        // a new sign-in retires the user's earlier tickets
        for (Iterator<Map.Entry<String, Integer>> it = st.tickets.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> e = it.next();
            // The map value is unboxed for the comparison, so this compares uid numbers and not
            // Integer identity.
            if (e.getValue() == u.uid) {
                st.oldTickets.add(e.getKey());
                it.remove();
            }
        }
        // A random UUID without dashes, so a ticket is 32 hex characters.
        String ticket = UUID.randomUUID().toString().replace("-", "");
        st.tickets.put(ticket, u.uid);
        // user = true asks the app to collect the profile first
        return map("ticket", ticket, "user", u.sid.isEmpty());
    }

    /** sid as the app's R.string.middle_school / high_school send it: "0" middle school, "1" (or unset) high school. */
    private static boolean middle(State.User u) {
        return "0".equals(u.sid);
    }

    private List<Bank.Course> courses(State.User u) {
        // Any sid other than "0" selects high school, including the empty sid of a new user.
        String stage = middle(u) ? "middle" : "high";
        // Only "ba" is kept. "bsc", "no_bac" and an unset value all select bsc courses. A course
        // with a null bac belongs to both tracks, so sid "1" with bac "no_bac" lists high courses
        // whose bac is null or "bsc".
        String bac = "ba".equals(u.bac) ? "ba" : "bsc";
        List<Bank.Course> list = new ArrayList<>();
        for (Bank.Course c : bank.courses) if (c.stage.equals(stage) && (c.bac == null || c.bac.equals(bac))) list.add(c);
        return list;
    }

    private Object baseInfo(Request r, State.User u) {
        List<Object> courses = new ArrayList<>();
        for (Bank.Course c : courses(u)) courses.add(map("cid", "" + c.cid, "title", c.title));
        // total_question_num counts answered details, so a question answered three times counts
        // three. error_question_num counts distinct questions in the error book.
        return map("user", map("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar),
                "courses", courses,
                "statistics", map("total_question_num", done(u.uid).size(), "error_question_num", progress(u.uid).errors.size(),
                        "favorite_num", favorites(u.uid).size(), "unread_feedback_num", unread(u.uid)));
    }

    private Object userProp(Request r, State.User u) {
        return map("uid", "" + u.uid, "province", u.province, "examyear", u.examyear, "sid", u.sid, "bac", u.bac);
    }

    private Object userInfo(Request r, State.User u) {
        return map("nickname", u.nickname, "province", u.province, "sex", u.sex, "examyear", u.examyear, "bac", u.bac,
                "sid", u.sid, "feedback_message", bank.feedback_message, "province_list", bank.provinces, "year_list", years());
    }

    private Object updateUser(Request r, State.User u) throws Fail {
        String nickname = r.get("nickname"), province = r.get("province"), examyear = r.get("examyear");
        String sex = r.get("sex"), bac = r.get("bac"), sid = r.get("sid");
        // At least one field must be non-blank. Otherwise the request fails with 40010 and nothing
        // changes.
        if (empty(nickname) && empty(province) && empty(examyear) && empty(sex) && empty(bac) && empty(sid)) {
            throw new Fail(40010, "nothing to update");
        }
        // The limit applies to the trimmed nickname and counts UTF-16 chars, so eight Chinese
        // characters pass and nine fail.
        if (!empty(nickname) && nickname.trim().length() > 8) throw new Fail(40011, "nickname longer than 8");
        if (!empty(sex) && !Arrays.asList("M", "F").contains(sex)) throw new Fail(40011, "sex must be M or F");
        if (!empty(bac) && !Arrays.asList("ba", "bsc", "no_bac").contains(bac)) throw new Fail(40011, "bac must be ba, bsc or no_bac");
        if (!empty(sid) && !Arrays.asList("0", "1").contains(sid)) throw new Fail(40011, "sid must be 0 (middle school) or 1 (high school)");
        // Only checks that examyear parses as an integer (40011 if not). The value stored below is
        // the raw string.
        if (!empty(examyear)) num(examyear);
        if (!empty(nickname)) u.nickname = nickname.trim();
        if (!empty(province)) u.province = province;
        if (!empty(examyear)) u.examyear = examyear;
        if (!empty(sex)) u.sex = sex;
        if (!empty(bac)) u.bac = bac;
        if (!empty(sid)) u.sid = sid;
        // Every validation above runs before the first assignment, so a rejected request changes
        // no field.
        return map("feedback_message", bank.feedback_message);
    }

    private Object avatar(Request r, State.User u) throws Fail {
        byte[] file = r.files.get("avatar");
        // An uploaded file wins. It is kept in st.uploads under avatars/<uid>-<id>.png and served
        // through file() at the returned /static/ URL.
        if (file != null && file.length > 0) {
            String name = "avatars/" + u.uid + "-" + st.nextId() + ".png";
            st.uploads.put(name, file);
            u.avatar = url(r, name);
        } else {
            // Without an upload, the avatar parameter is stored verbatim as the URL. If neither is
            // given, the result is 40010.
            u.avatar = need(r, "avatar");
        }
        return map("avatar", u.avatar);
    }

    private Object locate(Request r, State.User u) {
        return map("locate_province", u.province, "province_list", bank.provinces, "year_list", years(), "default_year", examYear());
    }

    /** The next exam (held in June). */
    private static int examYear() {
        LocalDate today = LocalDate.now();
        // The exam counts as held in June. In July 2024 this gives 2025, and on any day in June
        // 2024 it still gives 2024.
        return today.getMonthValue() > 6 ? today.getYear() + 1 : today.getYear();
    }

    private static List<String> years() {
        List<String> list = new ArrayList<>();
        // The current exam year and the two after it, as strings.
        for (int i = 0; i < 3; i++) list.add("" + (examYear() + i));
        return list;
    }

    // ---- home pages ----

    private Object homeData(Request r, State.User u) {
        Progress p = progress(u.uid);
        State.Log last = lastLog(u.uid);
        List<Bank.Course> courses = courses(u);
        Set<LocalDate> days = new LinkedHashSet<>();
        // exce_days counts distinct local calendar days with at least one answered detail.
        for (State.Detail d : done(u.uid)) days.add(day(d.created));
        List<Object> list = new ArrayList<>();
        for (Bank.Course c : courses) {
            Set<Integer> practised = new LinkedHashSet<>();
            // number counts the distinct users, of all users, who have any log in this course, not
            // this user's activity.
            for (State.Log l : st.logs) if (l.cid == c.cid) practised.add(l.uid);
            list.add(map("cid", "" + c.cid, "title", c.title, "number", "" + practised.size()));
        }
        // Without any log, last_exce_info points at the user's first course with oid 0.
        return map("exce_days", "" + days.size(), "exce_questions", "" + done(u.uid).size(), "exce_error_questions", "" + p.errors.size(),
                "user_avatar", u.avatar,
                "last_exce_info", map("cid", last != null ? last.cid : courses.get(0).cid, "oid", last != null ? last.oid : 0),
                "course_list", list, "recommendation_info", homeRecommendations(r, u));
    }

    /** The old home's cards: latest daily recommendation, the weakest outline, the last exercise. */
    private List<Object> homeRecommendations(Request r, State.User u) {
        List<Object> list = new ArrayList<>();
        Progress p = progress(u.uid);
        Bank.Recommendation daily = null;
        Bank.Outline weakest = null;
        int[] weakestCounts = null;
        for (Bank.Course c : courses(u)) {
            Bank.Recommendation rec = latestRecommendation(c.cid);
            // Picks the most recently enabled recommendation over all of the user's courses. On
            // equal enable_time the first course's one stays.
            if (rec != null && (daily == null || rec.enable_time > daily.enable_time)) daily = rec;
            for (Bank.Outline o : bank.outlines) {
                if (o.cid != c.cid) continue;
                // Walks every outline of the course, nested ones included, counting the questions
                // of its whole subtree.
                int[] n = counts(p, bank.questionsIn(bank.subtree(o), null));
                // Compares correct/answered rates by cross-multiplying, so no floating point is
                // needed. Against 3 of 4 (75%), a 1 of 2 outline wins, because 1*4 = 4 < 3*2 = 6.
                // Outlines with no answers are skipped, and ties keep the earlier outline.
                if (n[0] > 0 && (weakestCounts == null || n[1] * weakestCounts[0] < weakestCounts[1] * n[0])) {
                    weakest = o;
                    weakestCounts = n;
                }
            }
        }
        if (daily != null) {
            list.add(map("type", "daily", "cid", daily.cid, "oid", 0, "title", daily.title, "desc", daily.summary,
                    "text", daily.author + " " + daily.author_title, "lemon", 0, "background", url(r, bank.banner(daily.cid).background), "link", url(r, daily.link)));
        }
        if (weakest != null) {
            list.add(map("type", "outline", "cid", weakest.cid, "oid", weakest.oid, "title", weakest.title,
                    "desc", "正确率" + weakestCounts[1] * 100 / weakestCounts[0] + "%", "text", weakest.title, "lemon", lemon(weakestCounts), "background", "", "link", ""));
        }
        State.Log last = lastLog(u.uid);
        if (last != null) {
            int[] n = logCounts(last);
            Bank.Outline o = bank.outline(last.oid);
            // When the last log had no outline (oid 0), the course title is used, and the text is
            // empty.
            list.add(map("type", "lastexec", "cid", last.cid, "oid", last.oid, "title", o != null ? o.title : bank.course(last.cid).title,
                    "desc", "上次练习" + last.qids.size() + "题，答对" + n[1] + "题", "text", o != null ? o.title : "", "lemon", lemon(n), "background", "", "link", ""));
        }
        return list;
    }

    private State.CourseSetting setting(State.User u, int cid) {
        // One setting per user and course under the key "uid:cid". It is created on first read, so
        // reading it also stores it.
        return st.courseSettings.computeIfAbsent(u.uid + ":" + cid, k -> new State.CourseSetting());
    }

    private Object courseInfo(Request r, State.User u) throws Fail {
        Bank.Course c = course(r);
        State.CourseSetting s = setting(u, c.cid);
        List<Bank.Book> books = new ArrayList<>();
        for (Bank.Book b : bank.books) if (b.cid == c.cid) books.add(b);
        if (!empty(r.get("type"))) {
            // type is parsed before its range is checked, so "x" gives 40011 from num. A missing
            // book_id means 0.
            int type = num(r.get("type")), bookId = opt(r, "book_id", 0);
            Bank.Book book = bank.book(bookId);
            if (type != 0 && type != 1) throw new Fail(40011, "type must be 0 or 1");
            // && binds tighter than ||. Sync mode needs the course to have books, and a non-zero
            // book_id must name a book of this course. book_id 0 is accepted and means no book has
            // been picked yet.
            if (type == 1 && (books.isEmpty() || bookId != 0 && (book == null || book.cid != c.cid))) throw new Fail(40011, "no such book in this course");
            s.type = type;
            // Outline mode always clears the book, so switching back to sync needs a book again.
            s.bookId = type == 1 ? bookId : 0;
        }
        // The hint is shown once per user and course, and only for a course that has books. The
        // flag is set even when no hint was due.
        boolean hint = !books.isEmpty() && !s.hintShown;
        s.hintShown = true;
        List<Bank.Outline> outlines = new ArrayList<>();
        if (s.type == 0) {
            // Outline mode lists the course's top-level outlines (parent 0).
            outlines = bank.children(c.cid, 0);
        } else if (s.bookId > 0) {
            // Sync mode lists the chosen book's outlines in the book's order.
            for (int oid : bank.book(s.bookId).outlines) outlines.add(bank.outline(oid));
        }
        List<Object> outlineList = new ArrayList<>();
        for (Bank.Outline o : outlines) {
            List<Bank.Question> qs = bank.questionsIn(bank.subtree(o), null);
            // Outlines with no questions in their subtree are left out. enable_type is "choice"
            // when at least one of the questions is a choice question.
            if (qs.isEmpty()) continue;
            boolean choice = qs.stream().anyMatch(q -> q.choice == 1);
            outlineList.add(map("oid", "" + o.oid, "title", o.title, "enable_type", choice ? "choice" : "no_choice"));
        }
        List<String> types = new ArrayList<>();
        List<Bank.Question> all = courseQuestions(c.cid, null);
        if (all.stream().anyMatch(q -> q.choice == 1)) types.add("choice");
        if (all.stream().anyMatch(q -> q.choice == 0)) types.add("no_choice");
        Bank.Banner banner = bank.banner(c.cid);
        Bank.Recommendation rec = latestRecommendation(c.cid);
        // sync mode without a book has no page: the app then opens the textbook picker
        return map("course_type", s.type, "selected_book_id", s.bookId, "show_course_type_hint", hint, "syncenabled", !books.isEmpty(),
                "info", s.type == 1 && s.bookId == 0 ? null : map("banner", map("link", url(r, banner.link), "background", url(r, banner.background)),
                        "recommendation", rec == null ? null : map("drid", "" + rec.drid, "title", rec.title, "summary", rec.summary, "avatar", url(r, rec.avatar)),
                        "outlines", outlineList, "enable_types", types));
    }

    private Object books(Request r, State.User u) throws Fail {
        Bank.Course c = course(r);
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        boolean covers = true;
        for (Bank.Book b : bank.books) {
            if (b.cid != c.cid) continue;
            // Books are grouped by their group name, in the order each group is first met.
            groups.computeIfAbsent(b.group, k -> new ArrayList<>()).add(map("bookid", b.bookid, "name", b.name, "cover", url(r, b.cover)));
            // showcover is true only when every book of the course has a cover. A course without
            // books gives true.
            covers &= b.cover != null;
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : groups.entrySet()) list.add(map("title", e.getKey(), "books", e.getValue()));
        return map("cid", "" + c.cid, "selected_bookid", setting(u, c.cid).bookId, "showcover", covers, "books", list);
    }

    // ---- knowledge outline ----

    private Object outline(Request r, State.User u) throws Fail {
        Bank.Course c = course(r);
        // type defaults to "choice". Any value other than choice or no_choice gives 40011.
        String type = empty(r.get("type")) ? "choice" : r.get("type");
        if (!type.equals("choice") && !type.equals("no_choice")) throw new Fail(40011, "type must be choice or no_choice");
        Progress p = progress(u.uid);
        List<Object> list = new ArrayList<>();
        for (Bank.Outline o : bank.children(c.cid, 0)) {
            Map<String, Object> node = tree(r, o, p, type, true);
            if (node != null) list.add(node);
        }
        return list;
    }

    /** An ElementTree1 node with the user's counts for one question type; null when the outline has no such questions. */
    private Map<String, Object> tree(Request r, Bank.Outline o, Progress p, String type, boolean withChildren) {
        // n is {answered, correct now, total} over the subtree's questions of this type.
        int[] n = counts(p, bank.questionsIn(bank.subtree(o), type));
        if (n[2] == 0) return null;
        String icon = null;
        // Takes the first non-null icon in the order withAncestors lists the outline and its
        // ancestors.
        for (Bank.Outline x : bank.withAncestors(o.oid)) if (icon == null) icon = x.icon;
        Map<String, Object> node = map("id", o.oid, "title", o.title, "question_number", n[2], "answered_number", n[0], "correct_number", n[1],
                "icon", map("url", url(r, icon), "answered", n[0] > 0));
        List<Object> children = new ArrayList<>();
        // With withChildren false the node has no child key. submit uses this to send each touched
        // outline alone. Recursive calls always pass true.
        for (Bank.Outline child : withChildren ? bank.children(o.cid, o.oid) : new ArrayList<Bank.Outline>()) {
            Map<String, Object> c = tree(r, child, p, type, true);
            if (c != null) children.add(c);
        }
        if (!children.isEmpty()) node.put("child", children);
        return node;
    }

    /** The old ChangeOutline tree of a course: counts as strings, e_num from the error book, lemon 0-5. */
    private List<Object> changeOutlines(Progress p, int cid, int parent) {
        List<Object> list = new ArrayList<>();
        for (Bank.Outline o : bank.children(cid, parent)) {
            // Counts questions of every type. Unlike tree, this keeps outlines that have no
            // questions, so the whole outline structure is returned.
            List<Bank.Question> qs = bank.questionsIn(bank.subtree(o), null);
            int[] n = counts(p, qs);
            Map<String, Object> node = map("id", "" + o.oid, "title", o.title, "q_num", "" + qs.size(), "c_num", "" + n[1],
                    "e_num", "" + errorCount(p, qs), "lemon", lemon(n));
            List<Object> children = changeOutlines(p, cid, o.oid);
            if (!children.isEmpty()) node.put("child", children);
            list.add(node);
        }
        return list;
    }

    // ---- questions ----

    private Object question(Request r, State.User u) throws Fail {
        // A qid parameter turns this into the single-question lookup.
        if (!empty(r.get("qid"))) return single(r, u);
        // question_type is passed on unchecked. A missing value goes to questionsIn as null, which
        // courseInfo also uses for questions of every type.
        String type = r.get("question_type");
        int cid = 0, oid = 0;
        List<Bank.Question> pool;
        if (!empty(r.get("oid"))) {
            Bank.Outline o = bank.outline(num(r.get("oid")));
            if (o == null) throw new Fail(40011, "no outline " + r.get("oid"));
            oid = o.oid;
            cid = o.cid;
            pool = bank.questionsIn(bank.subtree(o), type);
        } else {
            // neither id: the course of the last exercise, else the user's first course
            State.Log last = lastLog(u.uid);
            // Course precedence is: the cid parameter (validated, 40011 when unknown), then the
            // last log's course, then the first course of the user's stage.
            cid = !empty(r.get("cid")) ? course(r).cid : last != null ? last.cid : courses(u).get(0).cid;
            pool = courseQuestions(cid, type);
        }
        // unanswered first, then the ones last answered wrong, then the rest
        Progress p = progress(u.uid);
        // List.sort is stable, so the bank order is kept within each rank. Rank 0 is unanswered,
        // rank 1 was last graded wrong, and rank 2 covers everything else, including answered but
        // ungraded questions.
        pool.sort(Comparator.comparingInt(q -> !p.answered.contains(q.id) ? 0 : Boolean.FALSE.equals(p.latest.get(q.id)) ? 1 : 2));
        List<Bank.Question> batch = new ArrayList<>();
        // The top-ranked question decides the kind of batch: its material group when data_id > 0,
        // otherwise plain questions.
        int dataId = pool.isEmpty() ? 0 : pool.get(0).data_id;
        for (Bank.Question q : pool) {
            // A material batch takes every question of that material in the pool, with no limit. A
            // plain batch takes the first five data_id 0 questions in ranked order.
            if (q.data_id == dataId && (dataId > 0 || batch.size() < BATCH)) batch.add(q);
        }
        // A material group is put in id order. The plain batch gets a constant key, and the stable
        // sort keeps its ranked order.
        batch.sort(Comparator.comparingInt(q -> dataId > 0 ? q.id : 0));
        return questionJson(r, cid, oid, batch, 1, u, null, 0);
    }

    /** One question by qid (test mode). */
    private Object single(Request r, State.User u) throws Fail {
        Bank.Question q = bank.question(num(need(r, "qid")));
        if (q == null) throw new Fail(40011, "no question " + r.get("qid"));
        // A question's first outline is reported as its oid, or 0 when it has none.
        return questionJson(r, q.cid, q.oids.isEmpty() ? 0 : q.oids.get(0), List.of(q), 1, u, null, 0);
    }

    private Object feedbackQuestion(Request r, State.User u) throws Fail {
        long fid = lnum(need(r, "fid"));
        for (State.Feedback f : st.feedback) {
            // Only the caller's own feedback rows that point at a question are accepted.
            // Everything else gives 40011.
            if (f.fid == fid && f.uid == u.uid && f.qid > 0) {
                Bank.Question q = bank.question(f.qid);
                return questionJson(r, q.cid, q.oids.isEmpty() ? 0 : q.oids.get(0), List.of(q), 1, u, null, 0);
            }
        }
        throw new Fail(40011, "no question feedback " + fid);
    }

    /** A logged set in its order with the user's answers, one page (a material group or a run of plain questions) after q_num. */
    private Object historyQuestion(Request r, State.User u) throws Fail {
        State.Log log = log(r, u);
        List<Bank.Question> all = new ArrayList<>();
        for (int qid : log.qids) all.add(bank.question(qid));
        // q_num is the 0-based index to start at. The page is numbered from q_num + 1, so numbers
        // match positions in the whole log.
        int from = opt(r, "q_num", 0);
        Bank.Paper paper = bank.paper(log.pid);
        return questionJson(r, log.cid, log.oid, pageAfter(all, from), from + 1, u, answers(log), paper != null ? paper.score : 0);
    }

    private Object paperPage(Request r, State.User u) throws Fail {
        Bank.Paper paper = paper(r);
        List<Bank.Question> all = new ArrayList<>();
        for (int qid : paper.questions) all.add(bank.question(qid));
        int from = opt(r, "q_num", 0);
        return questionJson(r, paper.cid, 0, pageAfter(all, from), from + 1, u, null, paper.score);
    }

    private static List<Bank.Question> pageAfter(List<Bank.Question> all, int from) {
        List<Bank.Question> page = new ArrayList<>();
        // A page is the question at from plus the following ones with the same data_id. For
        // data_ids [0,0,7,7,0], from 0 gives indexes 0 and 1, and from 2 gives 2 and 3. A start
        // past the end gives an empty page, and a negative one starts at 0.
        for (int i = Math.max(from, 0); i < all.size() && (page.isEmpty() || all.get(i).data_id == page.get(0).data_id); i++) page.add(all.get(i));
        return page;
    }

    /** QuestionJson: the set numbered from first, with its material when the set shares one. */
    private Map<String, Object> questionJson(Request r, int cid, int oid, List<Bank.Question> qs, int first, State.User u,
                                             Map<Integer, State.Detail> answers, int score) {
        Map<Integer, Integer> numbers = new HashMap<>();
        // Maps each question id to its display number. For first 4 and three questions, the
        // numbers are 4, 5 and 6.
        for (int i = 0; i < qs.size(); i++) numbers.put(qs.get(i).id, first + i);
        List<Object> list = new ArrayList<>();
        for (Bank.Question q : qs) {
            Map<String, Object> m = question(q, numbers.get(q.id), u);
            m.put("score", score);
            // Attaches a stored answer only when an answer map was passed and has this question.
            answer(m, answers == null ? null : answers.get(q.id));
            list.add(m);
        }
        // The material is taken from the first question only. Callers build the list so that it
        // shares one data_id.
        Bank.Material mat = qs.isEmpty() ? null : bank.material(qs.get(0).data_id);
        return map("cid", cid, "oid", oid, "data_id", mat == null ? 0 : mat.data_id, "data_type", mat == null ? 0 : mat.data_type,
                "data_content", mat == null ? new JsonArray() : materialContent(mat, numbers),
                "suffix_if_correct", bank.suffix_if_correct, "suffix_if_error", bank.suffix_if_error, "questions", list);
    }

    /** A Question with the answer key and the statistics of everyone's graded answers. */
    private Map<String, Object> question(Bank.Question q, int number, State.User u) {
        List<Object> options = new ArrayList<>();
        for (int i = 0; i < q.options.size(); i++) options.add(map("symbol", LETTERS[i], "content", segments(q.options.get(i))));
        int total = 0, right = 0;
        Map<String, Integer> wrong = new TreeMap<>();
        for (State.Detail d : st.details) {
            // Statistics count every user's graded answers to this question. Ungraded answers are
            // skipped.
            if (d.qid != q.id || d.correct == null) continue;
            total++;
            if (d.correct) right++;
            else wrong.merge(d.selected.trim().toUpperCase(), 1, Integer::sum);
        }
        String frequent = "";
        // Keeps the wrong option chosen most often. The TreeMap is alphabetical and the test is
        // strict, so a tie goes to the earlier letter.
        for (Map.Entry<String, Integer> e : wrong.entrySet()) if (frequent.isEmpty() || e.getValue() > wrong.get(frequent)) frequent = e.getKey();
        // Rounds the percent to one decimal. 2 right of 3 gives round(666.67) = 667, then 66.7.
        float percent = total == 0 ? 0 : Math.round(right * 1000f / total) / 10f;
        // Only choice questions get the text. The percent shown there is rounded again, so 66.7
        // appears as 67.
        String extra = q.choice == 0 ? "" : total == 0 ? "本题还没有人作答"
                : "本题共作答" + total + "次，正确率" + Math.round(percent) + "%" + (frequent.isEmpty() ? "" : "，易错项为" + frequent);
        return map("id", "" + q.id, "number", "" + number, "is_choice", "" + q.choice, "title", segments(q.title), "option", options,
                "answer", segments(q.answer), "explain", segments(q.explain), "source", q.source, "output_type", "normal",
                "data_id", q.data_id, "total_answered", total, "correct_percent", percent, "freq_error_option", frequent,
                "extra_info", extra, "favorite", u != null && favorite(u.uid, q.id, 0) != null);
    }

    private static void answer(Map<String, Object> question, State.Detail d) {
        if (d != null) {
            question.put("user_selected", d.selected);
            question.put("spend_time", "" + d.spend);
        }
    }

    private Map<String, Object> materialData(Bank.Material mat, Map<Integer, Integer> numbers) {
        return map("data_id", mat.data_id, "data_type", mat.data_type, "data_content", materialContent(mat, numbers));
    }

    /** The material text; each gap gets q_index = the number its question has in this reply. */
    private JsonArray materialContent(Bank.Material mat, Map<Integer, Integer> numbers) {
        List<Bank.Question> group = bank.ofMaterial(mat.data_id);
        JsonArray out = new JsonArray();
        for (JsonElement e : mat.content) {
            // Each segment is deep-copied, so removing blank here leaves the bank's material
            // unchanged.
            JsonObject s = e.getAsJsonObject().deepCopy();
            JsonElement blank = s.remove("blank");
            // blank is a 1-based index into the material's questions. Blank 2 refers to the
            // group's second question. If that question is number 4 in this reply, the segment
            // gets q_index "4". A blank beyond the group, or a question not in this reply, gets no
            // q_index.
            Integer number = blank == null || blank.getAsInt() > group.size() ? null : numbers.get(group.get(blank.getAsInt() - 1).id);
            if (number != null) s.addProperty("q_index", "" + number);
            out.add(s);
        }
        return out;
    }

    private List<Bank.Question> courseQuestions(int cid, String type) {
        Set<Integer> oids = new LinkedHashSet<>();
        // Collects every outline of the course, nested ones included. A question therefore counts
        // if it sits anywhere in the course.
        for (Bank.Outline o : bank.outlines) if (o.cid == cid) oids.add(o.oid);
        return bank.questionsIn(oids, type);
    }

    // ---- submit ----

    private Object submit(Request r, State.User u) throws Fail {
        JsonObject data;
        try {
            // Any parse error, including valid JSON that is not an object, gives 40011.
            data = new JsonParser().parse(need(r, "data")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(40011, "data is not a JSON object");
        }
        JsonElement items = data.get("question_list");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) throw new Fail(40010, "question_list is empty");
        List<Bank.Question> qs = new ArrayList<>();
        for (JsonElement item : items.getAsJsonArray()) {
            String id = field(item, "id");
            // Each listed question must resolve through a numeric id. One unknown id rejects the
            // whole submission before anything is stored.
            Bank.Question q = lenient(id) > 0 ? bank.question(lenient(id)) : null;
            if (q == null) throw new Fail(40011, "unknown question " + id);
            qs.add(q);
        }
        Bank.Paper paper = null;
        // An absent or non-numeric pid means no paper. A numeric pid the bank does not know gives
        // 40011.
        if (lenient(field(data, "pid")) > 0 && (paper = bank.paper(lenient(field(data, "pid")))) == null) throw new Fail(40011, "unknown paper");
        State.Log log = new State.Log();
        log.id = st.nextId();
        log.uid = u.uid;
        log.pid = paper != null ? paper.pid : 0;
        // An unknown oid is stored as 0 instead of failing, which makes the log a course log.
        log.oid = bank.outline(lenient(field(data, "oid"))) != null ? lenient(field(data, "oid")) : 0;
        // Falls back from the given cid, if it exists, to the paper's course and then to the first
        // question's course.
        log.cid = bank.course(lenient(field(data, "cid"))) != null ? lenient(field(data, "cid")) : paper != null ? paper.cid : qs.get(0).cid;
        log.type = paper != null ? "paper" : log.oid > 0 ? "outline" : "course";
        log.qtype = field(data, "type");
        log.spend = lenient(field(data, "spend_total"));
        log.created = now();
        Set<Integer> touched = new LinkedHashSet<>();
        for (int i = 0; i < qs.size(); i++) {
            JsonElement item = items.getAsJsonArray().get(i);
            Bank.Question q = qs.get(i);
            State.Detail d = new State.Detail();
            d.id = st.nextId();
            d.logId = log.id;
            d.uid = u.uid;
            d.qid = q.id;
            // A missing selection is stored as "". done() and progress then treat it as not
            // answered.
            d.selected = field(item, "selected") == null ? "" : field(item, "selected").trim();
            d.spend = lenient(field(item, "spend_time"));
            d.correct = grade(q, d.selected);
            d.created = log.created;
            st.details.add(d);
            log.qids.add(q.id);
            // Each question marks its outlines and all their ancestors, so every level of the tree
            // gets fresh counts in outline_update_info.
            for (int oid : q.oids) for (Bank.Outline o : bank.withAncestors(oid)) touched.add(o.oid);
        }
        // The log is added after its details. The progress recomputed below already includes this
        // submission.
        st.logs.add(log);
        Progress p = progress(u.uid);
        Map<String, Object> update = new LinkedHashMap<>();
        for (String type : Arrays.asList("choice", "no_choice")) {
            List<Object> nodes = new ArrayList<>();
            for (int oid : touched) {
                Map<String, Object> node = tree(r, bank.outline(oid), p, type, false);
                if (node != null) nodes.add(node);
            }
            update.put(type, nodes);
        }
        return map("exce_questions", "" + done(u.uid).size(), "exce_error_questions", "" + p.errors.size(),
                "last_exce_info", map("cid", log.cid, "oid", log.oid), "change_outline", changeOutlines(p, log.cid, 0),
                "recommendation_info", homeRecommendations(r, u), "outline_update_info", update);
    }

    /** True/false for a choice question answered with a letter; null (ungraded) otherwise. */
    private static Boolean grade(Bank.Question q, String selected) {
        String s = selected.trim().toUpperCase();
        // Only choice questions with a real selection are graded. An empty selection, "SHOW" or
        // "NOCHOICE" stays ungraded (null).
        if (q.choice != 1 || s.isEmpty() || s.equals("SHOW") || s.equals("NOCHOICE")) return null;
        // Compares the whole upper-cased selection with the answer's plain text. "b " matches
        // answer "B", and a multi-letter answer such as "AC" needs exactly "AC".
        return s.equals(plain(q.answer).trim().toUpperCase());
    }

    // ---- favourites and the error book ----

    private Object favorite(Request r, State.User u, boolean add) throws Fail {
        int qid = opt(r, "qid", 0), drid = opt(r, "drid", 0);
        if (qid == 0 && drid == 0) throw new Fail(40010, "qid or drid is required");
        // A non-zero qid takes precedence over drid. The referenced item must exist, or the result
        // is 40011.
        if (qid > 0 ? bank.question(qid) == null : bank.recommendation(drid) == null) throw new Fail(40011, "no such question or recommendation");
        // Favourites are keyed as (qid, 0) for questions and (0, drid) for recommendations. Adding
        // twice or removing an absent one changes nothing.
        State.Favorite f = favorite(u.uid, qid, qid > 0 ? 0 : drid);
        if (add && f == null) {
            f = new State.Favorite();
            f.fid = st.nextId();
            f.uid = u.uid;
            f.qid = qid;
            f.drid = qid > 0 ? 0 : drid;
            f.created = now();
            st.favorites.add(f);
        } else if (!add && f != null) {
            st.favorites.remove(f);
        }
        return new JsonObject();
    }

    /** CollectionData: favourites (by fid) or error book rows (by uadid), newest first, paged by the prev_ cursor. */
    private Object collection(Request r, State.User u, boolean errorBook) throws Fail {
        int length = opt(r, "length", 10), cid = opt(r, "cid", 0);
        // An absent is_question means questions. Only "0" selects recommendations.
        boolean questions = !"0".equals(r.get("is_question"));
        // Rows are keyed by their id in descending order, so the largest id comes first.
        TreeMap<Long, Map<String, Object>> rows = new TreeMap<>(Comparator.reverseOrder());
        // The error book holds questions only. With is_question 0 neither branch runs, and the
        // reply is empty.
        if (errorBook && questions) {
            for (State.Detail d : progress(u.uid).errors.values()) {
                Bank.Question q = bank.question(d.qid);
                if (cid != 0 && q.cid != cid) continue;
                Map<String, Object> row = questionRow(q, u, d.created, d);
                row.put("uadid", "" + d.id);
                row.put("selected", d.selected);
                row.put("spend_time", "" + d.spend);
                rows.put(d.id, row);
            }
        } else if (!errorBook) {
            for (State.Favorite f : favorites(u.uid)) {
                // Skips favourites of the other kind: question rows when recommendations were
                // asked for, and the other way round.
                if (questions != f.qid > 0) continue;
                Map<String, Object> row;
                if (f.qid > 0) {
                    row = questionRow(bank.question(f.qid), u, f.created, null);
                } else {
                    Bank.Recommendation rec = bank.recommendation(f.drid);
                    row = map("qid", "0", "cid", "" + rec.cid, "drid", "" + rec.drid, "title", rec.title, "created", f.created,
                            "outlines", new ArrayList<String>(), "is_question", "0");
                }
                if (cid != 0 && !row.get("cid").equals("" + cid)) continue;
                row.put("fid", "" + f.fid);
                rows.put(f.fid, row);
            }
        }
        String prev = r.get(errorBook ? "prev_uadid" : "prev_fid");
        // In this descending map, tailMap(prev, false) keeps the keys smaller than prev. With rows
        // 9, 7, 4 and 2 and prev 7, the rest is 4 and 2.
        Map<Long, Map<String, Object>> rest = empty(prev) ? rows : rows.tailMap(lnum(prev), false);
        // A first request on an empty list succeeds with no data. Only a cursor with nothing after
        // it gives 20001.
        if (!empty(prev) && rest.isEmpty()) throw new Fail(20001, "no more data");
        List<Map<String, Object>> page = new ArrayList<>(rest.values()).subList(0, Math.min(length, rest.size()));
        // min_id is the smallest id of all rows, not of this page.
        return map("cid", r.get("cid") == null ? "" : r.get("cid"), "total", rows.size(), "min_id", rows.isEmpty() ? 0 : rows.lastKey(), "data", page);
    }

    private Map<String, Object> questionRow(Bank.Question q, State.User u, long created, State.Detail answered) {
        Map<String, Object> content = question(q, 1, u);
        answer(content, answered);
        Bank.Material mat = bank.material(q.data_id);
        // The material is numbered as if this question were question 1, which matches the number
        // given to its content above.
        if (mat != null) content.put("data", materialData(mat, Map.of(q.id, 1)));
        return map("qid", "" + q.id, "cid", "" + q.cid, "drid", "0", "title", plain(q.title), "created", created,
                "outlines", outlineTitles(q), "is_question", "1", "content", content);
    }

    private List<String> outlineTitles(Bank.Question q) {
        List<String> titles = new ArrayList<>();
        for (int oid : q.oids) titles.add(bank.outline(oid).title);
        // A question without outlines still gets one empty title.
        if (titles.isEmpty()) titles.add("");
        return titles;
    }

    private Object errorRemove(Request r, State.User u) throws Fail {
        long uadid = lnum(need(r, "uadid"));
        State.Detail target = null;
        // Only one of the caller's own wrong answers can be removed. Anything else gives 40011.
        for (State.Detail d : st.details) if (d.id == uadid && d.uid == u.uid && Boolean.FALSE.equals(d.correct)) target = d;
        if (target == null) throw new Fail(40011, "no error book row " + uadid);
        // Marks every answer of that question up to this one as removed. progress then drops it
        // from the error book, and a later wrong answer (with a larger id) brings it back.
        for (State.Detail d : st.details) if (d.uid == u.uid && d.qid == target.qid && d.id <= uadid) d.removed = true;
        return new JsonObject();
    }

    private Object errorTotal(Request r, State.User u) {
        Progress p = progress(u.uid);
        List<Object> list = new ArrayList<>();
        // Walks every course of the bank, not only those of the user's stage, and lists the
        // courses with at least one error.
        for (Bank.Course c : bank.courses) {
            int n = errorCount(p, courseQuestions(c.cid, null));
            if (n > 0) list.add(map("cid", "" + c.cid, "title", c.title, "e_num", "" + n));
        }
        return list;
    }

    private Object errorCourse(Request r, State.User u) throws Fail {
        return errorTree(progress(u.uid), course(r).cid, 0);
    }

    private List<Object> errorTree(Progress p, int cid, int parent) {
        List<Object> list = new ArrayList<>();
        for (Bank.Outline o : bank.children(cid, parent)) {
            int n = errorCount(p, bank.questionsIn(bank.subtree(o), null));
            // Outlines without errors are pruned, along with their whole subtree.
            if (n == 0) continue;
            Map<String, Object> node = map("id", "" + o.oid, "title", o.title, "e_num", "" + n);
            List<Object> children = errorTree(p, cid, o.oid);
            if (!children.isEmpty()) node.put("child", children);
            list.add(node);
        }
        return list;
    }

    /** WTQuestionJson: error book questions of an outline, newest first, pn-th page. */
    private Object errorQuestions(Request r, State.User u) throws Fail {
        Bank.Outline o = bank.outline(num(need(r, "oid")));
        if (o == null) throw new Fail(40011, "no outline " + r.get("oid"));
        int pn = opt(r, "pn", 1);
        Set<Integer> qids = new LinkedHashSet<>();
        for (Bank.Question q : bank.questionsIn(bank.subtree(o), null)) qids.add(q.id);
        List<State.Detail> rows = new ArrayList<>();
        for (State.Detail d : progress(u.uid).errors.values()) if (qids.contains(d.qid)) rows.add(d);
        // The newest wrong answers come first, since rows are ordered by descending detail id.
        rows.sort(Comparator.comparingLong((State.Detail d) -> d.id).reversed());
        int from = (pn - 1) * ERROR_PAGE;
        // A pn below 1, or past the last row, gives 20001. This includes page 1 when there are no
        // errors.
        if (pn < 1 || from >= rows.size()) throw new Fail(20001, "no error questions");
        List<Object> list = new ArrayList<>();
        for (int i = from; i < Math.min(from + ERROR_PAGE, rows.size()); i++) {
            State.Detail d = rows.get(i);
            Bank.Question q = bank.question(d.qid);
            // Numbers run across pages, so the first question of page 2 is number 6.
            Map<String, Object> m = question(q, i + 1, u);
            Bank.Material mat = bank.material(q.data_id);
            m.put("data_id", "" + q.data_id);
            m.put("data_content", mat == null ? new JsonArray() : materialContent(mat, Map.of(q.id, i + 1)));
            answer(m, d);
            list.add(m);
        }
        return map("cid", "" + o.cid, "oid", o.oid, "has_more", from + ERROR_PAGE < rows.size() ? "1" : "0",
                "suffix_if_correct", bank.suffix_if_correct, "suffix_if_error", bank.suffix_if_error, "questions", list);
    }

    // ---- history ----

    private Object history(Request r, State.User u) throws Fail {
        int length = opt(r, "length", 20);
        long start = empty(r.get("start")) ? Long.MAX_VALUE : lnum(r.get("start"));
        List<State.Log> logs = new ArrayList<>();
        // Keeps the user's logs with id up to start and prepends each one, so the list is newest
        // first. A missing start takes all logs.
        for (State.Log l : st.logs) if (l.uid == u.uid && l.id <= start) logs.add(0, l);
        List<Object> items = new ArrayList<>();
        for (State.Log l : logs.subList(0, Math.min(length, logs.size()))) {
            int[] n = logCounts(l);
            Bank.Outline o = bank.outline(l.oid);
            Bank.Paper paper = bank.paper(l.pid);
            items.add(map("user_answer_log_id", l.id, "type", l.type, "log_type", paper != null ? "paper" : l.qtype, "cid", l.cid, "oid", l.oid,
                    "oaid", l.pid, "course_name", bank.course(l.cid).title, "outline_name", paper != null ? paper.name : o != null ? o.title : "",
                    "question_num", l.qids.size(), "total_cost_time", l.spend, "correct_rate", (n[0] == 0 ? 0 : n[1] * 100 / n[0]) + "%",
                    "created", l.created));
        }
        boolean next = logs.size() > length;
        // start is the id of the first log not returned. It is inclusive in the next request, so
        // that log begins the next page.
        return map("items", items, "length", items.size(), "next", next ? 1 : 0, "start", next ? logs.get(length).id : 0);
    }

    // ---- papers ----

    private Object paperInfo(Request r, State.User u) throws Fail {
        Bank.Course c = course(r);
        Bank.Stage stage = bank.stages.get(c.stage);
        List<Object> categories = new ArrayList<>();
        for (Bank.Category cat : stage.categories) {
            int count = 0;
            for (Bank.Paper p : bank.papers) if (p.cid == c.cid && p.category == cat.type) count++;
            categories.add(map("type", cat.type, "name", cat.name, "count", count, "grade_enabled", cat.grade_enabled));
        }
        // the grade the user is in now, counted back from the exam year
        int index = 0;
        // Counts back from the last grade: grade index = last - (user's exam year - current exam
        // year), clamped to the list. With three grades and exam year 2025, a user of 2025 gets
        // index 2, 2026 gets 1, and 2030 gets 0. A non-numeric exam year gives index 0.
        if (u.examyear.matches("\\d+")) index = Math.max(0, Math.min(stage.grades.size() - 1, stage.grades.size() - 1 - (Integer.parseInt(u.examyear) - examYear())));
        List<Bank.Paper> recommended = recommendedPapers(c.cid, 0);
        return map("grades", stage.grades, "categories", categories, "default_grade", stage.grades.get(index).id,
                "recommendations", paperBriefs(recommended), "has_more", recommended.size() > PAPER_PAGE);
    }

    private Object paperRecommendations(Request r, State.User u) throws Fail {
        // fromid is the last recommendation_id shown. The next page starts below it.
        List<Bank.Paper> recommended = recommendedPapers(course(r).cid, opt(r, "fromid", 0));
        return map("recommendations", paperBriefs(recommended), "has_more", recommended.size() > PAPER_PAGE);
    }

    /** Recommended papers of a course after the cursor, highest recommendation_id first. */
    private List<Bank.Paper> recommendedPapers(int cid, int fromId) {
        List<Bank.Paper> list = new ArrayList<>();
        // Only papers with a positive recommendation_id are recommended.
        for (Bank.Paper p : bank.papers) if (p.cid == cid && p.recommendation_id > 0 && (fromId == 0 || p.recommendation_id < fromId)) list.add(p);
        list.sort(Comparator.comparingInt((Bank.Paper p) -> p.recommendation_id).reversed());
        return list;
    }

    private List<Object> paperBriefs(List<Bank.Paper> papers) {
        List<Object> list = new ArrayList<>();
        for (Bank.Paper p : papers.subList(0, Math.min(PAPER_PAGE, papers.size()))) {
            list.add(map("id", p.pid, "recommendation_id", p.recommendation_id, "name", p.name,
                    "type_name", bank.category(bank.course(p.cid), p.category).name, "type_id", p.category));
        }
        return list;
    }

    private Object paperList(Request r, State.User u) throws Fail {
        Bank.Course c = course(r);
        Bank.Category category = bank.category(c, num(need(r, "type")));
        if (category == null) throw new Fail(40011, "no paper category " + r.get("type"));
        int grade = opt(r, "grade", 0);
        List<Bank.Paper> papers = new ArrayList<>();
        for (Bank.Paper p : bank.papers) {
            // The grade filter applies only to grade-enabled categories, and grade 0 means all
            // grades.
            if (p.cid == c.cid && p.category == category.type && (!category.grade_enabled || grade == 0 || p.grade == grade)) papers.add(p);
        }
        // Papers are sorted by symbol ignoring case, then group, then pid, so papers of one group
        // are adjacent for the grouping loop.
        papers.sort(Comparator.comparing((Bank.Paper p) -> p.symbol.toUpperCase()).thenComparing(p -> p.group).thenComparingInt(p -> p.pid));
        List<Object> groups = new ArrayList<>();
        List<Object> current = null;
        Bank.Paper previous = null;
        for (Bank.Paper p : papers) {
            // A new group starts whenever the symbol or the group name differs from the previous
            // paper.
            if (previous == null || !previous.symbol.equals(p.symbol) || !previous.group.equals(p.group)) {
                current = new ArrayList<>();
                groups.add(map("symbol", p.symbol, "name", p.group, "papers", current));
            }
            current.add(map("id", p.pid, "name", p.name, "question_count", p.questions.size()));
            previous = p;
        }
        return map("papers", groups);
    }

    /** PaperQuestions: the paper's questions after q_num with the materials they use, optionally with a log's answers. */
    private Object paperQuestions(Request r, State.User u, boolean withAnswers) throws Fail {
        Bank.Paper paper = paper(r);
        Map<Integer, State.Detail> answers = null;
        if (withAnswers) {
            State.Log log = log(r, u);
            if (log.pid != paper.pid) throw new Fail(40011, "answer log is not of this paper");
            answers = answers(log);
        }
        Map<Integer, Integer> numbers = new HashMap<>();
        // Numbers cover the whole paper, so a material gap points at the question's paper-wide
        // number even when that question comes before q_num.
        for (int i = 0; i < paper.questions.size(); i++) numbers.put(paper.questions.get(i), i + 1);
        List<Object> questions = new ArrayList<>(), dataList = new ArrayList<>();
        Set<Integer> materials = new LinkedHashSet<>();
        for (int i = Math.max(opt(r, "q_num", 0), 0); i < paper.questions.size(); i++) {
            Bank.Question q = bank.question(paper.questions.get(i));
            Map<String, Object> m = question(q, i + 1, u);
            m.put("score", paper.score);
            answer(m, answers == null ? null : answers.get(q.id));
            questions.add(m);
            // Each material is sent once, when its first question on this page is reached.
            if (q.data_id > 0 && materials.add(q.data_id)) dataList.add(materialData(bank.material(q.data_id), numbers));
        }
        return map("question_count", paper.questions.size(), "paper_type", bank.category(bank.course(paper.cid), paper.category).name,
                "data_list", dataList, "questions", questions);
    }

    // ---- daily recommendations, comments, likes ----

    /** Enabled recommendations of a course, oldest first. */
    private List<Bank.Recommendation> enabledRecommendations(int cid) {
        List<Bank.Recommendation> list = new ArrayList<>();
        // A recommendation is visible once its enable_time, in epoch seconds, has passed.
        for (Bank.Recommendation rec : bank.recommendations) if (rec.cid == cid && rec.enable_time <= now()) list.add(rec);
        list.sort(Comparator.comparingLong((Bank.Recommendation rec) -> rec.enable_time).thenComparingInt(rec -> rec.drid));
        return list;
    }

    private Bank.Recommendation latestRecommendation(int cid) {
        List<Bank.Recommendation> list = enabledRecommendations(cid);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private Object recommendation(Request r, State.User u) throws Fail {
        Bank.Recommendation rec;
        if (!empty(r.get("drid"))) {
            rec = bank.recommendation(num(r.get("drid")));
            if (rec == null) throw new Fail(40011, "no recommendation " + r.get("drid"));
        } else {
            // Without a drid, the course's latest enabled recommendation is used. cid is then
            // required.
            rec = latestRecommendation(num(need(r, "cid")));
        }
        if (rec == null) {
            // A course with no enabled recommendation gets an empty shell with drid 0.
            return map("drid", 0, "cid", num(r.get("cid")), "items", new ArrayList<>(), "prev", new ArrayList<>(), "next", new ArrayList<>());
        }
        List<Bank.Recommendation> same = enabledRecommendations(rec.cid);
        // index is -1 for a recommendation opened by drid that is not enabled yet. Then both prev
        // and next stay empty.
        int index = same.indexOf(rec);
        List<Object> items = new ArrayList<>();
        for (Bank.Item item : rec.items) {
            List<Object> options = new ArrayList<>();
            for (int i = 0; item.options != null && i < item.options.size(); i++) {
                // An option is marked correct when its letter equals the item's answer.
                options.add(map("symbol", LETTERS[i], "content", segments(item.options.get(i)), "correct", LETTERS[i].equals(item.answer) ? 1 : 0));
            }
            items.add(map("name", item.name, "content", segments(item.content), "is_expanded", item.is_expanded,
                    "should_show_answer", item.should_show_answer, "options", options));
        }
        int favorites = 0, likes = 0;
        for (State.Favorite f : st.favorites) if (f.drid == rec.drid) favorites++;
        // Likes are stored as "uid:drid". The colon in the suffix keeps drid 5 from matching
        // "3:15".
        for (String like : st.likes) if (like.endsWith(":" + rec.drid)) likes++;
        return map("drid", rec.drid, "cid", rec.cid, "title", rec.title, "summary", rec.summary, "author", rec.author,
                "author_title", rec.author_title, "avatar", url(r, rec.avatar), "audio_src", url(r, rec.audio), "enable_time", rec.enable_time,
                "favorite", favorite(u.uid, 0, rec.drid) != null, "favorite_num", favorites,
                "liked", st.likes.contains(u.uid + ":" + rec.drid), "liked_number", likes, "items", items,
                "prev", index > 0 ? List.of(brief(same.get(index - 1))) : List.of(),
                "next", index >= 0 && index < same.size() - 1 ? List.of(brief(same.get(index + 1))) : List.of());
    }

    private static Map<String, Object> brief(Bank.Recommendation rec) {
        return map("drid", rec.drid, "title", rec.title, "approval_no", rec.approval_no, "author", rec.author, "enable_time", rec.enable_time);
    }

    /** RecommendList: newest first, continuing after the (last_enable_time, fromid) cursor. */
    private Object recommendationList(Request r, State.User u) throws Fail {
        int cid = num(need(r, "cid")), fromId = opt(r, "fromid", 0);
        long lastTime = empty(r.get("last_enable_time")) ? 0 : lnum(r.get("last_enable_time"));
        List<Bank.Recommendation> rest = new ArrayList<>();
        List<Bank.Recommendation> all = enabledRecommendations(cid);
        for (int i = all.size() - 1; i >= 0; i--) {
            Bank.Recommendation rec = all.get(i);
            // Walks from newest to oldest. Without fromid everything is taken. Otherwise the walk
            // continues strictly after the (enable_time, drid) cursor: a cursor at time 100 and
            // drid 7 keeps earlier times, plus time 100 with drid below 7.
            if (fromId == 0 || rec.enable_time < lastTime || rec.enable_time == lastTime && rec.drid < fromId) rest.add(rec);
        }
        List<Bank.Recommendation> page = rest.subList(0, Math.min(RECOMMEND_PAGE, rest.size()));
        List<Object> items = new ArrayList<>();
        for (Bank.Recommendation rec : page) items.add(brief(rec));
        Bank.Recommendation last = page.isEmpty() ? null : page.get(page.size() - 1);
        // On an empty page the cursor is echoed back unchanged.
        return map("cid", cid, "has_more", rest.size() > page.size(), "lastid", last != null ? last.drid : fromId,
                "last_enable_time", last != null ? last.enable_time : lastTime, "item", items);
    }

    private Bank.Recommendation destination(Request r) throws Fail {
        Bank.Recommendation rec = bank.recommendation(num(need(r, "destid")));
        if (rec == null) throw new Fail(40011, "no recommendation " + r.get("destid"));
        return rec;
    }

    private Object comments(Request r, State.User u) throws Fail {
        Bank.Recommendation rec = destination(r);
        int fromId = opt(r, "fromid", 0);
        List<State.Comment> all = new ArrayList<>(), rest = new ArrayList<>();
        // Comments are prepended, so the list is newest first. fromid then keeps only ids below
        // it.
        for (State.Comment c : st.comments) if (c.drid == rec.drid) all.add(0, c);
        for (State.Comment c : all) if (fromId == 0 || c.id < fromId) rest.add(c);
        List<State.Comment> page = rest.subList(0, Math.min(COMMENT_PAGE, rest.size()));
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault());
        List<Object> items = new ArrayList<>();
        for (State.Comment c : page) {
            State.User author = st.users.get(c.uid);
            // created is epoch seconds, shown in the server's time zone.
            items.add(map("nickname", author.nickname, "dt", format.format(Instant.ofEpochSecond(c.created)), "avator", author.avatar,
                    "title", author.examyear.isEmpty() ? "" : author.examyear + "届考生", "province", author.province, "content", c.content));
        }
        return map("destid", rec.drid, "total", all.size(), "has_more", rest.size() > page.size(),
                "lastid", page.isEmpty() ? fromId : page.get(page.size() - 1).id, "item", items);
    }

    private Object publishComment(Request r, State.User u) throws Fail {
        Bank.Recommendation rec = destination(r);
        State.Comment c = new State.Comment();
        c.id = st.nextId();
        c.uid = u.uid;
        c.drid = rec.drid;
        c.content = need(r, "content");
        c.created = now();
        st.comments.add(c);
        return new JsonObject();
    }

    private Object like(Request r, State.User u) throws Fail {
        st.likes.add(u.uid + ":" + destination(r).drid);
        return new JsonObject();
    }

    // ---- feedback chat ----

    private Object feedback(Request r, State.User u) throws Fail {
        String text = need(r, "data");
        // The limit counts UTF-16 chars of the raw, untrimmed text.
        if (text.length() > 200) throw new Fail(40011, "feedback longer than 200");
        addFeedback(u.uid, true, text, 0);
        return new JsonObject();
    }

    private State.Feedback addFeedback(int uid, boolean fromUser, String content, int qid) {
        State.Feedback f = new State.Feedback();
        f.fid = st.nextId();
        f.uid = uid;
        f.fromUser = fromUser;
        f.content = content;
        f.qid = qid;
        f.created = now();
        st.feedback.add(f);
        return f;
    }

    /** ChatData: the user's messages newest first, before prev_fid. */
    private Object feedbackList(Request r, State.User u) throws Fail {
        int length = opt(r, "length", 10);
        long prev = empty(r.get("prev_fid")) ? Long.MAX_VALUE : lnum(r.get("prev_fid"));
        List<Object> data = new ArrayList<>();
        long min = 0;
        // Walks the user's messages from newest to oldest. min ends as the user's oldest fid
        // overall, not the oldest on this page.
        for (int i = st.feedback.size() - 1; i >= 0; i--) {
            State.Feedback f = st.feedback.get(i);
            if (f.uid != u.uid) continue;
            min = f.fid;
            // Only fids below prev_fid count, up to length of them.
            if (f.fid < prev && data.size() < length) data.add(chat(f));
        }
        return map("min_id", min, "data", data);
    }

    private Map<String, Object> chat(State.Feedback f) {
        Map<String, Object> m = map("fid", "" + f.fid, "created", f.created, "from_user", f.fromUser, "content", f.content, "responder", f.responder);
        if (f.qid > 0) {
            Bank.Question q = bank.question(f.qid);
            String title = plain(q.title);
            m.put("qid", "" + q.id);
            // The preview is the plain title, with the question source when the title is empty. A
            // title longer than 15 chars is cut to 15 and an ellipsis is added.
            m.put("question", title.isEmpty() ? q.source : title.length() > 15 ? title.substring(0, 15) + "…" : title);
            m.put("course", bank.course(q.cid).title);
        }
        // Without link text, the URL itself is shown as the link's text.
        if (f.linkUrl != null) m.put("link", map("url", f.linkUrl, "text", f.linkText != null ? f.linkText : f.linkUrl));
        return m;
    }

    private Object feedbackRead(Request r, State.User u) throws Fail {
        // Keeps the highest fid read so far. Reading an older message never lowers the mark.
        st.readFid.merge(u.uid, lnum(need(r, "fid")), Math::max);
        return new JsonObject();
    }

    private int unread(int uid) {
        int n = 0;
        // Unread means a staff message (not from the user) above the read mark. A user with no
        // mark counts from 0.
        for (State.Feedback f : st.feedback) if (f.uid == uid && !f.fromUser && f.fid > st.readFid.getOrDefault(uid, 0L)) n++;
        return n;
    }

    /** A question error report ("1-2-": the checked reasons); it shows in the chat as the user's message. */
    private Object reportQuestion(Request r, State.User u) throws Fail {
        Bank.Question q = bank.question(num(need(r, "qid")));
        if (q == null) throw new Fail(40011, "no question " + r.get("qid"));
        String type = need(r, "error_type");
        // One or more digit codes, each followed by "-". split drops the trailing empty piece, so
        // "1-2-" gives codes 1 and 2.
        if (!type.matches("(\\d+-)+")) throw new Fail(40011, "error_type must look like 1-2-");
        List<String> reasons = new ArrayList<>();
        // A code that is not in the bank's table is shown as the code itself.
        for (String code : type.split("-")) reasons.add(bank.error_types.getOrDefault(code, code));
        String desc = r.get("error_desc");
        addFeedback(u.uid, true, "题目纠错：" + String.join("、", reasons) + (empty(desc) ? "" : "，" + desc.trim()), q.id);
        return new JsonObject();
    }

    /** Stand-in for the staff's replies (pushed through LeanCloud in production): uid, content, [link_url, link_text, qid, responder]. */
    private Object staffReply(Request r, State.User ignored) throws Fail {
        State.User u = st.users.get(num(need(r, "uid")));
        if (u == null) throw new Fail(40011, "no user " + r.get("uid"));
        int qid = opt(r, "qid", 0);
        if (qid > 0 && bank.question(qid) == null) throw new Fail(40011, "no question " + qid);
        State.Feedback f = addFeedback(u.uid, false, need(r, "content"), qid);
        // responder falls back to a fixed default name. link_text may stay null, and chat then
        // shows the URL.
        f.responder = empty(r.get("responder")) ? "题库小助手" : r.get("responder");
        f.linkUrl = empty(r.get("link_url")) ? null : r.get("link_url");
        f.linkText = r.get("link_text");
        return map("fid", "" + f.fid);
    }

    // ---- ranking and statistics ----

    /** {uid, correct answers in [from, to)} for the users sharing the user's school stage and province, best first. */
    private List<int[]> ranking(State.User u, long from, long to) {
        Map<Integer, Integer> scores = new HashMap<>();
        for (State.Detail d : st.details) {
            State.User x = st.users.get(d.uid);
            // Only graded correct answers inside [from, to) count, and only from users with the
            // same sid and province as the caller, an empty province included.
            if (Boolean.TRUE.equals(d.correct) && d.created >= from && d.created < to && x.sid.equals(u.sid) && x.province.equals(u.province)) {
                scores.merge(d.uid, 1, Integer::sum);
            }
        }
        List<int[]> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : scores.entrySet()) list.add(new int[]{e.getKey(), e.getValue()});
        // Highest score first, with ties broken by the lower uid.
        list.sort(Comparator.comparingInt((int[] e) -> -e[1]).thenComparingInt(e -> e[0]));
        return list;
    }

    private Object rank(Request r, State.User u) {
        LocalDate today = LocalDate.now();
        // The week runs from the start of the day six days ago to the start of tomorrow, which is
        // seven local days including today.
        List<int[]> ranked = ranking(u, startOf(today.minusDays(6)), startOf(today.plusDays(1)));
        List<Object> list = new ArrayList<>();
        // A caller with no correct answers in the window keeps rank 0 and score 0.
        Map<String, Object> me = rankInfo(u, 0, 0);
        for (int i = 0; i < ranked.size(); i++) {
            State.User x = st.users.get(ranked.get(i)[0]);
            if (i < RANK_SIZE) list.add(rankInfo(x, i + 1, ranked.get(i)[1]));
            // Users come from the same st.users map, so the identity comparison finds the caller.
            if (x == u) me = rankInfo(u, i + 1, ranked.get(i)[1]);
        }
        String title = (u.province.isEmpty() ? "全国" : u.province) + (middle(u) ? "中考" : "高考") + "本周排行";
        return map("rank_type", "week", "rank_title", title, "rank_date", today.toString(), "rank_me", me, "rank_list", list);
    }

    private static Map<String, Object> rankInfo(State.User u, int rank, int score) {
        return map("userId", u.uid, "userName", u.nickname, "avatar", u.avatar, "rankNum", rank, "scoreNum", score);
    }

    /** UserStatData for one course (cid 0: all): counts, correct rates, yesterday's rank and 14-day charts. */
    private Object answerStat(Request r, State.User u) throws Fail {
        int cid = opt(r, "cid", 0);
        if (cid != 0 && bank.course(cid) == null) throw new Fail(40011, "no course " + cid);
        LocalDate today = LocalDate.now();
        Map<LocalDate, int[]> perDay = new TreeMap<>();
        // Keeps the fourteen days ending today, with {answered, graded, correct} per day.
        for (int i = 13; i >= 0; i--) perDay.put(today.minusDays(i), new int[3]);
        int[] all = new int[3];
        for (State.Detail d : done(u.uid)) {
            if (cid != 0 && bank.question(d.qid).cid != cid) continue;
            // Each answer counts in the total and, when its day is in the window, in that day.
            // Older days give null from perDay and are skipped.
            for (int[] n : Arrays.asList(all, perDay.get(day(d.created)))) {
                if (n == null) continue;
                n[0]++;
                if (d.correct != null) n[1]++;
                if (Boolean.TRUE.equals(d.correct)) n[2]++;
            }
        }
        List<Object> doChart = new ArrayList<>(), rateChart = new ArrayList<>();
        for (Map.Entry<LocalDate, int[]> e : perDay.entrySet()) {
            doChart.add(map("x", e.getKey().toString(), "y", e.getValue()[0]));
            rateChart.add(map("x", e.getKey().toString(), "y", rate(e.getValue())));
        }
        String yesterdayRank = "-";
        List<int[]> ranked = ranking(u, startOf(today.minusDays(1)), startOf(today));
        // Yesterday's rank is 1-based, or "-" when the caller scored nothing yesterday.
        for (int i = 0; i < ranked.size(); i++) if (ranked.get(i)[0] == u.uid) yesterdayRank = "" + (i + 1);
        return map("all_do_number", "" + all[0], "today_do_number", "" + perDay.get(today)[0],
                "yestoday_do_number", "" + perDay.get(today.minusDays(1))[0], "yestoday_rank", yesterdayRank,
                "avg_correct_rate", rate(all), "today_correct_rate", rate(perDay.get(today)),
                "do_chart", doChart, "correct_rate_chart", rateChart);
    }

    /** Percent correct of {answered, graded, correct}. */
    private static int rate(int[] n) {
        // Floored percent. 2 correct of 3 graded gives 66.
        return n[1] == 0 ? 0 : n[2] * 100 / n[1];
    }

    // ---- photo search stand-in and static files ----

    byte[] file(String name) {
        byte[] file = files.get(name);
        // Generated files take precedence over uploads that have the same name.
        return file != null ? file : st.uploads.get(name);
    }

    /** The OCR service stand-in: keeps the picture and answers the url of its search page. */
    JsonObject ocr(Request r) {
        JsonObject reply = new JsonObject();
        byte[] picture = r.files.get("picture");
        if (picture == null) {
            reply.addProperty("error", "picture is required");
            return reply;
        }
        long id = st.nextId();
        // The picture is kept under "ocr/<id>", which is also the name the search page's img tag
        // asks /static/ for.
        st.uploads.put("ocr/" + id, picture);
        reply.addProperty("url", r.base + "/ocr/page/" + id);
        return reply;
    }

    /** The search page: the uploaded picture, a text box, and the bank questions containing the text. */
    String searchPage(String id, String text) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>拍照搜题</title></head><body>");
        if (st.uploads.containsKey("ocr/" + id)) html.append("<img src=\"/static/ocr/").append(escape(id)).append("\" style=\"max-width:100%\">");
        html.append("<form method=\"get\"><input name=\"q\" value=\"").append(escape(text == null ? "" : text))
                .append("\" placeholder=\"输入题目中的文字\"><button type=\"submit\">搜索</button></form>");
        if (!empty(text)) {
            int found = 0;
            for (Bank.Question q : bank.questions) {
                StringBuilder all = new StringBuilder(plain(q.title));
                for (JsonElement option : q.options) all.append(' ').append(plain(option));
                Bank.Material mat = bank.material(q.data_id);
                if (mat != null) all.append(' ').append(plain(mat.content));
                // Substring match of the trimmed text against the question's plain title, options
                // and material text. Case is significant.
                if (!all.toString().contains(text.trim())) continue;
                found++;
                html.append("<div><p>").append(escape(plain(q.title))).append("</p><ol type=\"A\">");
                for (JsonElement option : q.options) html.append("<li>").append(escape(plain(option))).append("</li>");
                html.append("</ol><p>答案：").append(escape(plain(q.answer))).append("</p><p>解析：").append(escape(plain(q.explain))).append("</p></div>");
            }
            if (found == 0) html.append("<p>没有找到相关题目</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String s) {
        // & is replaced first, so the & of the entities added afterwards is not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A WAV file (8 kHz, 8-bit mono) of a 440 Hz tone lasting the given seconds. */
    private static byte[] wav(int seconds) {
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header: RIFF size 36 + n, a 16-byte fmt chunk with PCM (1), one channel, 8000
        // Hz, 8000 bytes per second, block align 1 and 8 bits, then a data chunk of n bytes.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        // 8-bit PCM is unsigned, so samples swing by 60 around 128. Two seconds give 16000 samples
        // and a 16044-byte file.
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        return b.array();
    }

    // ---- derived state ----

    /** The user's answered details (a selection was made), oldest first. */
    private List<State.Detail> done(int uid) {
        List<State.Detail> list = new ArrayList<>();
        // Every answered detail, repeats included. A question answered twice appears twice.
        for (State.Detail d : st.details) if (d.uid == uid && !d.selected.isEmpty()) list.add(d);
        return list;
    }

    private Progress progress(int uid) {
        Progress p = new Progress();
        for (State.Detail d : st.details) {
            if (d.uid != uid) continue;
            if (!d.selected.isEmpty()) p.answered.add(d.qid);
            // Details are read in stored order, so the last graded answer wins. An ungraded answer
            // leaves the earlier grade in place.
            if (d.correct != null) p.latest.put(d.qid, d.correct);
            // a wrong answer enters the error book until it is removed; a later wrong answer enters it again
            if (Boolean.FALSE.equals(d.correct)) {
                // Order matters. A removed wrong answer deletes the entry, and a later unremoved
                // one puts it back. Wrong, removed, wrong again ends in the book.
                if (d.removed) p.errors.remove(d.qid);
                else p.errors.put(d.qid, d);
            }
        }
        return p;
    }

    /** {answered, correct now, total} over the questions. */
    private static int[] counts(Progress p, Collection<Bank.Question> qs) {
        int[] n = {0, 0, qs.size()};
        for (Bank.Question q : qs) {
            if (p.answered.contains(q.id)) n[0]++;
            // Correct now means the latest grade is true, so a question answered right and then
            // wrong does not count.
            if (Boolean.TRUE.equals(p.latest.get(q.id))) n[1]++;
        }
        return n;
    }

    private static int errorCount(Progress p, Collection<Bank.Question> qs) {
        int n = 0;
        for (Bank.Question q : qs) if (p.errors.containsKey(q.id)) n++;
        return n;
    }

    /** round(correct rate x 5) of {answered, correct, ...}. */
    private static int lemon(int[] n) {
        // Rounds five times the correct rate. 3 of 4 gives round(3.75) = 4, and no answers gives
        // 0.
        return n[0] == 0 ? 0 : Math.round(n[1] * 5f / n[0]);
    }

    /** {graded, correct} of one log. */
    private int[] logCounts(State.Log log) {
        int[] n = {0, 0};
        for (State.Detail d : st.details) {
            if (d.logId != log.id || d.correct == null) continue;
            n[0]++;
            if (d.correct) n[1]++;
        }
        return n;
    }

    private Map<Integer, State.Detail> answers(State.Log log) {
        Map<Integer, State.Detail> map = new HashMap<>();
        // If a log had the same question twice, the later detail overwrites the earlier one.
        for (State.Detail d : st.details) if (d.logId == log.id) map.put(d.qid, d);
        return map;
    }

    private State.Log lastLog(int uid) {
        State.Log last = null;
        // The last matching log in stored order, or null for a user without logs.
        for (State.Log l : st.logs) if (l.uid == uid) last = l;
        return last;
    }

    private List<State.Favorite> favorites(int uid) {
        List<State.Favorite> list = new ArrayList<>();
        for (State.Favorite f : st.favorites) if (f.uid == uid) list.add(f);
        return list;
    }

    private State.Favorite favorite(int uid, int qid, int drid) {
        // Both ids must match exactly, following the (qid, 0) and (0, drid) key rule of
        // favorite().
        for (State.Favorite f : st.favorites) if (f.uid == uid && f.qid == qid && f.drid == drid) return f;
        return null;
    }

    // ---- parameters ----

    private Bank.Course course(Request r) throws Fail {
        Bank.Course c = bank.course(num(need(r, "cid")));
        if (c == null) throw new Fail(40011, "no course " + r.get("cid"));
        return c;
    }

    private Bank.Paper paper(Request r) throws Fail {
        Bank.Paper p = bank.paper(num(need(r, "pid")));
        if (p == null) throw new Fail(40011, "no paper " + r.get("pid"));
        return p;
    }

    private State.Log log(Request r, State.User u) throws Fail {
        long id = lnum(need(r, "answer_log_id"));
        for (State.Log l : st.logs) if (l.id == id && l.uid == u.uid) return l;
        throw new Fail(40011, "no answer log " + id);
    }

    /** Absent, blank or "null" (the client sometimes sends the text null). */
    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || s.trim().equals("null");
    }

    private static String need(Request r, String key) throws Fail {
        String v = r.get(key);
        if (empty(v)) throw new Fail(40010, "missing parameter " + key);
        // The value is returned trimmed.
        return v.trim();
    }

    private static int opt(Request r, String key, int fallback) throws Fail {
        return empty(r.get(key)) ? fallback : num(r.get(key));
    }

    private static int num(String s) throws Fail {
        try {
            // Surrounding spaces are allowed. Text, and numbers outside the int range, become
            // 40011.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(40011, "not a number: " + s);
        }
    }

    private static long lnum(String s) throws Fail {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(40011, "not a number: " + s);
        }
    }

    /** An id inside the submitted JSON; 0 when absent or not a number. */
    private static int lenient(String s) {
        // Only plain digits are accepted, so "-3" and "3a" give 0. A digit string beyond the int
        // range makes parseInt throw NumberFormatException, which is not a Fail.
        return s != null && s.trim().matches("\\d+") ? Integer.parseInt(s.trim()) : 0;
    }

    private static String field(JsonElement e, String key) {
        JsonElement v = e.isJsonObject() ? e.getAsJsonObject().get(key) : null;
        // A number or a string both come back as text. Arrays, objects, JSON null and a missing
        // key give null.
        return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
    }

    // ---- small helpers ----

    private static long now() {
        // Epoch seconds. All created and enable_time values in this file use this unit.
        return System.currentTimeMillis() / 1000;
    }

    private static LocalDate day(long seconds) {
        // Calendar days follow the server's default time zone, as startOf does.
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static long startOf(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static String url(Request r, String file) {
        // A null or empty file name gives "" instead of a URL.
        return file == null || file.isEmpty() ? "" : r.base + "/static/" + file;
    }

    private static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            // Lowercase hex, two digits per byte. The sign check ignores case anyway.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-1, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** Text as segments: a plain string is one "normal" segment. */
    private static JsonArray segments(JsonElement text) {
        JsonArray out = new JsonArray();
        if (text == null || text.isJsonNull()) return out;
        if (text.isJsonPrimitive()) {
            // An empty string gives no segment.
            if (!text.getAsString().isEmpty()) out.add(segment(text.getAsString()));
            return out;
        }
        // A string element becomes a normal segment. A segment object is copied as it is.
        for (JsonElement e : text.getAsJsonArray()) out.add(e.isJsonPrimitive() ? segment(e.getAsString()) : e.deepCopy());
        return out;
    }

    private static JsonObject segment(String value) {
        JsonObject s = new JsonObject();
        s.addProperty("type", "normal");
        s.addProperty("value", value);
        return s;
    }

    private static String plain(JsonElement text) {
        StringBuilder out = new StringBuilder();
        // Joins the value of every segment, dropping their types.
        for (JsonElement e : segments(text)) out.append(e.getAsJsonObject().get("value").getAsString());
        return out.toString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Takes alternating keys and values. A LinkedHashMap keeps the JSON keys in the order
        // given.
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
