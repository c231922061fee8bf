/*
 * Renders rich text in a TextView subclass that works in one of two modes. Until setMText is
 * called it behaves like a plain TextView, with its size scaled by the app font scale. After
 * setMText, the view lays out and paints the text itself: setMText flattens the text into
 * per-character strings and span-backed TextSegment items, and onMeasure sizes mTextPaint and
 * calls measureContentHeight, which wraps those items into cached LineInfo lines. onDraw then
 * paints each line item by item with span-specific styling and passes the collected underline info
 * to a ScrollListener. A static bus carries font-size events to attached views, which then lay out
 * again.
 */
package com.jalsaza.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.MainThreadBus;
import com.jalsaza.util.RichTextBuilder;
import com.jalsaza.widget.drawable.ImageSource;
import com.jalsaza.widget.drawable.UrlDrawable;
import com.jalsaza.widget.span.BgUnderlineSpan;
import com.jalsaza.widget.span.BoldTypefaceSpan;
import com.jalsaza.widget.span.DailyTagSpan;
import com.jalsaza.widget.span.HighlightSpan;
import com.jalsaza.widget.span.ItalicTypefaceSpan;
import com.jalsaza.widget.span.LinkSpan;
import com.jalsaza.widget.span.MarkSpan;
import com.jalsaza.widget.span.SubSpan;
import com.jalsaza.widget.span.SubscriptSpan;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Target;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mUseDefault chooses between the two modes. In custom mode, mContext must be an Activity whenever
 * the width spec is UNSPECIFIED, because onMeasure casts it to read the display metrics.
 */
public class MTextView extends TextView {

	private static final String TAG = MTextView.class.getSimpleName();
	
   // 字体大小变化时的广播
	public static Bus TEXT_SIZE_CHANGE_BUS = new MainThreadBus();
	/**
	 * onEvent accepts any String posted on the bus and does not compare it with this value.
	 */
	public static String UPDATE_MTEXT_SIZE_EVENT = "update_mtext_size_event";
	/**
	 * Layout cache keyed by the text's plain string, with each entry held through a SoftReference
	 * so the collector may drop it. In that case getCachedData misses and the layout is
	 * recomputed.
	 */
	private HashMap<String, SoftReference<CacheEntry>> mMeasuredData = new HashMap<String, SoftReference<CacheEntry>>();
	Context mContext;

	/**
	 * Rebuilt on every draw: the bounds of images whose source type is "img", keyed by their index
	 * within the line they sit on.
	 */
	private Map<String, RemoteImageInfo> mCacheRImgMap = new HashMap<String, RemoteImageInfo>();
	/**
	 * Holds the same image bounds as mCacheRImgMap, but in draw order across all lines.
	 */
	ArrayList<RemoteImageInfo> mCacheRImgList = new ArrayList<RemoteImageInfo>();
	/**
	 * Rebuilt on every draw from BgUnderlineSpan items whose id is above zero; a later item with
	 * the same id replaces the earlier one.
	 */
	private Map<Integer, BgUnderlineInfo> mCacheBgUnderlineList = new HashMap<Integer, BgUnderlineInfo>();

	/**
	 * Counter stamped onto each CacheEntry by cacheData, so newer entries carry larger values.
	 */
	private int mHashIndex = 0;
	private final int DEFAULT_THEME = R.style.AppTheme_Default;

	/**
	 * Picasso keeps only weak references to its Targets, so this list holds them strongly for as
	 * long as the view lives.
	 */
	final private List<Target> mRemoteImages = new ArrayList<Target>();
	
