package com.jalsaza.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fixed content, read from bank.json on the class path. Field names follow the file. Text
 * fields (title, answer, explain, option and item content) are either a plain string or an array
 * of text segments ({"type":"normal","value":"..."}).
 */
final class Bank {
    static final class Course {
        int cid;
        String title;
        String stage;
        String bac;
    }

    static final class Outline {
        int oid;
        int cid;
        int parent;
        String title;
        String icon;
    }

    static final class Book {
        int bookid;
        int cid;
        String group;
        String name;
        String cover;
        List<Integer> outlines;
    }

    /** Shared reading text; a segment with "blank": k is the gap of the k-th question of the material. */
    static final class Material {
        int data_id;
        int data_type;
        JsonArray content;
    }

    static final class Question {
        int id;
        int cid;
        int data_id;
        int choice;
        List<Integer> oids;
        JsonElement title;
        List<JsonElement> options;
        JsonElement answer;
        JsonElement explain;
        String source;
    }

    static final class Paper {
        int pid;
        int cid;
        int category;
        int grade;
        int recommendation_id;
        int score;
        String name;
        String group;
        String symbol;
        List<Integer> questions;
    }

    static final class Grade {
        int id;
        String name;
    }

    static final class Category {
        int type;
        String name;
        boolean grade_enabled;
    }

    static final class Stage {
        List<Grade> grades;
        List<Category> categories;
    }

    static final class Item {
        String name;
        JsonElement content;
        int is_expanded;
        int should_show_answer;
        List<JsonElement> options;
        String answer;
    }

    static final class Recommendation {
        int drid;
        int cid;
        int approval_no;
        long enable_time;
        String title;
        String summary;
        String author;
        String author_title;
        String avatar;
        String audio;
        String link;
        List<Item> items;
    }

    static final class Banner {
        int cid;
        String link;
        String background;
    }

    String feedback_message;
    String suffix_if_correct;
    String suffix_if_error;
    Map<String, String> error_types;
    Map<String, String> images;
    /** Recommendation audio: file name to length in seconds (a tone). */
    Map<String, Integer> sounds;
    List<String> provinces;
    List<String> splash_images;
    List<Banner> banners;
    List<Course> courses;
    Map<String, Stage> stages;
    List<Outline> outlines;
    List<Book> books;
    List<Material> materials;
    List<Question> questions;
    List<Paper> papers;
    List<Recommendation> recommendations;

    static Bank load() throws IOException {
        try (Reader in = new InputStreamReader(Bank.class.getResourceAsStream("/bank.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Bank.class);
        }
    }

    Course course(int cid) {
        for (Course c : courses) if (c.cid == cid) return c;
        return null;
    }

    Outline outline(int oid) {
        for (Outline o : outlines) if (o.oid == oid) return o;
        return null;
    }

    Book book(int bookid) {
        for (Book b : books) if (b.bookid == bookid) return b;
        return null;
    }

    Material material(int dataId) {
        for (Material m : materials) if (m.data_id == dataId) return m;
        return null;
    }

    Question question(int id) {
        for (Question q : questions) if (q.id == id) return q;
        return null;
    }

    Paper paper(int pid) {
        for (Paper p : papers) if (p.pid == pid) return p;
        return null;
    }

    Recommendation recommendation(int drid) {
        for (Recommendation r : recommendations) if (r.drid == drid) return r;
        return null;
    }

    Category category(Course course, int type) {
        for (Category c : stages.get(course.stage).categories) if (c.type == type) return c;
        return null;
    }

    Banner banner(int cid) {
        Banner found = null;
        for (Banner b : banners) if (b.cid == cid || (b.cid == 0 && found == null)) found = b;
        return found;
    }

    /** Outlines of a course under a parent; parent 0 gives the top level. */
    List<Outline> children(int cid, int parent) {
        List<Outline> list = new ArrayList<>();
        for (Outline o : outlines) if (o.cid == cid && o.parent == parent) list.add(o);
        return list;
    }

    Set<Integer> subtree(Outline root) {
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(root.oid);
        for (Outline child : children(root.cid, root.oid)) ids.addAll(subtree(child));
        return ids;
    }

    /** The outline and its parents, nearest first. */
    List<Outline> withAncestors(int oid) {
        List<Outline> list = new ArrayList<>();
        for (Outline o = outline(oid); o != null; o = outline(o.parent)) list.add(o);
        return list;
    }

    /** Questions filed under any of the outlines, of the type (choice / no_choice; anything else means both), in id order. */
    List<Question> questionsIn(Collection<Integer> oids, String type) {
        List<Question> list = new ArrayList<>();
        for (Question q : questions) {
            boolean typeOk = "choice".equals(type) ? q.choice == 1 : !"no_choice".equals(type) || q.choice == 0;
            if (typeOk && q.oids.stream().anyMatch(oids::contains)) list.add(q);
        }
        return list;
    }

    List<Question> ofMaterial(int dataId) {
        List<Question> list = new ArrayList<>();
        for (Question q : questions) if (q.data_id == dataId) list.add(q);
        return list;
    }
}
