/*
 * Draws a moon-path card: a dashed upper semicircle, the moonrise and moonset times under its
 * ends, a blue shaded and stroked trail for the part already passed, and a moon icon at the
 * current spot. setMoonSun reads the moon fields of the bean, parses them to epoch milliseconds,
 * lays out one arc point per ten minutes and requests a redraw. Each onDraw compares the current
 * clock with those times to choose how far along the points to draw. The geometry is tied to the
 * size fixed in init, and the view stays empty until setMoonSun supplies a bean.
 */
package com.brivifen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.common.utils.DateUtils;
import com.common.utils.DisplayUtils;
import com.jj.weather.starfog.R;
import com.data.model.bean.SunTimesBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 月亮半圆
 */
public class MoonArcView extends View {
    private static final String TAG = "MoonArcView";
    /**
     * Arc radius in dp; dip2px turns it into pixels wherever it is used, and both baseline ends
     * lie this far from the centre.
     */
    private int radius = 60;
    private Paint linePaint;
    private Paint lineBasePaint;
    private Paint lineArcPaint;
    private Paint bitmapPaint;
    private static final int STEPS = 45;
    private SunTimesBean bean;
    private TextPaint textBottomPaint;
    private Point moonStart;
    private Point moonEnd;
    private int mWidth;
    private int mHeight;
    private int bottomTextHeight;
    private int bottomTextTimeHeight;
    private int margin_bottom;
    private int margin_top;
    /**
     * Positions along the arc filled by setMoonSun, ordered from moonrise on the left to moonset
     * on the right.
     */
    private List<Point> moonPoints = new ArrayList<>();

    public MoonArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MoonArcView(Context context) {
        this(context, null);
    }

