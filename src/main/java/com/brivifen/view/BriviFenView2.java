/*
 * Draws a half-circle sun track with the sunrise and sunset times under its two ends, shading and
 * stroking the part already passed and placing a sun icon at today's position. setMoonSun parses
 * the two times, samples points along the arc and triggers a redraw. onDraw draws the labels first
 * and then the arc layers, so the track is drawn over the text. sunPoints, sunRiseLong, sunsetLong
 * and bean are set together by setMoonSun, and until it is called onDraw draws nothing.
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
import com.data.model.bean.SunTimesBean;
import com.jj.weather.starfog.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @des 日出/日落 -- 太阳在天空中
 */
public class BriviFenView2 extends View {

    private static final String TAG = "BriviFenView2";
    /**
     * Radius of the arc in dp; each use converts it to pixels with dip2px.
     */
    private int radius = 60;//半径
    private int mHeight, mWidth;
    /**
     * Vertical bands in px, top to bottom: margin_top, the arc, the time labels
     * (bottomTextTimeHeight), an empty text band (bottomTextHeight is 0 dp) and margin_bottom.
     */
    private int margin_top, margin_bottom, bottomTextHeight, bottomTextTimeHeight;
    private Paint linePaint, lineArcPaint, lineBasePaint, bitmapPaint;
    private TextPaint textBottomPaint;
    /**
     * Left and right ends of the arc's baseline, used to center the sunrise and sunset labels.
     */
    private Point sunStart, sunEnd;
    /**
     * Arc samples from left to right, rebuilt by each setMoonSun call; index 0 is the sunrise end.
     */
    private List<Point> sunPoints = new ArrayList<>();
    private final static int STEPS = 45;
    /**
     * Sunrise and sunset in epoch milliseconds.
     */
    private long sunRiseLong, sunsetLong;
    private SunTimesBean bean;


    public BriviFenView2(Context context) {
        this(context, null);
    }

    public BriviFenView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BriviFenView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        margin_top = DisplayUtils.dip2px(getContext(), 22);
        margin_bottom = DisplayUtils.dip2px(getContext(), 22);
        bottomTextHeight = DisplayUtils.dip2px(getContext(), 0);
        bottomTextTimeHeight = DisplayUtils.dip2px(getContext(), 13);
        // The view is always half the screen wide and its height is the sum of the bands. With 22
        // + 22 + 0 + 13 + 60 dp, the baseline sits 82 dp down, so the arc's top touches
        // margin_top.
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
        // Draws 10 px dashes with 20 px gaps, in raw pixels rather than dp.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10f, 20f}, 0);
        linePaint.setPathEffect(dashPathEffect);//设置画笔样式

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
        textBottomPaint.setTextSize(DisplayUtils.dip2px(getContext(), 12));
        textBottomPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored and the size computed in init is always reported.
        setMeasuredDimension(mWidth, mHeight);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setMoonSun runs there are no times or points, so nothing is drawn.
        if (bean == null) return;

