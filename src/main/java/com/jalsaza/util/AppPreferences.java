/*
 * Typed getters and setters over one SharedPreferences store, whose file name the caller passes to
 * the constructor. Every setter writes through a single Editor created once in the constructor and
 * then calls commit, so each change is written before the call returns; the boolean result of
 * commit is ignored. Getters read straight from the store and return a fixed default when a key is
 * absent, mostly the empty string, so an unset value and a stored empty string look the same.
 */
package com.jalsaza.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {
    /**
     * Public, so other code can use the store and editor directly with keys of its own; anything
     * put on editor reaches the store only at the next commit.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public AppPreferences(Context context, String storeKey) {
        // MODE_PRIVATE keeps the file to this app; instances made with the same storeKey read and
        // write the same store.
        prefs = context.getSharedPreferences(storeKey, Context.MODE_PRIVATE);
        // One Editor serves every setter, so a put left uncommitted by outside code is written by
        // whichever setter commits next.
        editor = prefs.edit();
    }

    public final String getDeviceId() {
        // The default argument is evaluated on every call, even when device_id_key is stored; when
        // the key is absent that value is returned but not saved.
        return prefs.getString("device_id_key",
                CommonUtils.getDeviceInfo());
    }

    public final void setNickname(String nickname) {
        editor.putString("nickname", nickname);
        editor.commit();
    }

    public final String getNickname() {
        // Like most getters here, absence and a stored empty string both yield "", so callers
        // cannot tell an unset nickname from a blank one.
        return prefs.getString("nickname", "");
    }

    public final void setLoggedIn() {
        editor.putBoolean("login", true);
        editor.commit();
    }

    public final String getTicket() {
        return prefs.getString("ticket", "");
    }

    public final void setImageUri(String imaguri) {
        editor.putString("imaguri", imaguri);
        editor.commit();
    }

    public final String getImageUri() {
        return prefs.getString("imaguri", "");
    }

    public final String getUserSubjectValue() {
        return prefs.getString("user_subject_value", "");
    }

    public final void setUserSubjectValue(String user_subject_trans) {
        editor.putString("user_subject_value", user_subject_trans);
        editor.commit();
    }

    public final String getSubject() {
        return prefs.getString("subject", "");
    }

    public final void setSubject(String subject) {
        editor.putString("subject", subject);
        editor.commit();
    }

    public final void setSex(String sex) {
        editor.putString("sex", sex);
        editor.commit();
    }

    public final String getSex() {
        return prefs.getString("sex", "");
    }

    public final String getMiddleOrHeight() {
        // Getter and setter share the key "MiddleOrHeigh"; changing it, in one place or in both,
        // leaves values already saved under this name unread.
        return prefs.getString("MiddleOrHeigh", "");
    }

    public final void setMiddleOrHeight(String middleOrHeight) {
        editor.putString("MiddleOrHeigh", middleOrHeight);
        editor.commit();
    }

    public final void setYear(String year) {
        editor.putString("year", year);
        editor.commit();
    }

    public final String getYear() {
        return prefs.getString("year", "");
    }

    public final void setWhere(String where) {
        editor.putString("where", where);
        editor.commit();
    }

    public final String getWhere() {
        return prefs.getString("where", "");
    }

    public final String getMainUrl() {
        return prefs.getString("mainurl", "");
    }

    /**
     * The test question API; the default is the stub API server on this machine.
     */
    public final String getTestUrl() {
        // Once "testurl" holds a value, for example one written through putString, that value
        // replaces this default; the same holds for "ocrurl" and "testapiurl" below.
        return prefs.getString("testurl", "http://127.0.0.1:8080/testapi/question");
    }

    /**
     * The photo search's OCR service; the default is the stub API server on this machine.
     */
    public final String getOcrUrl() {
        return prefs.getString("ocrurl", "http://127.0.0.1:8080/");
    }

    /**
     * The API base of the test screens (ParseTestAtc); the default is the stub API server on this machine.
     */
    public final String getTestApiUrl() {
        return prefs.getString("testapiurl", "http://127.0.0.1:8080/api/");
    }

    public final String getVersionName() {
        return prefs.getString("version_name", "");
    }

    public final void setOnline(boolean online) {
        editor.putBoolean("online", online);
        editor.commit();
    }

    public final boolean isOnline() {
        // False until setOnline has stored a value.
        return prefs.getBoolean("online", false);
    }

    public final String getUserId() {
        return prefs.getString("userid", "");
    }

    public final void setQuestionId(String questionId) {
        editor.putString("questionid", questionId);
        editor.commit();
    }

    public final String getQuestionId() {
        return prefs.getString("questionid", "");
    }

    public final String getBaseInfoContext() {
        return prefs.getString("base_info_context", "");
    }

    public final void markGuideShown() {
        // Stores 3 and commits in the same chained call; getGuideVersion returns 0 until this has
        // run once.
        editor.putInt("guide_version", 3).commit();
    }

    public final void markCourseTypePopupShown() {
        editor.putBoolean("is_course_type_popup_show", true).commit();
    }

    public final void markMenuPopupShown() {
        editor.putBoolean("menu_popup_show", true).commit();
    }

    public final boolean isMenuPopupShown() {
        return prefs.getBoolean("menu_popup_show", false);
    }

    public final String getLeanCloudId() {
        return prefs.getString("lean_cloud_id", "");
    }

    public final void setLeanCloudPushVersion(String version) {
        editor.putString("lean_cloud_push_version", version).commit();
    }

    public final String getLeanCloudPushVersion() {
        return prefs.getString("lean_cloud_push_version", "");
    }

    public final void putString(String key, String value) {
        // Writes any key, including those the typed getters read, and commits at once like the
        // other setters.
        editor.putString(key, value).commit();
    }

    public final String getUserPropUid() {
        return prefs.getString("key_user_prop_uid", "");
    }

    public final String getUserPropProvince() {
        return prefs.getString("key_user_prop_province", "");
    }

    public final String getUserPropSid() {
        return prefs.getString("key_user_prop_sid", "");
    }

    public final String getUserPropBac() {
        return prefs.getString("key_user_prop_bac", "");
    }

    public final String getUserPropExamYear() {
        return prefs.getString("key_user_prop_exam_year", "");
    }

    public final void setUserReportAnswerListStr(String answers) {
        editor.putString("user_report_answer_list", answers).commit();
    }

    public final String getUserReportAnswerListStr() {
        return prefs.getString("user_report_answer_list", "");
    }

    public final void setQuestionListByServer(String questions) {
        editor.putString("question_list", questions).commit();
    }

    public final String getQuestionList() {
        return prefs.getString("question_list", "");
    }

    /**
     * The number of choice questions in the current set, 0 when it has none.
     */
    public final void setHasAllChoice(int choiceCount) {
        editor.putInt("IsAllChoice", choiceCount).commit();
    }

    public final int getHasAllChoice() {
        // 0 when no count has been stored, which reads the same as a set with no choice questions.
        return prefs.getInt("IsAllChoice", 0);
    }

    public final void setHomeBannerValue(String type, String json) {
        // Each banner type has its own key: type "top" is stored under "home_banner_top", and
        // getHomeBannerValue must be given the same type string to read it back.
        editor.putString("home_banner_" + type, json).commit();
    }

    public final String getHomeBannerValue(String type) {
        return prefs.getString("home_banner_" + type, "");
    }

    public final void setSubjectStr(String homeJson) {
        editor.putString("subject_str", homeJson).commit();
    }

    public final void setIsExit(boolean exit) {
        editor.putBoolean("exit", exit).commit();
    }

    /**
     * "0" until the hint has been shown, then "1".
     */
    public final void setIsToastThis(String shown) {
        editor.putString("is_toast_this", shown).commit();
    }

    public final String getIsToastThis() {
        return prefs.getString("is_toast_this", "0");
    }

    public final void setIsPopupShow() {
        editor.putBoolean("is_popup_show", true).commit();
    }

    public final boolean getIsPopupShow() {
        return prefs.getBoolean("is_popup_show", false);
    }

    public final boolean getIsUsedDark() {
        return prefs.getBoolean("is_used_dark", false);
    }

    public final int getGuideVersion() {
        return prefs.getInt("guide_version", 0);
    }
}
