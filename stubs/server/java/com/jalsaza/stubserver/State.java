package com.jalsaza.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server learns while it runs, kept in memory. Requests are handled one at a time
 * on the server thread, so nothing here is synchronized.
 */
final class State {
    static final class User {
        int uid;
        String site;
        String authUid;
        String nickname;
        String avatar = "";
        String sex = "";
        String province = "";
        String examyear = "";
        String sid = "";
        String bac = "";
    }

    /** One submitted set of answers; its id is the answer_log_id / user_answer_log_id. */
    static final class Log {
        long id;
        int uid;
        String type;
        String qtype;
        int cid;
        int oid;
        int pid;
        int spend;
        long created;
        final List<Integer> qids = new ArrayList<>();
    }

    /** One answered question; its id is the uadid. correct is null for ungraded answers. */
    static final class Detail {
        long id;
        long logId;
        int uid;
        int qid;
        int spend;
        String selected;
        Boolean correct;
        long created;
        boolean removed;
    }

    static final class Favorite {
        long fid;
        int uid;
        int qid;
        int drid;
        long created;
    }

    static final class Comment {
        long id;
        int uid;
        int drid;
        String content;
        long created;
    }

    static final class Feedback {
        long fid;
        int uid;
        int qid;
        boolean fromUser;
        String content;
        String responder;
        String linkUrl;
        String linkText;
        long created;
    }

    /** Per user and course: exam (0) or sync (1) mode, the chosen book, and whether the mode hint was shown. */
    static final class CourseSetting {
        int type;
        int bookId;
        boolean hintShown;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tickets = new HashMap<>();
    final Set<String> oldTickets = new HashSet<>();
    final Map<String, CourseSetting> courseSettings = new HashMap<>();
    final List<Log> logs = new ArrayList<>();
    final List<Detail> details = new ArrayList<>();
    final List<Favorite> favorites = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final Set<String> likes = new HashSet<>();
    final List<Feedback> feedback = new ArrayList<>();
    final Map<Integer, Long> readFid = new HashMap<>();
    /** Uploaded avatars and photo-search pictures, served under /static/ by name. */
    final Map<String, byte[]> uploads = new HashMap<>();
    private long sequence;

    /** One increasing sequence for every kind of id, so cursors can compare them. */
    long nextId() {
        return ++sequence;
    }
}
