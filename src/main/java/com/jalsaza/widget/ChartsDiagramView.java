/*
 * Draws a horizontally long line chart of date-stamped values, with one slot per point that is 2 *
 * mSpace wide and has its point at the slot center. The constructor reads sizes, then the caller's
 * colors, then builds paints from both, so those init steps must keep that order. Each draw
 * rescales the raw points to the current height with normalize. It then paints the gradient area
 * and polyline, the selected slot, the dots with date labels, the slot dividers and finally the
 * value box, so later layers cover earlier ones. setList and setIndex only store state that onDraw
 * reads.
 */
package com.jalsaza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaza.qb.R;
import com.jalsaza.qb.callback.FloatFormatter;
import com.jalsaza.qb.entity.UserStatPoint;
import com.jalsaza.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * function: 曲线图
 */
public class ChartsDiagramView extends View {

	private Context mContext;

	// 渐变填充画笔
	private Paint mFramePaint;

	// 折线画笔
	private Paint mBrokenLinePaint;

	// 阴影区域
	private Path mShadowAreaPath;

	// 选中区域
	private Path mSelectAreaPath;

	// 间隔
	private float mInterval;
	// 空白
	private float mSpace;
	// 归一化后的数据
	private List<Float> mList;
	/**
	 * Raw points: getY is the plotted value and getX a "year-month-day" string; mList holds the
	 * matching pixel heights at the same indexes.
	 */
	private List<UserStatPoint> mOriginList;
	// 选中索引
	private int mIndex;
	// 填充色
	private int mStartColor, mEndColor;
	/**
	 * Fills the dots and also the selected-slot area drawn by drawSelectArea.
	 */
	private int mPointColor;
	/**
	 * Used both for the value box outline and for its text.
	 */
	private int mRectColor;

	// 点
	private Paint mPointPaint;
	// 点邊緣
	private Paint mOutlinePaint;

	// 底部空余
	private float mPadding;

	// 美化效果
	public static float COEFFICIENT = 0.86f;

	// 三角邊距
	private float mEdge;

	// 选中区域箭头
	private Path mRectAreaPath;
	// 边框画笔
	private Paint mRectPaint;
	// 箭头偏移量
	public static int OFFSET = 36;
	// 方块高度
	private float mRectHeight;

	// 文字大小
	private Paint mValueTextPaint;
	/**
	 * Read by initPaint, so initDimen must set it first.
	 */
	private float mValueTextsSize;

	// 最多31个数据点
	public static int MAX_DATA_NUM = 31;

	// 日期
	// 日期偏移量
	private float mDateOffset;
	// 日期文字大小
	private float mDateTextSize;
	/**
	 * formatDate switches its color per point, so it keeps the color of the last label drawn.
	 */
	private Paint mDateTextPaint;

	/**
	 * Draws the vertical line at each slot's left edge, reaching mDivideLineOffset below the
	 * baseline.
	 */
	private Paint mDivideLinePaint;
	// 分割线偏移量
	private float mDivideLineOffset;

	// 工作日文字颜色
	private int mDateWeekdayTextColor;
	// 周末文字颜色
	private int mDateWeekendTextColor;
	// 分割线颜色
	private int mDivideLineColor;
	// 格式化器
	private FloatFormatter mDataFormatter;

	/**
	 * The map must hold the keys "start", "end", "point" and "rect"; a missing key makes the int
	 * unboxing in initColor throw a NullPointerException.
	 */
	public ChartsDiagramView(Context context, Map<String, Integer> map,
			FloatFormatter formatter) {
		super(context);

		mContext = context;
		mDataFormatter = formatter;

		setWillNotDraw(false);

		init(map);
	}

	public List<UserStatPoint> getList() {
		return mOriginList;
	}

	/**
	 * The list is read on the next onDraw; this setter does not request a redraw, and a null or
	 * empty list draws nothing.
	 */
	public void setList(List<UserStatPoint> list) {
		mOriginList = list;
	}

	/**
	 * Any int is accepted; a value outside 0..size-1 skips both the selection area and the value
	 * box.
	 */
	public void setIndex(int i) {
		mIndex = i;
	}

	/**
	 * Paints copy these colors when initPaint creates them, so calling this alone later changes
	 * only the gradient, which is rebuilt from mStartColor and mEndColor on each draw.
	 */
	public void initColor(Map<String, Integer> map) {
		mStartColor = map.get("start");
		mEndColor = map.get("end");
		mPointColor = map.get("point");
		mRectColor = map.get("rect");

		mDivideLineColor = getResources().getColor(
				R.color.normal_charts_divide_line_color);
		mDateWeekdayTextColor = getResources().getColor(
				R.color.normal_charts_date_weekday_text_color);
		mDateWeekendTextColor = getResources().getColor(
				R.color.normal_charts_date_weekend_text_color);
	}

