/*
 * Holds home screen state: the active course type, the selected book id, whether the course-type
 * hint and sync are on, and the HomeInfo content. setCourse_type stores any int unchecked, though
 * the class defines only two course type values.
 */
package com.jalsaza.qb.entity.home;

public class HomePage {

    /**
     * Default course type; COURSE_TYPE_SYNCH is the only other named value.
     */
    public static final int COURSE_TYPE_EXAM = 0;
    public static final int COURSE_TYPE_SYNCH = 1;

    private int course_type = COURSE_TYPE_EXAM;
    private int selected_book_id = 0;
    private boolean show_course_type_hint = false;
    /**
     * Sync starts enabled while the course-type hint starts hidden.
     */
    private boolean syncenabled = true;
    private HomeInfo info = null;

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public int getSelected_book_id() {
        return selected_book_id;
    }

    public void setSelected_book_id(int selected_book_id) {
        this.selected_book_id = selected_book_id;
    }

    public boolean isShow_course_type_hint() {
        return show_course_type_hint;
    }

    public void setShow_course_type_hint(boolean show_course_type_hint) {
        this.show_course_type_hint = show_course_type_hint;
    }

    public boolean isSyncenabled() {
        return syncenabled;
    }

    public void setSyncenabled(boolean syncenabled) {
        this.syncenabled = syncenabled;
    }

    public HomeInfo getInfo() {
        return info;
    }

    public void setInfo(HomeInfo info) {
        this.info = info;
    }
}