    public MoonArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        margin_top = DisplayUtils.dip2px(getContext(), 22);
        margin_bottom = DisplayUtils.dip2px(getContext(), 22);
        bottomTextHeight = DisplayUtils.dip2px(getContext(), 0);
        bottomTextTimeHeight = DisplayUtils.dip2px(getContext(), 13);
        // The view is half the screen wide. Its height is margin_top + radius + label band +
        // margin_bottom, which puts the baseline one radius below margin_top and the arc apex
        // exactly at margin_top.
        mWidth = DisplayUtils.getScreenWidth(getContext()) / 2;
        mHeight = margin_top + margin_bottom + bottomTextHeight + bottomTextTimeHeight + DisplayUtils.dip2px(getContext(), radius);
        // moonStart and moonEnd are the ends of the arc baseline; they anchor the moonrise and moonset
        // labels.
        moonStart = new Point(mWidth / 2 - DisplayUtils.dip2px(getContext(), radius), mHeight - bottomTextHeight - bottomTextTimeHeight - margin_bottom);
        moonEnd = new Point(mWidth / 2 + DisplayUtils.dip2px(getContext(), radius), mHeight - bottomTextHeight - bottomTextTimeHeight - margin_bottom);
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 1));
        DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 20}, 0);
        linePaint.setPathEffect(pathEffect);

        lineArcPaint = new Paint();
        lineArcPaint.setColor(Color.parseColor("#3E92FF"));
        lineArcPaint.setAntiAlias(true);
        lineArcPaint.setStyle(Paint.Style.STROKE);
        lineArcPaint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 1));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        lineBasePaint = new Paint();
        lineBasePaint.setColor(Color.parseColor("#EAF3FF"));
        lineBasePaint.setAntiAlias(true);
        lineBasePaint.setStyle(Paint.Style.FILL);
        lineBasePaint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 1));

        textBottomPaint = new TextPaint();
        textBottomPaint.setColor(Color.parseColor("#383838"));
        textBottomPaint.setTextSize(DisplayUtils.dip2px(getContext(), 9));
        textBottomPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are overridden by the fixed init size, so the points computed in
        // setMoonSun match the drawn frame.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until setMoonSun runs there is nothing to draw; the labels go first, then the arc and
        // the trail.
        if (bean == null) return;
        onDrawTextOrTime(canvas);
        onDrawArcDotLine(canvas);
    }

    private void onDrawArcDotLine(Canvas canvas) {
        int r = DisplayUtils.dip2px(getContext(), radius);
        int top = mHeight - bottomTextHeight - bottomTextTimeHeight - margin_bottom;
        RectF rectF = new RectF(mWidth / 2 - r, top - r,
                mWidth / 2 + r, top + r);
        // Starting at 180° (9 o'clock) and sweeping 180° clockwise draws the grey dashed top half
        // over the baseline.
        canvas.drawArc(rectF, 180f, 180f, false, linePaint);

        //绘制已经走过的区域和路线
        Path alreadyPath = new Path();
        Path gotoPath = new Path();
        long currentTime = new Date().getTime();
        int indexPoint;
        // At or before moonrise the index is 0 and is not decremented, so the icon rests at the
        // left end. At or after moonset it is size-1; otherwise it is size times the elapsed
        // fraction, minus one. With 72 points two thirds of the way through, that gives 48, index
        // 47.
        if (currentTime <= moonriseLong) {
            indexPoint = 0;
        } else {
            if (currentTime >= moonsetLong) {
                indexPoint = moonPoints.size();
            } else {
                float scale = (currentTime - moonriseLong) * 1.0f / Math.abs(moonsetLong - moonriseLong);
                indexPoint = (int) (moonPoints.size() * scale);
            }
            indexPoint--;
        }

        // In the first 1/size of the interval the index is -1, so the progress and icon are
        // skipped. Below this line moonPoints must not be empty.
        if (indexPoint < 0) return;

        for (int i = 0; i < moonPoints.size(); i++) {
            if (i <= indexPoint) {
                if (i == 0) {
                    alreadyPath.moveTo(moonPoints.get(i).x, moonPoints.get(i).y);
                    gotoPath.moveTo(moonPoints.get(i).x, moonPoints.get(i).y);
                } else {
                    alreadyPath.lineTo(moonPoints.get(i).x, moonPoints.get(i).y);
                    gotoPath.lineTo(moonPoints.get(i).x, moonPoints.get(i).y);
                }
            }
        }
        // The extra legs to the baseline centre and back to point 0 close a pie slice that is
        // filled light blue. gotoPath remains open and is stroked blue along the arc.
        alreadyPath.lineTo(mWidth / 2, top);
        alreadyPath.lineTo(moonPoints.get(0).x, moonPoints.get(0).y);
        alreadyPath.close();
        canvas.drawPath(alreadyPath, lineBasePaint);
        canvas.drawPath(gotoPath, lineArcPaint);
        // The moon icon is drawn into a 26dp square around the current point, and its bitmap is
        // decoded from resources on every draw.
        int leftX = moonPoints.get(indexPoint).x - DisplayUtils.dip2px(getContext(), 13);
        int rightX = moonPoints.get(indexPoint).x + DisplayUtils.dip2px(getContext(), 13);
        int topY = moonPoints.get(indexPoint).y - DisplayUtils.dip2px(getContext(), 13);
        int bottomY = moonPoints.get(indexPoint).y + DisplayUtils.dip2px(getContext(), 13);
        Bitmap bitmapSW = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_moon);
        canvas.drawBitmap(bitmapSW, new Rect(0, 0, bitmapSW.getWidth(), bitmapSW.getHeight()), new RectF(leftX, topY, rightX, bottomY), bitmapPaint);
    }

    private void onDrawTextOrTime(Canvas canvas) {
        // The slice from eight to three characters before the end keeps HH:mm, so a value ending
        // in 21:05:00 shows 21:05; the string needs at least eight characters.
        String moonrise_time = bean.getMoonrise().substring(bean.getMoonrise().length() - 8, bean.getMoonrise().length() - 3);
        // Half the measured width is subtracted to centre the label on moonStart.x; its baseline
        // is 13dp plus 7dp, about 20dp, under the arc baseline.
        canvas.drawText(moonrise_time, moonStart.x - textBottomPaint.measureText(moonrise_time) / 2, mHeight - margin_bottom - bottomTextHeight + DisplayUtils.dip2px(getContext(), 7), textBottomPaint);

        String moonset_time = bean.getMoonset().substring(bean.getMoonset().length() - 8, bean.getMoonset().length() - 3);
        canvas.drawText(moonset_time, moonEnd.x - textBottomPaint.measureText(moonset_time) / 2, mHeight - margin_bottom - bottomTextHeight + DisplayUtils.dip2px(getContext(), 7), textBottomPaint);
    }

    private long moonriseLong;
    private long moonsetLong;

    public void setMoonSun(SunTimesBean bean) {
        this.bean = bean;
        moonPoints.clear();
        moonriseLong = DateUtils.strToDate(bean.getMoonrise(), "yyyy-MM-dd HH:mm:ss").getTime();
        moonsetLong = DateUtils.strToDate(bean.getMoonset(), "yyyy-MM-dd HH:mm:ss").getTime();
        // A full date and time is parsed, so a moon rising at 21:00 and setting at 09:00 the next
        // day spans 12 hours. That is 720 minutes, 72 steps of a = 2.5°.
        int steps = (int) (Math.abs(moonsetLong - moonriseLong) / (1000 * 60 * 10));//每10分钟一个点
        float a = 180f / steps;//a代表每一步的角度
        int top = mHeight - bottomTextHeight - bottomTextTimeHeight - margin_bottom;
        for (int i = 0; i < steps; i++) {
            // Adding 270° makes step 0 point left (sin -1, cos 0); halfway, at 360°, the point is
            // straight up at the apex.
            double radian = Math.toRadians(i * a + 270f);//换算成弧度
            if (i == 0) {//第一个
                Point point = new Point(mWidth / 2 - DisplayUtils.dip2px(getContext(), radius), top);
                moonPoints.add(point);
            } else if (i == steps - 1) {//最后一个点
                Point point = new Point(mWidth / 2 + DisplayUtils.dip2px(getContext(), radius), top);
                moonPoints.add(point);
            } else {//根据半径和弧度换算出x和y
                int x = (int) (mWidth / 2 + Math.sin(radian) * DisplayUtils.dip2px(getContext(), radius));
                // Screen y grows downward, so the cosine term is subtracted to move the point up.
                int y = (int) (top - Math.cos(radian) * DisplayUtils.dip2px(getContext(), radius));
                Point point = new Point(x, y);
                moonPoints.add(point);
            }
        }
        invalidate();
    }
}
