/*
 * Draws a sun-path card: a dashed upper semicircle with the sunrise and sunset times under its two
 * ends, and the part already travelled shaded, stroked and marked with a sun icon. setMoonSun
 * parses both times, builds one arc point per ten minutes of daylight and requests a redraw.
 * onDraw then reads the clock, turns the elapsed daylight into an index into those points and
 * draws up to it. All geometry uses the size fixed in init, which onMeasure reports. Nothing is
 * drawn until a bean is set.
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
 * 太阳半圆
 */
public class BriviFenView extends View {
    private static final String TAG = "BriviFenView";
    /**
     * Radius in dp, converted with dip2px wherever it is used; the arc rises this far above its
     * baseline.
     */
    private int radius = 60;
    private Paint linePaint;
    private Paint lineBasePaint;
    private Paint lineArcPaint;
    private Paint bitmapPaint;
    private static final int STEPS = 45;
    private SunTimesBean bean;
    private TextPaint textBottomPaint;
    private Point sunStart;
    private Point sunEnd;
    private int mWidth;
    private int mHeight;
    private int bottomTextHeight;
    private int bottomTextTimeHeight;
    private int margin_bottom;
    private int margin_top;
    /**
     * Arc points built by setMoonSun, ordered left to right, one per ten minutes between sunrise
     * and sunset.
     */
    private List<Point> sunPoints = new ArrayList<>();

    public BriviFenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BriviFenView(Context context) {
        this(context, null);
    }

