/*
 * Row shape for the question table. Each constant names a column, and each annotated public field
 * becomes a column through TableSchema with a type taken from the field's Java type. None of its
 * columns is indexed, so createTable issues only the CREATE TABLE statement for it.
 */
package com.jalsaza.qb.data.entry;

@BaseEntry.Table("question")
public class QuestionEntry extends BaseEntry {
    public final static String CID = "cid";
    public final static String OID = "oid";
    public final static String QID = "qid";
    public final static String MID = "mid";
    public final static String THEME = "theme";
    public final static String VALID = "valid";
    public final static String NUMBER = "number";
    public final static String OPTION = "option";
    public final static String ANSWER = "answer";
    public final static String IS_CHOICE = "is_choice";
    public final static String OUTPUT_TYPE = "output_type";
    public final static String TITLE = "title";
    public final static String EXPLAIN = "explain";
    public final static String SOURCE= "source";
    /**
     * These three columns store related text pieces as separate TEXT columns named with the pre
     * and suf suffixes.
     */
    public final static String STRUCTURAL_ANALYSIS_INFO = "structural_analysis_info";
    public final static String STRUCTURAL_ANALYSIS_INFO_PRE = "structural_analysis_info_pre";
    public final static String STRUCTURAL_ANALYSIS_INFO_SUF = "structural_analysis_info_suf";

    @BaseEntry.Column(CID)
    public int cid;
    @BaseEntry.Column(OID)
    public int oid;
    @BaseEntry.Column(QID)
    public long qid;
    @BaseEntry.Column(MID)
    public long mid;
    @BaseEntry.Column(THEME)
    public int theme;
    /**
     * A boolean field, so valid gets type code 1 and is stored as INTEGER; toContentValues puts it
     * with the Boolean overload.
     */
    @BaseEntry.Column(VALID)
    public boolean valid;
    @BaseEntry.Column(NUMBER)
    public String number;
    @BaseEntry.Column(OPTION)
    public String option;
    @BaseEntry.Column(ANSWER)
    public String answer;
    /**
     * is_choice is a String field and is stored as TEXT, not as a boolean.
     */
    @BaseEntry.Column(IS_CHOICE)
    public String isChoice;
    @BaseEntry.Column(OUTPUT_TYPE)
    public String outputType;
    @BaseEntry.Column(TITLE)
    public String title;
    @BaseEntry.Column(EXPLAIN)
    public String explain;
    @BaseEntry.Column(SOURCE)
    public String source;
    @BaseEntry.Column(STRUCTURAL_ANALYSIS_INFO)
    public String structuralAnalysisInfo;
    @BaseEntry.Column(STRUCTURAL_ANALYSIS_INFO_PRE)
    public String structuralAnalysisInfoPre;
    @BaseEntry.Column(STRUCTURAL_ANALYSIS_INFO_SUF)
    public String structuralAnalysisInfoSuf;
}
