/*
 * Turns a list of typed SourceType segments into one styled SpannableStringBuilder for a TextView.
 * appendSegments walks the list in order and picks a span by each segment's type string; text
 * types get either one span over the whole value or one span per character, while "tex" and "img"
 * segments go through appendSourceType. That method resolves the image URL and optional size from
 * the value and appends a span built by Html.fromHtml, whose UrlImageGetter, bound to the
 * TextView, supplies the picture. Everything is appended to the caller's builder, which is also
 * returned.
 */
package com.jalsaza.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.widget.drawable.UrlImageGetter;
import com.jalsaza.widget.span.BgUnderlineSpan;
import com.jalsaza.widget.span.BoldTypefaceSpan;
import com.jalsaza.widget.span.DailyTagSpan;
import com.jalsaza.widget.span.HighlightSpan;
import com.jalsaza.widget.span.ItalicTypefaceSpan;
import com.jalsaza.widget.span.LinkSpan;
import com.jalsaza.widget.span.MarkSpan;
import com.jalsaza.widget.span.SubSpan;
import com.jalsaza.widget.span.SubscriptSpan;

import java.util.ArrayList;

public final class RichTextBuilder {

    public static SpannableStringBuilder underlineText(String normaltext) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Each character gets its own UnderlineSpan, so "ab" yields two one-character spans rather
        // than one span over both.
        for (int i = 0; i < normaltext.length(); i++) {
            SpannableString spannableString = new SpannableString(
                    normaltext.substring(i, i + 1));
            spannableString.setSpan(new UnderlineSpan(), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
        }
        return builder;
    }