        //绘制显示字体和时间
        onDrawTextOrTime(canvas);
        //绘制太阳的轨迹
        onDrawArcDotLine(canvas);
    }

    private void onDrawArcDotLine(Canvas canvas) {
        int radiusPx = DisplayUtils.dip2px(getContext(), radius);
        // The baseline y is the centre of the circle; the arc is its upper half, drawn from 180°
        // through 180°.
        int mTempHeight = mHeight - bottomTextHeight - bottomTextTimeHeight - margin_bottom;
        //绘制背景弧形
        canvas.drawArc(new RectF(mWidth / 2 - radiusPx, mTempHeight - radiusPx, mWidth / 2 + radiusPx, mTempHeight + radiusPx), 180, 180, false, linePaint);

        Path path1 = new Path();
        Path path2 = new Path();
        long currentTime = new Date().getTime();
        int position = 0;
        // Picks the sample index for now: 0 before sunrise, the last index after sunset, and
        // otherwise the elapsed fraction of daylight scaled to the list size.
        if (currentTime <= sunRiseLong){
            position = 0;
        }else {
            if (currentTime >=sunsetLong){
                position = sunPoints.size();
            }else {
                // For example, with sunrise at 06:00, sunset at 18:00 and 72 samples, at 12:00 the
                // scale is 0.5 and the position is 36, which becomes 35 below.
                float scale = (currentTime - sunRiseLong) * 1.0f / Math.abs(sunsetLong - sunRiseLong);
                position = (int) (sunPoints.size() * scale);
            }
            // Shifts the index down by one and keeps it at least 0, so the after-sunset value
            // (size) becomes the last valid index.
            position = Math.max(position - 1, 0);
        }

        // Both paths follow the samples from 0 through position; path1 becomes a filled region and
        // path2 stays an open stroke.
        for (int i = 0; i < sunPoints.size(); i++) {
            //绘制已达到的线
            if (i <= position){
                if (i == 0){
                    path1.moveTo(sunPoints.get(i).x, sunPoints.get(i).y);
                    path2.moveTo(sunPoints.get(i).x, sunPoints.get(i).y);
                }else {
                    path1.lineTo(sunPoints.get(i).x, sunPoints.get(i).y);
                    path2.lineTo(sunPoints.get(i).x, sunPoints.get(i).y);
                }
            }
        }

        // Joins the current point to the circle's centre and back to sunrise, so the filled shape
        // is the wedge swept since sunrise.
        path1.lineTo(mWidth / 2, mTempHeight);
        path1.lineTo(sunPoints.get(0).x, sunPoints.get(0).y);
        path1.close();
        canvas.drawPath(path1,lineBasePaint);
        canvas.drawPath(path2,lineArcPaint);
        //绘制图标
        int left = sunPoints.get(position).x - DisplayUtils.dip2px(getContext(), 17);
        // The icon is a 34 dp square centred on the current sample, drawn last so it sits on top
        // of the track.
        int right = sunPoints.get(position).x + DisplayUtils.dip2px(getContext(), 17);
        int top = sunPoints.get(position).y - DisplayUtils.dip2px(getContext(), 17);
        int bottom = sunPoints.get(position).y + DisplayUtils.dip2px(getContext(), 17);

        // The whole bitmap is scaled into the target square.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_weather_icon_1);
        canvas.drawBitmap(bitmap,new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),new RectF(left,top,right,bottom),bitmapPaint);
    }


    /**
     * 绘制显示字体和时间
     */
    private void onDrawTextOrTime(Canvas canvas) {
        //绘制日升时间
        String sunRise = bean.getSunrise().substring(bean.getSunrise().length() - 8,bean.getSunrise().length() - 3);
        // Half the text width is subtracted so each label is centred under its end of the arc.
        float width = textBottomPaint.measureText(sunRise) / 2;
        canvas.drawText(sunRise, sunStart.x - width, mHeight - margin_bottom - bottomTextHeight, textBottomPaint);

        //绘制日落时间
        String sunSet = bean.getSunset().substring(bean.getSunset().length() - 8, bean.getSunset().length() - 3);
        float widthSet = textBottomPaint.measureText(sunSet) / 2;
        canvas.drawText(sunSet, sunEnd.x - widthSet, mHeight - margin_bottom - bottomTextHeight, textBottomPaint);
    }


    /**
     * Expects both times in "yyyy-MM-dd HH:mm:ss"; the labels take the five characters before the
     * seconds, so a value ending "06:12:45" shows "06:12".
     */
    public void setMoonSun(SunTimesBean bean) {
        this.bean = bean;
        sunPoints.clear(); //每次更新清除前面的数据
        sunRiseLong = DateUtils.strToDate(bean.getSunrise(), "yyyy-MM-dd HH:mm:ss").getTime();
        sunsetLong = DateUtils.strToDate(bean.getSunset(), "yyyy-MM-dd HH:mm:ss").getTime();
        // One sample per full 10 minutes of daylight, so 12 hours gives 72 samples and deltaAngle
        // 2.5°.
        int step = (int) (Math.abs(sunsetLong - sunRiseLong) / (10 * 60 * 1000)); //间隔10分钟
        float deltaAngle = 180.0f / step;
        int mTempHeight = mHeight - bottomTextHeight - bottomTextTimeHeight - margin_bottom;

        for (int i = 0; i < step; i++) {
            // The angle starts at 270°, where sin is -1 and cos is 0, giving the left baseline
            // end; at 360° the point is at the top, and it moves right as the angle grows toward
            // 450°.
            double angle = (270.0f + deltaAngle * i) * (Math.PI / 180);   //从左边开始每次累加10分钟的角度

            if (i == 0) {
                Point point = new Point(mWidth / 2 - DisplayUtils.dip2px(getContext(), radius), mTempHeight);
                sunPoints.add(point);
            } else if (i == step - 1) {
                Point point = new Point(mWidth / 2 + DisplayUtils.dip2px(getContext(), radius), mTempHeight);
                sunPoints.add(point);
            } else {
                int x = (int) (mWidth / 2 + Math.sin(angle) * DisplayUtils.dip2px(getContext(), radius));
                int y = (int) (mTempHeight - Math.cos(angle) * DisplayUtils.dip2px(getContext(), radius));
                Point point = new Point(x, y);
                sunPoints.add(point);
            }
        }
        // Schedules onDraw so the new samples and labels are shown.
        invalidate();
    }
}