	private void initDimen() {
		// 空格
		mSpace = getResources().getDimension(R.dimen.charts_diagram_space);
		// 底部空余
		mPadding = getResources()
				.getDimension(R.dimen.charts_diagram_padding);
		// 日期偏移量
		mDateOffset = getResources().getDimension(
				R.dimen.charts_diagram_date_offset);
		// 分割线偏移量
		mDivideLineOffset = getResources().getDimension(
				R.dimen.charts_diagram_divide_line_offset);
		// mSpace is at least a fourteenth of the display width: on a 1080 px display that is about
		// 77.1 px, giving mInterval of about 154.3 px and a view width of 31 × 154.3, about 4783
		// px.
		mSpace = Math.max(mSpace, CommonUtils.getDisplayWidth(mContext) / 14.0f);
		// 两间距
		mInterval = mSpace * 2;
		// 三角邊距
		mEdge = 0.3f * mSpace;
		// 方块高度
		mRectHeight = getResources()
				.getDimension(R.dimen.charts_diagram_rect_height);
		// 标注值文字大小
		mValueTextsSize = mContext.getResources().getDimension(
				R.dimen.charts_diagram_value_text_size);
		// 日期文字大小
		mDateTextSize = mContext.getResources().getDimension(
				R.dimen.charts_diagram_date_text_size);

		// The width is fixed whatever the number of points, so shorter lists leave the right part
		// empty.
		setLayoutParams(new ViewGroup.LayoutParams((int) (MAX_DATA_NUM * mInterval),
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void initPath() {
		mShadowAreaPath = new Path();
		mSelectAreaPath = new Path();
		mRectAreaPath = new Path();
	}

	private void initPaint() {
		// 分割线画笔
		mDivideLinePaint = new Paint();
		mDivideLinePaint.setAntiAlias(true);
		mDivideLinePaint.setStyle(Style.FILL_AND_STROKE);
		mDivideLinePaint.setStrokeWidth(2);
		mDivideLinePaint.setColor(mDivideLineColor);

		// 折线画笔
		mBrokenLinePaint = new Paint();
		mBrokenLinePaint.setAntiAlias(true);
		mBrokenLinePaint.setColor(mStartColor);
		mBrokenLinePaint.setStrokeWidth(2);

		// 点画笔
		mPointPaint = new Paint();
		mPointPaint.setColor(mPointColor);
		mPointPaint.setStrokeWidth(3);
		mPointPaint.setAntiAlias(true);
		mPointPaint.setStyle(Style.FILL);

		// 点边缘画笔
		mOutlinePaint = new Paint();
		mOutlinePaint.setColor(Color.WHITE);
		mOutlinePaint.setStrokeWidth(3);
		mOutlinePaint.setAntiAlias(true);
		mOutlinePaint.setStyle(Paint.Style.STROKE);

		// 渐变填充画笔
		mFramePaint = new Paint();
		mFramePaint.setAntiAlias(true);
		mFramePaint.setStrokeWidth(2);

		// 矩形框画笔
		mRectPaint = new Paint();
		mRectPaint.setAntiAlias(true);
		mRectPaint.setColor(mRectColor);
		mRectPaint.setStrokeWidth(2);
		mRectPaint.setStyle(Style.STROKE);

		// 标注值文字画笔
		mValueTextPaint = new Paint();
		mValueTextPaint.setAntiAlias(true);
		mValueTextPaint.setStrokeWidth(1);
		mValueTextPaint.setColor(mRectColor);
		mValueTextPaint.setTextSize(mValueTextsSize);
		mValueTextPaint.setTextAlign(Align.CENTER);

		// 日期文字画笔
		mDateTextPaint = new Paint();
		mDateTextPaint.setAntiAlias(true);
		mDateTextPaint.setStrokeWidth(3);
		mDateTextPaint.setTextSize(mDateTextSize);
		mDateTextPaint.setTextAlign(Align.CENTER);
	}

	private void init(Map<String, Integer> map) {
		initDimen();
		initColor(map);
		initPaint();
		initPath();
	}

	/**
	 * 绘制图表
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if ((mOriginList != null) && (!mOriginList.isEmpty())) {
			// Usable height leaves mPadding above and below; a 400 px view with 20 px padding
			// gives 360 px.
			float point = getHeight() - 2 * mPadding;
			// Recomputed on every draw so heights follow the current view height.
			this.mList = normalize(mOriginList, point);
			drawShadowArea(canvas);
			drawSelectArea(canvas);
			drawDiscretePoints(canvas);
			drawDivideLine(canvas);
			drawDigitalRect(canvas);
		}
	}

	// 绘制分割线
	private void drawDivideLine(Canvas canvas) {
		for (int i = 0; i < mList.size(); ++i) {
			float cx = mInterval * i;

			canvas.drawLine(cx, 0, cx, getHeight() - mPadding
					+ mDivideLineOffset, mDivideLinePaint);
		}
	}

	// 绘制离散点
	private void drawDiscretePoints(Canvas canvas) {
		for (int i = 0; i < mList.size(); ++i) {
			float cx = mInterval * i + mSpace;
			// cy is the baseline that heights are measured up from; formatDate runs as an argument
			// before drawText, so the label uses the weekday or weekend color it has just set.
			float cy = getHeight() - mPadding;

			// A white ring of radius 9 under a dot of radius 6 gives each point an outline.
			canvas.drawCircle(cx, cy - mList.get(i), 9.0f, mOutlinePaint);
			canvas.drawCircle(cx, cy - mList.get(i), 6.0f, mPointPaint);

			// 日期
			canvas.drawText(formatDate(i, mDateTextPaint),
					cx, cy + mDateOffset, mDateTextPaint);
		}
	}

	/**
	 * 绘制阴影区域
	 */
	private void drawShadowArea(Canvas canvas) {
		Shader shader = new LinearGradient(0, 0, 0, getHeight(), mStartColor,
				mEndColor, Shader.TileMode.CLAMP);
		mFramePaint.setShader(shader);

		mShadowAreaPath.reset();
		// Starting at x = 0 makes the fill cover the half slot before the first point.
		mShadowAreaPath.moveTo(0, getHeight() - mPadding
				- mList.get(0).floatValue());

		// One pass per segment between neighbouring points; with a single point the loop never
		// runs and neither line nor area is drawn.
		for (int i = 0; i < mList.size() - 1; ++i) {
			float startX = mInterval * i + mSpace;
			float startY = getHeight() - mPadding - mList.get(i).floatValue();
			float endX = mInterval * (i + 1) + mSpace;
			float endY = getHeight() - mPadding
					- mList.get(i + 1).floatValue();

			canvas.drawLine(startX, startY, endX, endY, mBrokenLinePaint);
			// Only each segment's start is added here; the last end point is added in the closing
			// branch.
			mShadowAreaPath.lineTo(startX, startY);

			// After the last segment the area runs flat for half a slot past the last point, drops
			// to the baseline and returns to x = 0.
			if (i == mList.size() - 2) {
				mShadowAreaPath.lineTo(endX, endY);
				mShadowAreaPath.lineTo(endX + mSpace, endY);
				mShadowAreaPath.lineTo(endX + mSpace, getHeight() - mPadding);
				mShadowAreaPath.lineTo(0, getHeight() - mPadding);
				mShadowAreaPath.close();
				canvas.drawPath(mShadowAreaPath, mFramePaint);
			}
		}
	}

	// 绘制选择区域
	private void drawSelectArea(Canvas canvas) {
		mSelectAreaPath.reset();

		if ((mIndex > 0) && (mIndex < mList.size())) {
			float preY = getHeight() - mPadding
					- mList.get(mIndex - 1).floatValue();
			// curX and nexX are the left and right edges of the selected slot, not point centers.
			float curX = mInterval * mIndex;
			float curY = getHeight() - mPadding
					- mList.get(mIndex).floatValue();
			float nexX = mInterval * (mIndex + 1);
			float nexY = 0;
			if (mIndex + 1 < mList.size()) {
				nexY = getHeight() - mPadding
						- mList.get(mIndex + 1).floatValue();
			} else {
				// For the last point the right edge stays at its own height.
				nexY = curY;
			}

			// The top edge goes from the midpoint with the previous height at the left edge, to
			// the point at the slot center, to the midpoint with the next height at the right
			// edge, matching the polyline inside the slot.
			mSelectAreaPath.moveTo(curX, (preY + curY) / 2.0f);
			mSelectAreaPath.lineTo((curX + nexX) / 2.0f, curY);
			mSelectAreaPath.lineTo(nexX, (nexY + curY) / 2.0f);
			mSelectAreaPath.lineTo(nexX, getHeight() - mPadding);
			mSelectAreaPath.lineTo(curX, getHeight() - mPadding);
			mSelectAreaPath.close();

			canvas.drawPath(mSelectAreaPath, mPointPaint);
		} else if (mIndex == 0) {
			float curY = getHeight() - mPadding
					- mList.get(0).floatValue();
			// 只有一个点时以当前点为准
			float nexY = mList.size() > 1 ? getHeight() - mPadding
					- mList.get(1).floatValue() : curY;

			// The first slot has no previous point, so its left half is flat at the point's
			// height, as in the shadow area.
			mSelectAreaPath.moveTo(0, curY);
			mSelectAreaPath.lineTo(mSpace, curY);
			mSelectAreaPath.lineTo(mInterval, (nexY + curY) / 2.0f);

			mSelectAreaPath.lineTo(mInterval, getHeight() - mPadding);
			mSelectAreaPath.lineTo(0, getHeight() - mPadding);
			mSelectAreaPath.close();

			canvas.drawPath(mSelectAreaPath, mPointPaint);
		}
	}

	// 绘制带三角的标注框
	private void drawDigitalRect(Canvas canvas) {
		if ((mIndex < 0) || (mIndex >= mList.size())) {
			return;
		}
		// Bottom of the box, OFFSET px above the point.
		float point = getHeight() - mPadding
				- mList.get(mIndex) - OFFSET;
		float cx = mInterval * mIndex + mSpace;
		// 0.866 is about √3/2, so the arrow tip sits the height of an equilateral triangle with
		// side mEdge below the box.
		float y = point + 0.866f * mEdge;

		float left = cx - mSpace;
		float right = cx + mSpace;

		// 左边距
		float x1 = left + 2;
		// 右边距
		float x2 = right - 2;
		// x3 and x4 are the arrow's base, mEdge = 0.3 * mSpace wide, centered on the point.
		float x3 = cx - mEdge / 2;
		float x4 = cx + mEdge / 2;

		// 三角上方矩形
		mRectAreaPath.reset();
		// Traces the box, inset 2 px inside the slot, with the arrow notch cut into its bottom
		// edge.
		mRectAreaPath.moveTo(x1, point - mRectHeight);
		mRectAreaPath.lineTo(x2, point - mRectHeight);
		mRectAreaPath.lineTo(x2, point);
		mRectAreaPath.lineTo(x4, point);
		mRectAreaPath.lineTo(cx, y);
		mRectAreaPath.lineTo(x3, point);
		mRectAreaPath.lineTo(x1, point);
		mRectAreaPath.close();
		canvas.drawPath(mRectAreaPath, mRectPaint);

		// 绘制文字
		Paint.FontMetrics fm = mValueTextPaint.getFontMetrics();
		// 文字是水平的，这里就直接除以2了
		float offsetY = (mRectHeight - fm.bottom + fm.top) / 2 - fm.top;
		// offsetY centers the font's top-to-bottom span in the box; with mRectHeight 40, top -30
		// and bottom 8 it is (40 - 38) / 2 + 30 = 31 px below the box top.
		float baseY = point - mRectHeight + offsetY;
		// The formatter is optional; without it the raw float text is shown.
		String str = mDataFormatter != null ? mDataFormatter
				.format(mOriginList.get(mIndex).getY()) : Float
				.toString(mOriginList.get(mIndex).getY());
		canvas.drawText(str, cx, baseY, mValueTextPaint);
	}

	/**
	 * normalize - method for normalizing points in list based on view's size.
	 * 数据归一化处理
	 */
	private List<Float> normalize(List<UserStatPoint> list,
			float coefficientHeight) {
		// max starts at 0, so when no value is above 0 the coefficient stays 1 and values are used
		// unscaled.
		float max = 0;
		for (int i = 0; i < list.size(); i++) {
			UserStatPoint info = list.get(i);
			if (info.getY() > max) {
				max = info.getY();
			}
		}
		float coefficient = 0;
		if (max == 0) {
			coefficient = 1;
		} else {
			// With 360 px usable and max 50, the coefficient is 360 × 0.86 / 50 = 6.192, so a
			// value of 25 sits 154.8 px above the baseline and the max 309.6 px.
			coefficient = coefficientHeight * COEFFICIENT / max;
		}
		List<Float> temp = new ArrayList<Float>();
		for (int i = 0; i < list.size(); i++) {
			temp.add(list.get(i).getY() * coefficient);
		}
		return temp;
	}

	private String formatDate(int position, Paint textPaint) {
		// 显示日期
		Calendar calendar = Calendar.getInstance();
		// X must have three numeric parts separated by '-', otherwise parsing or indexing throws.
		String[] str = mOriginList.get(position).getX().split("-");
		// Calendar months are zero-based, hence the -1.
		calendar.set(Integer.parseInt(str[0]),
				Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so after -1 Sunday is 0 and Saturday
		// 6, the two weekend values.
		int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		weekday = weekday % 7;
		if (weekday == 6 || weekday == 0) {
			textPaint.setColor(mDateWeekendTextColor);
		} else {
			textPaint.setColor(mDateWeekdayTextColor);
		}

		// Built from the raw text, so leading zeros stay: parts "03" and "05" give "03/05".
		return str[1] + "/" + str[2];
	}
}
