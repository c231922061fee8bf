package com.jalsaza.qb.entity;

import java.util.List;

/**
 * The answer sheet of one question set. It is kept as JSON while answering and sent as the "data"
 * parameter of submit.
 */
public class CommitAnswer {
    /**
     * question_type of the set, "choice" or "no_choice".
     */
    private String type;
    private String cid;
    private String oid;
    /**
     * The paper id; only for papers.
     */
    private String pid;
    private String ret_change;
    /**
     * Seconds spent on the whole set, as text.
     */
    private String spend_total;
    private List<ReportAnswerItem> question_list;

    public void setType(String type) {
        this.type = type;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRet_change(String ret_change) {
        this.ret_change = ret_change;
    }

    public String getSpend_total() {
        return spend_total;
    }

    public void setSpend_total(String spend_total) {
        this.spend_total = spend_total;
    }

    public List<ReportAnswerItem> getQuestion_list() {
        return question_list;
    }

    public void setQuestion_list(List<ReportAnswerItem> question_list) {
        this.question_list = question_list;
    }
}