    public BriviFenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        margin_top = DisplayUtils.dip2px(getContext(), 22);
        margin_bottom = DisplayUtils.dip2px(getContext(), 22);
        bottomTextHeight = DisplayUtils.dip2px(getContext(), 0);
        bottomTextTimeHeight = DisplayUtils.dip2px(getContext(), 13);
        // The width is half the screen width, whatever the parent offers. The height stacks top
        // margin, radius, label band and bottom margin, so the baseline sits at margin_top plus
        // the radius and the arc peak at margin_top.
        mWidth = DisplayUtils.getScreenWidth(getContext()) / 2;
        mHeight = margin_top + margin_bottom + bottomTextHeight + bottomTextTimeHeight + DisplayUtils.dip2px(getContext(), radius);
        sunStart = new Point(mWidth / 2 - DisplayUtils.dip2px(getContext(), radius), mHeight - bottomTextHeight - bottomTextTimeHeight - margin_bottom);
        sunEnd = new Point(mWidth / 2 + DisplayUtils.dip2px(getContext(), radius), mHeight - bottomTextHeight - bottomTextTimeHeight - margin_bottom);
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
        lineArcPaint.setColor(Color.parseColor("#FFA93C"));
        lineArcPaint.setAntiAlias(true);
        lineArcPaint.setStyle(Paint.Style.STROKE);
        lineArcPaint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 1));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        lineBasePaint = new Paint();
        lineBasePaint.setColor(Color.parseColor("#FCF8E7"));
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
        // Ignores the specs and reports the init size, the one the arc points were computed for.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bean == null) return;
        onDrawTextOrTime(canvas);
        onDrawArcDotLine(canvas);
    }

    private void onDrawArcDotLine(Canvas canvas) {
        int r = DisplayUtils.dip2px(getContext(), radius);
        int top = mHeight - bottomTextHeight - bottomTextTimeHeight - margin_bottom;
        RectF rectF = new RectF(mWidth / 2 - r, top - r,
                mWidth / 2 + r, top + r);
        // Angles run clockwise from 3 o'clock, so starting at 180° with a 180° sweep traces the
        // dashed upper half from left to right.
        canvas.drawArc(rectF, 180f, 180f, false, linePaint);

        //绘制已经走过的区域和路线
        Path alreadyPath = new Path();
        Path gotoPath = new Path();

        long currentTime = new Date().getTime();
        int indexPoint;
        // Before sunrise the index stays 0, so the icon sits at the left end; after sunset it is
        // size-1. In between it is size times the elapsed fraction, minus one. With 72 points at a
        // quarter of the day, 72*0.25 = 18 gives index 17.
        if (currentTime <= sunRiseLong) {
            indexPoint = 0;
        } else {
            if (currentTime >= sunsetLong) {
                indexPoint = sunPoints.size();
            } else {
                float scale = (currentTime - sunRiseLong) * 1.0f / Math.abs(sunsetLong - sunRiseLong);
                indexPoint = (int) (sunPoints.size() * scale);
            }
            indexPoint--;
        }

        if (indexPoint < 0) return;

        for (int i = 0; i < sunPoints.size(); i++) {
            if (i <= indexPoint) {
                if (i == 0) {
                    alreadyPath.moveTo(sunPoints.get(i).x, sunPoints.get(i).y);
                    gotoPath.moveTo(sunPoints.get(i).x, sunPoints.get(i).y);
                } else {
                    alreadyPath.lineTo(sunPoints.get(i).x, sunPoints.get(i).y);
                    gotoPath.lineTo(sunPoints.get(i).x, sunPoints.get(i).y);
                }
            }
        }
        // Going back through the baseline centre closes the travelled polyline into a pie slice
        // that is filled pale, while gotoPath stays open and is stroked on top as the travelled
        // arc.
        alreadyPath.lineTo(mWidth / 2, top);
        alreadyPath.lineTo(sunPoints.get(0).x, sunPoints.get(0).y);
        alreadyPath.close();
        canvas.drawPath(alreadyPath, lineBasePaint);
        canvas.drawPath(gotoPath, lineArcPaint);
        // The icon fills a 34dp square centred on the current point; the bitmap is decoded from
        // resources on every draw.
        int leftX = sunPoints.get(indexPoint).x - DisplayUtils.dip2px(getContext(), 17);
        int rightX = sunPoints.get(indexPoint).x + DisplayUtils.dip2px(getContext(), 17);
        int topY = sunPoints.get(indexPoint).y - DisplayUtils.dip2px(getContext(), 17);
        int bottomY = sunPoints.get(indexPoint).y + DisplayUtils.dip2px(getContext(), 17);
        Bitmap bitmapSW = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_weather_icon_1);
        canvas.drawBitmap(bitmapSW, new Rect(0, 0, bitmapSW.getWidth(), bitmapSW.getHeight()), new RectF(leftX, topY, rightX, bottomY), bitmapPaint);
    }

    private void onDrawTextOrTime(Canvas canvas) {
        // Cuts from eight to three characters before the end, so a value ending in 06:12:30 gives
        // 06:12; the string needs at least eight characters.
        String sunrise_time = bean.getSunrise().substring(bean.getSunrise().length() - 8, bean.getSunrise().length() - 3);
        // Centred under the baseline end by subtracting half the measured width; the text baseline
        // sits bottomTextTimeHeight plus 7dp, 20dp in all, below the arc baseline.
        canvas.drawText(sunrise_time, sunStart.x - textBottomPaint.measureText(sunrise_time) / 2, mHeight - margin_bottom - bottomTextHeight + DisplayUtils.dip2px(getContext(), 7), textBottomPaint);

        String sunset_time = bean.getSunset().substring(bean.getSunset().length() - 8, bean.getSunset().length() - 3);
        canvas.drawText(sunset_time, sunEnd.x - textBottomPaint.measureText(sunset_time) / 2, mHeight - margin_bottom - bottomTextHeight + DisplayUtils.dip2px(getContext(), 7), textBottomPaint);
    }

    private long sunRiseLong;
    private long sunsetLong;

    public void setMoonSun(SunTimesBean bean) {
        this.bean = bean;
        sunPoints.clear();
        sunRiseLong = DateUtils.strToDate(bean.getSunrise(), "yyyy-MM-dd HH:mm:ss").getTime();
        sunsetLong = DateUtils.strToDate(bean.getSunset(), "yyyy-MM-dd HH:mm:ss").getTime();
        // 600000 ms is ten minutes. A 12-hour day gives 720 minutes, 72 steps and a = 180/72 =
        // 2.5° per step; integer division drops any leftover minutes.
        int steps = (int) (Math.abs(sunsetLong - sunRiseLong) / (1000 * 60 * 10));//每10分钟一个点
        float a = 180f / steps;//a代表每一步的角度
        int top = mHeight - bottomTextHeight - bottomTextTimeHeight - margin_bottom;
        for (int i = 0; i < steps; i++) {
            // At 270° sin is -1 and cos is 0, which is the left end. At 360°, step 36 of 72, sin
            // is 0 and cos is 1, which is the apex one radius up.
            double radian = Math.toRadians(i * a + 270f);//换算成弧度
            if (i == 0) {//第一个
                Point point = new Point(mWidth / 2 - DisplayUtils.dip2px(getContext(), radius), top);
                sunPoints.add(point);
            } else if (i == steps - 1) {//最后一个点
                Point point = new Point(mWidth / 2 + DisplayUtils.dip2px(getContext(), radius), top);
                sunPoints.add(point);
            } else {//根据半径和弧度换算出x和y
                int x = (int) (mWidth / 2 + Math.sin(radian) * DisplayUtils.dip2px(getContext(), radius));
                // Subtracted because screen y grows downward.
                int y = (int) (top - Math.cos(radian) * DisplayUtils.dip2px(getContext(), radius));
                Point point = new Point(x, y);
                sunPoints.add(point);
            }
        }
        invalidate();
    }
}