    private static SpannableStringBuilder bgUnderlineText(int index, String normaltext, int bgType) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < normaltext.length(); i++) {
            SpannableString spannableString = new SpannableString(normaltext.substring(i, i + 1));
            // Every one-character span receives the whole segment text, its index and bgType, not
            // just its own character.
            spannableString.setSpan(new BgUnderlineSpan(index, normaltext, bgType), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
        }
        return builder;

    }

    public static SpannableStringBuilder boldText(String bolltext) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        final Paint paint = new Paint();
        paint.setFakeBoldText(true);
        for (int i = 0; i < bolltext.length(); i++) {
            // A newline is appended bare, so no span straddles a line break; every other character
            // gets its own BoldTypefaceSpan.
            if (bolltext.substring(i, i + 1).equalsIgnoreCase("\n")) {
                builder.append("\n");
            } else {
                SpannableString spannableString = new SpannableString(
                        bolltext.substring(i, i + 1));
                spannableString.setSpan(new BoldTypefaceSpan("", paint.getTypeface()), 0, 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
            }
        }
        return builder;
    }

    public static SpannableStringBuilder italicText(String italictext) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final Paint paint = new Paint();
        paint.setFakeBoldText(true);

        // Unlike boldText, newlines here get a span like any other character.
        for (int i = 0; i < italictext.length(); i++) {
            final SpannableString spannableString = new SpannableString(
                    italictext.substring(i, i + 1));
            spannableString.setSpan(
                    new ItalicTypefaceSpan("", paint.getTypeface()), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
        }
        return builder;
    }


    private static Spanned buildImageSpan(final Context context,
                                          final String url, String type, final TextView textview,
                                          int widthTex, int heightTex, boolean isNewParagraph, boolean shouldScale) {
        // The getter gets the application context, the target TextView, the type and the size
        // hints, and supplies the drawable that Html.fromHtml needs for the single img tag.
        UrlImageGetter urlImageGetter = new UrlImageGetter(textview,
                context.getApplicationContext(), url, type, widthTex, heightTex,isNewParagraph, shouldScale);
        return Html.fromHtml("<img src='" + url + "'/>", urlImageGetter,
                null);
    }


    public static void appendSourceType(SpannableStringBuilder builder,
                                         SourceType stype, Context context, final TextView textview,
                                         boolean isNewParagraph, boolean shouldScale) {
        String content = stype.getValue();
        // Only the part before the first # is the path.
        String[] split = content.split("#");
        // "tex" in any letter case picks the formula host; every other type, "img" included, picks
        // the image host.
        String imageurl = "tex".equalsIgnoreCase(stype.getType()) ? "http://tex.cdn.example/"
                : "http://img.cdn.example/";
        String url = split[0];
        if (url.startsWith("/")) {
            if (!FileUtils.fileExists(url)) {
                String fileName = FileUtils.getFileName(url);
                url = imageurl + fileName;
            } else {

                url = "file://" + url;
            }
        } else {
            // A relative path is appended to the host as it stands, keeping any subfolders.
            url = imageurl + url;
        }
        Spanned span = null;
        int width = 0;
        int height = 0;
        // 值的格式为 "路径#宽*高"
        if (split.length > 1) {
            String widthorheight = split[1];
            String[] array = widthorheight.split("\\*");
            // For "a.png#120*40" this gives width 120 and height 40; parseInt runs outside the
            // try, so a non-numeric size throws NumberFormatException to the caller.
            if (array.length > 1) {
                width = Integer.parseInt(array[0]);
                height = Integer.parseInt(array[1]);
                try {
                    span = buildImageSpan(context, url, stype.getType(),
                            textview, width, height, isNewParagraph, shouldScale);
                } catch (Exception e) {
                    span = null;
                }
            }
        }
        // Without a usable size, or when building with it threw, the image is added at size 0 by 0
        // and never as a new paragraph; this call is not guarded, so its exceptions propagate.
        if (null != span) {
            builder.append(span);
        } else {
            builder.append(buildImageSpan(context, url,
                    stype.getType(), textview, 0, 0, false, shouldScale));
        }
    }

    public static Object appendSegments(SpannableStringBuilder builder, ArrayList<SourceType> sourceType,
                                        TextView textview, Context context, boolean shouldScale) {
        // A null list leaves builder unchanged; a null type on any segment throws
        // NullPointerException from the equals checks.
        if (sourceType != null) {
            int length = sourceType.size();
            for (int i = 0; i < length; i++) {
                SourceType stype = sourceType.get(i);
                if (stype.getType().equals("tex")) {
                    // Formula segments are never treated as starting a new paragraph.
                    appendSourceType(builder, stype, context, textview, false, shouldScale);
                } else if (stype.getType().equals("img")) {
                    boolean isLatestNewLineChar = false;
                    // An image counts as a new paragraph when the previous segment's value ends in
                    // "\n", e.g. "Q1\n" followed by an image; a first segment counts only when it
                    // is the only one.
                    if (i > 0) {
                        SourceType desType = sourceType.get(i - 1);

                        String srValue = desType.getValue();
                        // An empty previous value gives false.
                        if (srValue.length() > 0 && srValue.substring(srValue.length() - 1, srValue.length()).equals("\n")) {
                            isLatestNewLineChar = true;
                        }
                    } else {
                        isLatestNewLineChar = length == 1;
                    }
                    appendSourceType(builder, stype, context, textview, isLatestNewLineChar, shouldScale);
                } else if (stype.getType().equals("u")) {
                    // Types "u", "d", "w" and any unrecognised type all get the same per-character
                    // underline.
                    builder.append(underlineText(stype.getValue()));
                } else if (stype.getType().equals("normal")) {
                    builder.append(stype.getValue());
                } else if (stype.getType().equals("question_tag")) {
                    String content = stype.getValue();

                    SpannableStringBuilder ss = new SpannableStringBuilder();
                    SpannableString span1 = new SpannableString(content);
                    // This and the next three tag types each put one span over the whole value
                    // rather than one per character.
                    span1.setSpan(new HighlightSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.append(span1);
                    builder.append(ss);
                } else if (stype.getType().equals("question_under")) {
                    String content = stype.getValue();

                    SpannableStringBuilder ss = new SpannableStringBuilder();
                    SpannableString span1 = new SpannableString(content);
                    span1.setSpan(new LinkSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ss.append(span1);
                    builder.append(ss);
                } else if (stype.getType().equals("question_option")) {
                    String content = stype.getValue();

                    SpannableStringBuilder ss = new SpannableStringBuilder();
                    SpannableString span1 = new SpannableString(content);
                    span1.setSpan(new MarkSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ss.append(span1);
                    builder.append(ss);
                } else if (stype.getType().equals("daily_tag")) {
                    String content = stype.getValue();

                    SpannableStringBuilder ss = new SpannableStringBuilder();
                    SpannableString span1 = new SpannableString(content);
                    span1.setSpan(new DailyTagSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ss.append(span1);
                    builder.append(ss);
                } else if (stype.getType().equals("i")) {
                    builder.append(italicText(stype.getValue()));
                } else if (stype.getType().equals("b")) {
                    builder.append(boldText(stype.getValue()));
                } else if (stype.getType().equals("d")) {
                    builder.append(underlineText(stype.getValue()));
                } else if (stype.getType().equals("w")) {
                    builder.append(underlineText(stype.getValue()));
                } else if (stype.getType().equals("bg_u")) {
                    // Without q_index the index is -1; a non-numeric q_index throws
                    // NumberFormatException.
                    int index = -1;
                    if (stype.getQ_index() != null) {
                        index = Integer.parseInt(stype.getQ_index());
                    }
                    builder.append(bgUnderlineText(index, stype.getValue(), stype.getBgtype()));
                } else if (stype.getType().equals("sup")) {

                    String content = stype.getValue();
                    SpannableStringBuilder ss = new SpannableStringBuilder();
                    SpannableString span1 = new SpannableString(content);
                    span1.setSpan(new SubscriptSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.append(span1);
                    builder.append(ss);
                } else if (stype.getType().equals("sub")) {

                    String content = stype.getValue();
                    SpannableStringBuilder ss = new SpannableStringBuilder();
                    SpannableString span1 = new SpannableString(content);
                    span1.setSpan(new SubSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.append(span1);
                    builder.append(ss);
                } else {
                    builder.append(underlineText(stype.getValue()));
                }
            }

        }
        // Returns the same builder that was passed in, typed as Object.
        return builder;
    }

}