	/**
	 * Copies each entry's source into an array of the same length, in list order; an empty list
	 * gives an empty array.
	 */
	final String[] list2Array(ArrayList<RemoteImageInfo> list) {
		String[] urls = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			urls[i] = list.get(i).source;
		}
		return urls;
	}

	/**
	 * Size that mTextPaint actually uses in custom mode, set in onMeasure. onEvent compares it
	 * with the scaled default to decide whether to lay out again.
	 */
	private float mTextSize;
	private int mLineSpacing;

	/**
	 * Also keeps the cap locally, because the custom onMeasure clamps the width with it; a value
	 * of zero or below leaves the width uncapped.
	 */
	@Override
	public void setMaxWidth(int width) {
		super.setMaxWidth(width);
		mMaxWidth = width;
	}
	/**
	 * Lower bound on the custom measured height, padding included; starts at 30dp.
	 */
	private int mMinHeight;

	private int mMaxWidth;
	/**
	 * Line gap in dp after font scaling. SubSpan and SubscriptSpan also add twice this value
	 * directly as a pixel offset to their baselines.
	 */
	private float mLineSpacingDP;

	/**
	 * Captures the starting text size before any scaling, so every later rescale multiplies the
	 * same base.
	 */
	public MTextView(Context context) {
		super(context);
		this.mContext = context;
		mTextPaint.setAntiAlias(true);
		mMinHeight = CommonUtils.dpToPx(context, 30);
		mDisplayMetrics = new DisplayMetrics();
		setOnTouchListener(new TouchHandler(MTextView.this));
		mDefaultTextSize = getTextSize();
		mResizeEnable = true;
		mUseDefault = true;
	}

	/**
	 * Same setup as the one-argument constructor, except the base size is read after layout
	 * attributes apply, so an XML size becomes the value that font scaling multiplies.
	 */
	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mTextPaint.setAntiAlias(true);
		mMinHeight = CommonUtils.dpToPx(context, 30);
		mDisplayMetrics = new DisplayMetrics();
		setOnTouchListener(new TouchHandler(MTextView.this));
		mDefaultTextSize = getTextSize();
		mResizeEnable = true;
		mUseDefault = true;
	}

	/**
	 * The size bus is static, so a view is on it only while attached (and resizing is enabled);
	 * otherwise the bus would keep every view and its activity.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mResizeEnable) {
			TEXT_SIZE_CHANGE_BUS.register(this);
		}
	}

	/**
	 * Mirrors onAttachedToWindow. setResizeEnable keeps the bus registration in step with
	 * mResizeEnable, so the same flag tells whether there is a registration to undo.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mResizeEnable) {
			TEXT_SIZE_CHANGE_BUS.unregister(this);
		}
	}

	/**
	 * Kept locally because the custom onMeasure applies the minimum itself.
	 */
	@Override
	public void setMinHeight(int minHeight) {
		super.setMinHeight(minHeight);
		mMinHeight = minHeight;
	}

	/**
	 * In default mode the scaled size is reapplied first, so a font-scale change takes effect
	 * before TextView measures. In custom mode the width comes from the spec, or from the display
	 * width when unspecified.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mUseDefault) {
			resetTextSize();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			final int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
			final int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
			int measuredWidth = MeasureSpec
					.getSize(widthMeasureSpec);
			final int specHeight = MeasureSpec
					.getSize(heightMeasureSpec);
			int measuredHeight = 0;
			switch (specModeWidth) {
			// Reads the display width through the Activity's window manager, so this path requires
			// mContext to be an Activity.
			case MeasureSpec.UNSPECIFIED:
				/*
				 * Parent says we can be as big as we want. Just don't be
				 * larger than max size.
				 */
				final Activity t = (Activity) mContext;
				t.getWindowManager().getDefaultDisplay()
						.getMetrics(mDisplayMetrics);
				measuredWidth = mDisplayMetrics.widthPixels;
				break;
			case MeasureSpec.AT_MOST:
			case MeasureSpec.EXACTLY:
				/*
				 * Parent assigned us a given space. Occupy the entire space.
				 */
				break;
			default:
				measuredWidth = 0;
				break;
			}
			
			if(mMaxWidth > 0){
			    measuredWidth = Math.min(measuredWidth,mMaxWidth);
			}

			// Sizes start from the unscaled defaults and are scaled only when resizing is on. For
			// example, a 20px base and a 10dp gap at font scale 1.2 give mTextSize 24px and
			// mLineSpacingDP 12.
			mTextSize = mDefaultTextSize;
			mLineSpacingDP = mDefaultLineSpacingDP;
			mLineSpacing = CommonUtils
					.dpToPx(mContext, mLineSpacingDP);
			if (mResizeEnable) {
				mTextSize = mDefaultTextSize
						* CommonUtils.getFontScale();
				mLineSpacingDP = mDefaultLineSpacingDP
						* CommonUtils.getFontScale();
				mLineSpacing = CommonUtils
						.dpToPx(mContext, mLineSpacingDP);
			}
			// Must be set before measureContentHeight, which measures widths with this paint;
			// onDraw reuses the same size and colour.
			mTextPaint.setTextSize(mTextSize);
			mTextPaint.setColor(mTextColor);
			final int heightOfContent = measureContentHeight(measuredWidth);
			final int widthPadding = getCompoundPaddingLeft()
					+ getCompoundPaddingRight();

			// Shrinks to the content. With a 1000px width, a widest line of 600px and 40px of
			// horizontal padding, the view takes 640px. A one-line layout replaces this with
			// mOneLineWidth.
			int newMeasureWidth = Math.min(measuredWidth,
					(int) mLineWidthMax + widthPadding);
			if (mOneLineWidth >= 0) {
				newMeasureWidth = mOneLineWidth;
			}
			// Only EXACTLY uses the parent's height. UNSPECIFIED and AT_MOST both take the content
			// height, even when it exceeds an AT_MOST limit.
			switch (specModeHeight) {
			case MeasureSpec.UNSPECIFIED:
				measuredHeight = heightOfContent;
				break;
			case MeasureSpec.AT_MOST:
				measuredHeight = heightOfContent;
				break;
			case MeasureSpec.EXACTLY:
				measuredHeight = specHeight;
				break;
			}
			// Vertical padding is added, then the total is raised to at least mMinHeight.
			setMeasuredDimension(newMeasureWidth, Math.max(measuredHeight
					+ getCompoundPaddingTop() + getCompoundPaddingBottom(), mMinHeight));
		}
	}

	private DisplayMetrics mDisplayMetrics;

	/**
	 * Base size read once in the constructor; all font scaling multiplies this value, never the
	 * current size.
	 */
	private float mDefaultTextSize;

	/**
	 * Lines built by measureContentHeight or restored from the cache; onDraw paints exactly these.
	 */
	private ArrayList<LineInfo> mContentList = new ArrayList<LineInfo>();

	/**
	 * Separate from the TextView's own paint. Span branches in onDraw change its colour, boldness,
	 * size, underline or typeface, then reset them after each item so the change does not reach
	 * the next one.
	 */
	private TextPaint mTextPaint = new TextPaint();
	private int mTextColor = Color.BLACK;

	private float mDefaultLineSpacingDP = 10;
	private int mLimitLine = 0;
	/**
	 * Holds the line's width plus padding when the layout has at most one line, and -1 otherwise.
	 * onMeasure then uses it as the width, and onDraw centres the line vertically.
	 */
	private int mOneLineWidth = -1;
	private float mLineWidthMax = -1;
	private boolean mResizeEnable;
	/**
	 * Items that measureContentHeight wraps: Strings and TextSegments as returned by
	 * CommonUtils.mergeTextSegments.
	 */
	private ArrayList<Object> mObList = new ArrayList<Object>();
	private ArrayList<Object> mTempObList = new ArrayList<Object>();

	/**
	 * True until setMText(CharSequence) runs; while true, TextView's own measure and draw paths
	 * are used.
	 */
	private boolean mUseDefault;

	private CharSequence mText = "";

	/**
	 * Shared by every background branch in onDraw; each branch sets colour, style and bounds
	 * before drawing.
	 */
	private Paint mTextBgColorPaint = new Paint();
	private Rect mTextBgColorRect = new Rect();

	@Override
	protected void onDraw(Canvas canvas) {
		
		if (mUseDefault) {
			super.onDraw(canvas);
		} else {
			// With nothing laid out, nothing is drawn and the ScrollListener is not called.
			if (mContentList.isEmpty()) {
				return;
			}
			final int widthPadding = getCompoundPaddingLeft();

			// Drawing starts one line gap below the top padding, matching the gap that
			// measureContentHeight counts before the first line.
			float totalHeight = 0 + getCompoundPaddingTop() + mLineSpacing;
			float drawedHeight = totalHeight;
			// A one-line layout is centred vertically: with a measured height of 100 and a 40px
			// line, the line starts at y 30.
			if (mOneLineWidth != -1) {
				drawedHeight = (getMeasuredHeight() / 2 - mContentList.get(0).height / 2);
			}

			// The image and underline caches describe only the latest draw, so they are emptied
			// before the lines are walked.
			mCacheRImgMap.clear();
			mCacheRImgList.clear();
			mCacheBgUnderlineList.clear();
			// Raised before each line's items, so the first line uses 2 when
			// BgUnderlineInfo.offsetY is computed.
			int lineNum = 1;
			for (int j = 0; j < mContentList.size(); j++) {

				LineInfo drawing = mContentList.get(j);

				// Lines past the limit are not drawn. This returns before deal, so the listener is
				// not called on a draw that hits the limit.
				if (mLimitLine > 0 && j >= mLimitLine) {
					return;
				}
				lineNum++;
				float xMargin = widthPadding;
				// remote images are counted per line
				int cmataIndex = 0;

				for (int i = 0; i < drawing.items.size(); i++) {
					Object item = drawing.items.get(i);
					int width = drawing.widths.get(i);

					if (item instanceof String) {
						// The baseline sits at half the line height plus the font descent plus
						// 3px. Newline characters are stripped because measureContentHeight has
						// already turned them into line breaks.
						canvas.drawText(((String) item).replaceAll("\n", ""),
								xMargin, drawedHeight + drawing.height / 2
										+ mTextPaint.getFontMetrics().descent+3 - 0,
								mTextPaint);
						xMargin += width;
					} else if (item instanceof TextSegment) {

						Object span = ((TextSegment) item).span;

						if (span instanceof ImageSpan) {
							ImageSpan is = ((ImageSpan) span);
							Drawable dr = is.getDrawable();

							int left = (int) xMargin;
							int top = (int) drawedHeight;
							int right = (int) (xMargin + width);
							int bottom = (int) (drawedHeight + drawing.height);
							// A drawable shorter than the line is centred vertically: for a 60px
							// line and a 40px drawable, top is 10 and bottom 50 below the line
							// start. Otherwise it fills the line's height.
							if (is.getDrawable().getIntrinsicHeight() < drawing.height) {
								top = (int) (drawedHeight + (drawing.height - is
										.getDrawable().getIntrinsicHeight()) / 2);
								bottom = (int) (drawedHeight + (drawing.height + is
										.getDrawable().getIntrinsicHeight()) / 2);
							}
							dr.setBounds(left, top, right, bottom);
							dr.draw(canvas);
							// The image source can come from the span or from its drawable; the
							// span is checked first.
							if (is instanceof ImageSource
									|| (dr instanceof ImageSource)) {
								ImageSource source = null;
								if (is instanceof ImageSource) {
									source = (ImageSource) is;
								} else {
									source = (ImageSource) dr;
								}
								// Only "img" sources are recorded. cmataIndex counts them per
								// line, so map keys restart at "0" on each line.
								if ("img".equals(source.getType())) {
									RemoteImageInfo rimgInfo = new RemoteImageInfo();
									rimgInfo.left = left;
									rimgInfo.right = right;
									rimgInfo.bottom = bottom;
									rimgInfo.top = top;
									rimgInfo.type = source.getType();
									rimgInfo.source = source.getSource();
									mCacheRImgMap.put(String.valueOf(cmataIndex),
											rimgInfo);
									mCacheRImgList.add(rimgInfo);
									cmataIndex++;
								}
							}
							xMargin += width;
						} else if (span instanceof BackgroundColorSpan) {
							// The background runs from text size plus descent above the line
							// bottom down to one gap below it minus the descent. The text baseline
							// sits at the line bottom minus the descent.
							mTextBgColorPaint
									.setColor(((BackgroundColorSpan) span)
											.getBackgroundColor());
							mTextBgColorPaint.setStyle(Paint.Style.FILL);
							mTextBgColorRect.left = (int) xMargin;
							mTextBgColorRect.top = (int) (drawedHeight
									+ drawing.height - (int) mTextSize - mTextPaint
									.getFontMetrics().descent);
							mTextBgColorRect.right = mTextBgColorRect.left
									+ width;
							mTextBgColorRect.bottom = (int) (drawedHeight
									+ drawing.height + mLineSpacing - mTextPaint
									.getFontMetrics().descent);
							canvas.drawRect(mTextBgColorRect, mTextBgColorPaint);
							canvas.drawText(((TextSegment) item).text
									.toString().replaceAll("\n", ""), xMargin,
									drawedHeight + drawing.height
											- mTextPaint.getFontMetrics().descent, mTextPaint);
							xMargin += width;
						} else if (span instanceof BgUnderlineSpan
								|| span instanceof UnderlineSpan) {
							if (span instanceof BgUnderlineSpan) {
								BgUnderlineInfo info = new BgUnderlineInfo();
								// Uses lineNum, which is one more than the line's position: on the
								// first line, with a height of 40 and a gap of 15, offsetY is (40
								// + 15) * 2 = 110.
								info.offsetY = (drawing.height + mLineSpacing)
										* lineNum;
								info.id = ((BgUnderlineSpan) span).id;
								info.tag = ((BgUnderlineSpan) span).tag;
								info.style = ((BgUnderlineSpan) span).style;
								if(info.id > 0)
									mCacheBgUnderlineList.put(info.id, info);
								// Styles 2, 4 and 11 fill yellow, style 5 fills green, and styles
								// 7 and 9 fill red; every other style draws no background.
								if (info.style == 2 || info.style == 4 || info.style == 11) {

									mTextBgColorPaint.setColor(mContext.getResources().getColor(R.color.color_yellow));
								} else if (info.style == 5) {
									mTextBgColorPaint.setColor(mContext.getResources().getColor(R.color.color_green));
								} else if (info.style == 7 || info.style == 9) {
									mTextBgColorPaint.setColor(mContext.getResources().getColor(R.color.color_red));
								}

								if (info.style == 2 || info.style == 4 || info.style == 5
										|| info.style == 7 || info.style == 9
										|| info.style == 11) {
									mTextBgColorPaint.setStyle(Paint.Style.FILL);
									mTextBgColorPaint.setAntiAlias(true);
									mTextBgColorRect.left = (int) xMargin;
									mTextBgColorRect.top = (int) (drawedHeight
											+ drawing.height - (int) mTextSize - mTextPaint
											.getFontMetrics().descent);
									mTextBgColorRect.right = mTextBgColorRect.left
											+ width;
									mTextBgColorRect.bottom = (int) (drawedHeight
											+ drawing.height + mLineSpacing - mTextPaint
											.getFontMetrics().descent);
									canvas.drawRect(mTextBgColorRect,
											mTextBgColorPaint);
								}

								// Text colour by style: 3 blue; 2, 4, 5, 7 and 9 white; 8 and 10
								// red; 11 black; 6 green. Every style except 1 and 2 is drawn
								// bold.
								if (info.style == 3) {
									mTextPaint.setColor(mContext.getResources().getColor(R.color.color_blue));
								} else if (info.style == 2 || info.style == 4
										|| info.style == 5 || info.style == 7
										|| info.style == 9) {
									mTextPaint.setColor(mContext.getResources().getColor(R.color.color_white));
								} else if (info.style == 8 || info.style == 10) {
									mTextPaint.setColor(mContext.getResources().getColor(R.color.color_red));
								} else if (info.style == 11) {
									mTextPaint.setColor(mContext.getResources().getColor(R.color.color_black));
								} else if (info.style == 6) {
									mTextPaint.setColor(mContext.getResources().getColor(R.color.color_green));
								}

								if (info.style != 1 && info.style != 2) {
									mTextPaint.setFakeBoldText(true);
								}
							}

							// With a line limit, this theme-dependent tone replaces any style
							// colour chosen above.
							if (mLimitLine > 0) {
								if (AppPrefs.getTheme(mContext) == DEFAULT_THEME) {
									mTextPaint.setColor(0xFF5C5C5C);
								} else {
									mTextPaint.setColor(0xFF71817F);
								}
							}
							// BgUnderlineSpan and UnderlineSpan both reach this point, so plain
							// UnderlineSpan text is underlined in the base colour.
							mTextPaint.setUnderlineText(true);
							mTextBgColorRect.left = (int) xMargin;
							canvas.drawText(((TextSegment) item).text
									.toString().replaceAll("\n", ""), xMargin,
									drawedHeight + drawing.height / 2
											+ mTextPaint.getFontMetrics().descent+3, mTextPaint);
							// mTextPaint is shared with later items, so bold, underline and colour
							// are reset here.
							mTextPaint.setFakeBoldText(false);
							mTextPaint.setUnderlineText(false);
							mTextPaint.setColor(mTextColor);
							xMargin += width;
						} else if (span instanceof SubSpan) {

							// Drawn at two thirds of the text size, so 24px becomes 16px, with the
							// baseline two thirds down the line plus twice mLineSpacingDP.
							mTextPaint.setTextSize(mTextSize * 2 / 3);
							mTextPaint.setFakeBoldText(true);
							canvas.drawText(((TextSegment) item).text
									.toString(), xMargin,
									drawedHeight + drawing.height * 2 / 3
											+ mLineSpacingDP * 2, mTextPaint);
							mTextPaint.setTextSize(mTextSize);
							mTextPaint.setFakeBoldText(false);
							xMargin += width;
						} else if (span instanceof SubscriptSpan) {

							// Same small bold text as SubSpan, but the baseline is only twice
							// mLineSpacingDP below the line top.
							mTextPaint.setTextSize(mTextSize * 2 / 3);
							mTextPaint.setFakeBoldText(true);
							canvas.drawText(((TextSegment) item).text
									.toString(), xMargin, drawedHeight
									+ mLineSpacingDP * 2, mTextPaint);
							mTextPaint.setTextSize(mTextSize);
							mTextPaint.setFakeBoldText(false);
							xMargin += width;
						} else if (span instanceof BoldTypefaceSpan) {
							if (mLimitLine > 0) {
								if (AppPrefs.getTheme(mContext) == DEFAULT_THEME) {
									mTextPaint.setColor(0xFFB7B9B9);
								} else {
									mTextPaint.setColor(0xFF71817F);
								}
							}
							mTextPaint.setFakeBoldText(true);
							mTextBgColorRect.left = (int) xMargin;
							canvas.drawText(((TextSegment) item).text
									.toString().replaceAll("\n", ""), xMargin,
									drawedHeight + drawing.height / 2
											+ mTextPaint.getFontMetrics().descent+3, mTextPaint);
							mTextPaint.setFakeBoldText(false);
							mTextPaint.setColor(mTextColor);
							xMargin += width;
						} else if (span instanceof ItalicTypefaceSpan) {
							if (mLimitLine > 0) {
								if (AppPrefs.getTheme(mContext) == DEFAULT_THEME) {
									mTextPaint.setColor(0xFFB7B9B9);
								} else {
									mTextPaint.setColor(0xFF71817F);
								}
							}
							// Italic comes from a sans-serif italic typeface; afterwards the paint
							// is given a normal sans-serif typeface.
							mTextPaint.setSubpixelText(true);
							Typeface tf = Typeface.create(
									Typeface.SANS_SERIF, Typeface.ITALIC);
							mTextPaint.setTypeface(tf);
							mTextBgColorRect.left = (int) xMargin;
							canvas.drawText(((TextSegment) item).text
									.toString().replaceAll("\n", ""), xMargin,
									drawedHeight + drawing.height / 2
											+ mTextPaint.getFontMetrics().descent+3, mTextPaint);
							mTextPaint.setColor(mTextColor);
							mTextPaint.setSubpixelText(false);
							tf = Typeface.create(Typeface.SANS_SERIF,
									Typeface.NORMAL);
							mTextPaint.setTypeface(tf);
							xMargin += width;
						} else if (span instanceof HighlightSpan) {
							mTextPaint.setColor(0xFFE271BB);
							mTextPaint.setFakeBoldText(true);
							canvas.drawText(((TextSegment) item).text
									.toString().replaceAll("\n", ""), xMargin,
									drawedHeight + drawing.height / 2
											+ mTextPaint.getFontMetrics().descent+3, mTextPaint);
							mTextPaint.setFakeBoldText(false);
							mTextPaint.setColor(mTextColor);
							xMargin += width;
						} else if (span instanceof LinkSpan) {
							// The colour and underline here do not depend on the theme or the line
							// limit.
							mTextPaint.setColor(0xFF5C5C5C);
							mTextPaint.setUnderlineText(true);
							canvas.drawText(((TextSegment) item).text
									.toString().replaceAll("\n", ""), xMargin,
									drawedHeight + drawing.height / 2
											+ mTextPaint.getFontMetrics().descent+3, mTextPaint);
							mTextPaint.setUnderlineText(false);
							mTextPaint.setColor(mTextColor);
							xMargin += width;
						} else if (span instanceof MarkSpan) {
							if (mLimitLine > 0) {
								if (AppPrefs.getTheme(mContext) == DEFAULT_THEME) {
									mTextPaint.setColor(0xFF5C5C5C);
								} else {
									mTextPaint.setColor(0xFF71817F);
								}
							}
							canvas.drawText(((TextSegment) item).text
									.toString().replaceAll("\n", ""), xMargin,
									drawedHeight + drawing.height / 2
											+ mTextPaint.getFontMetrics().descent+3, mTextPaint);
							mTextPaint.setColor(mTextColor);

							xMargin += width;
						} else if (span instanceof DailyTagSpan) {
							// Only the default theme changes the colour. Unlike most branches,
							// newlines are not stripped here.
							if (AppPrefs.getTheme(mContext) == DEFAULT_THEME) {
								mTextPaint.setColor(0xFF272D2C);
							}
							canvas.drawText(((TextSegment) item).text
									.toString(), xMargin, drawedHeight
									+ drawing.height / 2
									+ mTextPaint.getFontMetrics().descent+3, mTextPaint);
							xMargin += width;
							mTextPaint.setColor(mTextColor);
						} else {
							// Any other span uses the base paint, with the baseline at the line
							// bottom minus the descent.
							canvas.drawText(((TextSegment) item).text
									.toString().replaceAll("\n", ""), xMargin,
									drawedHeight + drawing.height
											- mTextPaint.getFontMetrics().descent, mTextPaint);
							xMargin += width;
						}
					}
				}
				// The first line is followed by 60% of the gap and later lines by a full gap; with
				// a 15px gap, the first step adds 9px.
				if (j == 0) {
					drawedHeight = (float) (drawedHeight + drawing.height
							+ mLineSpacing * 0.6);
				} else {
					drawedHeight = drawedHeight + drawing.height + mLineSpacing;

				}
			}
			// Runs after all lines are drawn, so the listener sees every underline recorded in
			// this draw.
			deal(mCacheBgUnderlineList);
		}
	}

	/**
	 * Forwards the map only when setFragmentContext has set a listener. The same map object is
	 * cleared and refilled on the next draw.
	 */
	private void deal(Map<Integer, BgUnderlineInfo> mCacheBgUnderlineList2) {
		if(null != interfaceTest){
			interfaceTest.scrollToAnswer(mCacheBgUnderlineList2);
		}
	}

	/**
	 * Kept locally because custom drawing uses mTextPaint; styled branches reset it to this
	 * colour.
	 */
	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		mTextColor = color;
	}

	/**
	 * Wraps mObList into mContentList for width w and returns the height without vertical padding:
	 * one gap, then each line's height plus a gap. It also sets mLineWidthMax and mOneLineWidth,
	 * and returns early on a cache hit.
	 */
	private int measureContentHeight(int w) {
		int cH = getCachedData(mText.toString(), w);
		if (cH > 0) {
			return cH;
		}
		// The line height starts at the full font extent; a taller image raises it.
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float baseLineHeight = fm.bottom - fm.top;
		float senteceHeight = mLineSpacing;
		LineInfo drawing = new LineInfo();

		int ablePadding = getCompoundPaddingLeft()
				+ getCompoundPaddingRight();
		float tempWidth = 0;
		// Width available for items: w minus horizontal padding.
		int usableHeight = w - ablePadding;
		// Reset so that only this layout's line count decides whether onMeasure and onDraw treat
		// the text as one line.
		mOneLineWidth = -1;
		mContentList.clear();
		// Works on a copy because split pieces replace entries; mObList stays unsplit for the next
		// layout.
		ArrayList<Object> mCurObList = new ArrayList<Object>(mObList);

		float fitW = 0;
		float height = 0;
		for (int i = 0; i < mCurObList.size(); i++) {
			Object ob = mCurObList.get(i);
			boolean newLined = false;

			if (ob instanceof String) {
				String text = ((String) ob);
				// A newline or tab counts as 1px wide, with the text size as its height.
				if (text.equals("\n") || text.equals("\t")) {
					fitW = 1;
					height = mTextSize;
				} else {
					fitW = mTextPaint.measureText((String) ob);
					height = mTextSize;
				}
			} else if (ob instanceof TextSegment) {
				{
					Object span = ((TextSegment) ob).span;
					// An image takes its drawable's bounds as width and height; a UrlDrawable
					// reports them through getDrawableBounds.
					if (span instanceof ImageSpan) {
						ImageSpan span3 = (ImageSpan) span;
						Drawable dr = span3.getDrawable();
						Rect rect = new Rect();

						if (dr instanceof UrlDrawable) {
							rect = ((UrlDrawable) dr)
									.getDrawableBounds();
						} else {
							rect = dr.getBounds();
						}
						fitW = rect.right - rect.left;
						height = rect.bottom - rect.top;
						if (height > baseLineHeight) {
							baseLineHeight = height;
						}
					} else if (span instanceof BackgroundColorSpan
							|| span instanceof UnderlineSpan
							|| span instanceof BoldTypefaceSpan
							|| span instanceof ItalicTypefaceSpan
							|| span instanceof HighlightSpan
							|| span instanceof MarkSpan
							|| span instanceof DailyTagSpan
							|| span instanceof LinkSpan) {

						// Only these span types can be split across lines. Spans of other types
						// fall to the last branch, are measured whole, and move to a new line if
						// they overflow.
						String text = ((TextSegment) ob).text
								.toString();
						if (text.equals("\n") || text.equals("\t")) {
							height = mTextSize;
							fitW = 1;
						} else {
							fitW = mTextPaint
									.measureText(text);
							height = mTextSize;
						}
						int length = text.length() - 1;
						// Shortens the segment one character at a time until it fits the space
						// left on the line. Because length is decremented after each measure, the
						// piece that fits is substring(0, length + 1). For "abcdef" where only
						// "abc" fits, length runs 5, 4, 3 and ends at 2. When not even the empty
						// piece fits (no room at all, as in a view narrower than its padding),
						// length ends at -1.
						while (length >= 0 && usableHeight - tempWidth < fitW) {
							fitW = mTextPaint.measureText(text
									.substring(0, length));
							length--;
						}

						// A shortened piece means a split: the head stays on this line and the
						// tail is handled next.
						if (length < text.length() - 1) {
							int start = length;
							// Moves the cut back while the characters at start and start + 1 both
							// pass isPinyinLetter, so such a run is not broken. For example, if
							// characters 6 to 8 pass and character 5 does not, start ends at 5:
							// the head is characters 0 to 5 and the tail begins at 6.
							for (; start >= 0
									&& CommonUtils.isPinyinLetter(text
											.charAt(start))
									&& CommonUtils
											.isPinyinLetter(text
													.charAt(start + 1)); start--) {

							}
							// If the whole piece is letters and the line is still empty, there is
							// nowhere earlier to break, so the cut falls back to the plain
							// character fit; an empty line takes at least one character, even one
							// wider than the line, so the rest moves on.
							if (start < 0 && !(tempWidth > 0)) {
								start = Math.max(length, 0);
							}
							TextSegment t = new TextSegment();
							t.start = ((TextSegment) ob).start;
							t.end = t.start + start;
							t.text = text.substring(0, start + 1);
							t.span = ((TextSegment) ob).span;
							TextSegment t2 = new TextSegment();
							t2.start = t.end;
							t2.end = ((TextSegment) ob).end;
							t2.text = text.substring(start + 1, text
									.length());
							t2.span = ((TextSegment) ob).span;
							// The tail replaces the current entry, and i-- makes the next pass
							// measure it against a fresh line.
							mCurObList.set(i, t2);
							ob = t;
							fitW = mTextPaint
									.measureText((String) t.text);
							// The head's width is counted here; newLined stops it being added
							// again below.
							tempWidth += fitW;
							newLined = true;
							i--;
						}
					} else {
						String text = ((TextSegment) ob).text
								.toString();

						fitW = mTextPaint
								.measureText(text);
						height = mTextSize;
					}
				}
			}

			// Stops once the limit is reached, so later lines are neither built nor counted in the
			// height.
			if (mLimitLine > 0 && mContentList.size() >= mLimitLine) {
				break;
			}

			// A newline item ends the line it lands on and is then placed at the start of the next
			// line.
			boolean nl = (ob instanceof String && ((String) ob).equals("\n"))
					|| (ob instanceof TextSegment && ((TextSegment) ob).text
							.toString().equals("\n"));
			// A line closes when the item would overflow, when a split just placed the head, or at
			// a newline. An unsplit item that overflows starts the next line, whose height starts
			// from that item's height.
			if (usableHeight - tempWidth < fitW || newLined || nl) {
				if (newLined) {
					drawing.items.add(ob);
					drawing.widths.add((int) fitW);
					drawing.height = (int) baseLineHeight;
				}
				mContentList.add(drawing);

				if (tempWidth > this.mLineWidthMax) {
					this.mLineWidthMax = tempWidth;
				}
				tempWidth = 0;
				senteceHeight += (drawing.height + mLineSpacing);
				drawing = new LineInfo();
				baseLineHeight = height;
			}
			// Consecutive plain Strings on a line are merged into one item with summed width, so
			// onDraw makes one drawText call per run.
			if (!newLined) {
				tempWidth += fitW;
				if (ob instanceof String
						&& drawing.items.size() > 0
						&& (drawing.items.get(drawing.items
								.size() - 1) instanceof String)) {
					if (((String) ob).equals("\n")) {
						System.out.println("d");
					}
					String tt = (String) drawing.items
							.get(drawing.items.size() - 1);
					tt = tt
							+ (String) ob;
					fitW += (float) drawing.widths
							.get(drawing.items.size() - 1);
					drawing.items.set(drawing.items.size() - 1,
							tt);
					drawing.widths.set(
							drawing.items.size() - 1, (int) fitW);
					drawing.height = (int) baseLineHeight;
				} else {
					drawing.items.add(ob);
					drawing.widths.add((int) fitW);
					drawing.height = (int) baseLineHeight;
				}
			}

		}
		if (tempWidth > mLineWidthMax) {
			mLineWidthMax = tempWidth;
		}
		// The unfinished last line is added with its height and a gap.
		if (drawing.items.size() > 0) {
			mContentList.add(drawing);
			senteceHeight += (baseLineHeight + mLineSpacing);
		}
		// With at most one line, the height is the line plus a gap above and below: a 40px line
		// with 15px gaps gives 70.
		if (mContentList.size() <= 1) {
			mOneLineWidth = (int) tempWidth + ablePadding;
			senteceHeight = mLineSpacing + baseLineHeight + mLineSpacing;
		}
		
		cacheData(usableHeight, (int) senteceHeight);
		if (mLimitLine > 0 && mContentList.size() >= mLimitLine) {
			return (int) senteceHeight;
		}
		return (int) senteceHeight;
	}

	/**
	 * Returns the stored height and restores the lines, widest width and one-line width. It
	 * returns -1 when there is no entry, the reference was cleared, or the text size or width
	 * differ.
	 */
	private int getCachedData(String text, int w) {
		int height = -1;
		SoftReference<CacheEntry> ref = mMeasuredData
				.get(String.valueOf(text));
		if (ref == null) {
			return -1;
		}
		CacheEntry entry = ref.get();
		if (entry == null) {
			return -1;
		}
		if (entry.textSize != mTextSize || w != entry.width) {
			return -1;
		}
		mLineWidthMax = entry.lineWidthMax;
		// A shallow copy, so a later mContentList.clear() leaves the cached list intact.
		mContentList = (ArrayList<LineInfo>) entry.contentList.clone();
		mOneLineWidth = entry.oneLineWidth;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mContentList.size(); i++) {
			sb.append(mContentList.get(i).toString());
		}
		height = entry.height;
		return height;
	}

	/**
	 * Stores a shallow copy of mContentList for the same reason, replacing any earlier entry for
	 * this text.
	 */
	private void cacheData(int w, int h) {
		CacheEntry entry = new CacheEntry();
		entry.contentList = (ArrayList<LineInfo>) mContentList.clone();
		entry.textSize = mTextSize;
		entry.lineWidthMax = mLineWidthMax;
		entry.oneLineWidth = mOneLineWidth;
		entry.height = h;
		entry.width = w;
		entry.hashIndex = ++mHashIndex;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mContentList.size(); i++) {
			sb.append(mContentList.get(i).toString());
		}
		SoftReference<CacheEntry> ref = new SoftReference<CacheEntry>(entry);
		mMeasuredData.put(mText.toString(), ref);
	}

	/**
	 * Builds a SpannableStringBuilder from the source list through RichTextBuilder, passing this
	 * view and the resize flag, then lays it out through setMText(CharSequence).
	 */
	public void setMText(ArrayList<SourceType> sourceList) {
		setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(new SpannableStringBuilder(),
				sourceList, this, mContext,mResizeEnable));
	}

	/**
	 * Reports at least 1, and counts custom lines rather than TextView ones; in default mode
	 * mContentList stays empty.
	 */
	@Override
	public int getLineCount() {
		return mContentList.size() == 0 ? 1 : mContentList.size();
	}

	/**
	 * Switches to custom mode and rebuilds the item list. The cache is cleared because its key
	 * ignores spans. Layout itself happens later, in onMeasure.
	 */
	public void setMText(CharSequence text) {
		int i = 0;

		mUseDefault = false;
		mText = text;
		mMeasuredData.clear();
		mObList.clear();
		mTempObList.clear();

		// Each CharacterStyle span becomes a TextSegment holding its span, range and text. Text
		// that is not a SpannableStringBuilder yields no segments.
		ArrayList<TextSegment> sgList = new ArrayList<TextSegment>();
		if (text instanceof SpannableStringBuilder) {
			SpannableStringBuilder ssb = (SpannableStringBuilder) text;

			CharacterStyle[] mSpans = ssb.getSpans(0, ssb.length(),
					CharacterStyle.class);
			for (int j = 0; j < mSpans.length; j++) {
				int start = ssb.getSpanStart(mSpans[j]);
				int end = ssb.getSpanEnd(mSpans[j]);

				TextSegment t = new TextSegment();
				t.span = mSpans[j];
				t.start = start;
				t.end = end;
				t.text = ssb.subSequence(start, end);
				sgList.add(t);
			}
		}
		final TextSegment[] sa = new TextSegment[sgList.size()];
		sgList.toArray(sa);
		Arrays.sort(sa, 0, sa.length, new SegmentComparator());
		sgList.clear();
		for (int j = 0; j < sa.length; j++) {
			sgList.add(sa[j]);
		}
		String str = mText.toString();
		int j = 0;
		int gIndex = 0;
		// Walks the text once. Characters before the next segment become one String per code
		// point; at a segment's start, the whole segment is added and j jumps to its end.
		while (j < mText.length()) {
			if (gIndex < sgList.size()) {
				TextSegment t = sgList.get(gIndex);
				if (j < t.start) {
					Integer charV = str.codePointAt(j);
					if (Character.isSupplementaryCodePoint(Integer
							.valueOf(charV))) {
						// A supplementary code point spans two chars, so j skips both and the pair
						// stays one item.
						j = j + 2;
					} else {
						j = j + 1;
					}

					String ch3 = new String(Character.toChars((int) charV));
					mTempObList.add(ch3);
				} else if (j >= t.start) {

					mTempObList.add(t);
					gIndex++;
					j = t.end;
				}
			} else {
				Integer charV = str.codePointAt(j);
				if (Character.isSupplementaryCodePoint(Integer.valueOf(charV))) {
					j = j + 2;
				} else {
					j = j + 1;
				}

				String ch3 = new String(Character.toChars((int) charV));
				mTempObList.add(ch3);
			}
		}
		mObList = CommonUtils.mergeTextSegments(mTempObList);
		// New items change both size and drawing, so both layout and redraw are requested.
		requestLayout();
		invalidate();
	}

	/**
	 * Receives underline info after each custom draw; null until setFragmentContext is called.
	 */
	ScrollListener interfaceTest = null;

	public CharSequence getMText() {
		return mText;
	}

	/**
	 * Disabling takes an attached view off the size bus, and enabling puts it back; a detached view
	 * joins it when attached.
	 */
	public void setResizeEnable(boolean b) {
		if(b != mResizeEnable && getWindowToken() != null){
			if(b){
				TEXT_SIZE_CHANGE_BUS.register(this);
			}else{
				TEXT_SIZE_CHANGE_BUS.unregister(this);
			}
		}
		mResizeEnable = b;

	}

	/**
	 * The fragment must implement ScrollListener, otherwise the cast throws ClassCastException.
	 */
	public void setFragmentContext(Fragment fragment) {
		interfaceTest = (ScrollListener) fragment;
	}

	/**
	 * Zero or below means no limit. A positive value also switches several spans to
	 * theme-dependent tones in onDraw.
	 */
	public void setLimitLine(int i) {
		mLimitLine = i;
	}

	/**
	 * Takes effect at the next custom measure, scaled by the font scale when resizing is on.
	 */
	public void setLineSpacingDP(int sp) {
		mDefaultLineSpacingDP = sp;
	}

	public void storeRemoteImage(Target i) {
		mRemoteImages.add(i);

	}

	/**
	 * Only visible views with resizing on react. In custom mode, a 20px base moving from scale 1.0
	 * to 1.2 gives 24, which differs from the stored 20, so the text is laid out again.
	 */
	@Subscribe
	public void onEvent(String event) {
		if (getVisibility() == View.VISIBLE && mResizeEnable) {
			if (mUseDefault) {
				resetTextSize();
			} else {

				if (mTextSize != mDefaultTextSize
						* CommonUtils.getFontScale()) {
					setMText(mText);
				}
			}

		}
	}

	/**
	 * Scales the fixed base rather than the current size, so repeated calls never compound: at
	 * scale 1.5 a 20px base becomes 30px.
	 */
	private void resetTextSize() {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTextSize
				* CommonUtils.getFontScale());
	}
}
