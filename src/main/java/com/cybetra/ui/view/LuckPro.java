/*
 * Draws a horizontal pill-shaped progress bar: a border capsule, a background capsule over the
 * unfilled part, and a fill capsule up to the progress point, each built from two circles and a
 * rectangle. Sizes are computed once, on the first onDraw, from the view's laid-out width and
 * height, because the constructor runs before layout. setProgress stores a percentage and redraws;
 * getProgressLeft gives an x offset near the progress edge for positioning other views over the
 * bar.
 */
package com.cybetra.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cybetra.R;
import com.cybetra.tools.WindowTools;

/**
 * 圆角进度
 */
public class LuckPro extends View {

    //圆角大圆半径
    private int mBorderRadius;
    //圆角小圆半径
    private int mFillRadius;
    //进度长度
    private int mProWidth;
    //view 宽高
    private int width;
    private int height;

    private Paint mBorderPaint;
    private Paint mFillPaint;
    private Paint mBackgroundPaint;

    //进度高度
    protected int mProHight;

    //默认颜色
    protected final int DEFAULT_FILLCOLOR=0XFFF96E7E;
    protected final int DEFAULT_BORDERCOLOR=0XFF7D2B32;
    protected final int DEFAULT_BACKGROUNDCOLOR =0XFFAF3C46;
    /**
     * Border thickness in pixels: the BorderWidth attribute, or 1dp when it is missing or zero;
     * the inner shapes are inset by it, and their rectangles start at this y.
     */
    protected int DEFAULT_BORDERWIDTH =0;

    //填充颜色
    protected int mFillColor;
    //边框颜色
    protected int mBorderColor;
    //背景颜色
    protected int mBackgroundColor;

    //是否初始化
    private boolean init = false;

    //进度
    private int mPro = 1;

    //进度长度
    private int mLeft = 0;

    public LuckPro(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs,defStyleAttr);
    }

    public LuckPro(Context context) {
        this(context,null);
    }

    public LuckPro(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr){
        TypedArray typeArray =context.obtainStyledAttributes(attrs, R.styleable.Jero,defStyleAttr,0);
        DEFAULT_BORDERWIDTH=(int)typeArray.getDimension(R.styleable.Jero_BorderWidth,0);
        if(DEFAULT_BORDERWIDTH==0){
            DEFAULT_BORDERWIDTH= WindowTools.dp2px(context,1);
        }
        mProHight=(int) typeArray.getDimension(R.styleable.Jero_ProHight,0);
        mFillColor =typeArray.getColor(R.styleable.Jero_FillColor, DEFAULT_FILLCOLOR);
        mBorderColor=typeArray.getColor(R.styleable.Jero_BorderCColor, DEFAULT_BORDERCOLOR);
        mBackgroundColor=typeArray.getColor(R.styleable.Jero_BackgroundCColor, DEFAULT_BACKGROUNDCOLOR);
        typeArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is cached after the first draw; later size changes do not recompute it.
        if (!init){
            initData();
            initPaint();
        }
        drawBorder(canvas);
        // Example: width 300 and bar height 20 give mProWidth 280; at 50% mLeft is 50*280/100 =
        // 140, so the fill ends with a circle centred at x 10 + 140 = 150.
        mLeft =mPro*mProWidth/100;
        drawBackground(canvas, mLeft);
        drawPro(canvas, mLeft);
    }

    /**
     * 进度容器绘制
     * @param canvas
     */
    private void drawBorder(Canvas canvas){
        canvas.drawCircle(mBorderRadius, mBorderRadius, mBorderRadius, mBorderPaint);
        canvas.drawCircle(width - mBorderRadius, mBorderRadius, mBorderRadius, mBorderPaint);
        // The rectangle spans y 0 to twice the radius, i.e. the bar height, so the capsule sits at
        // the top of the view when ProHight is smaller than the view's height.
        canvas.drawRect(mBorderRadius, 0, width - mBorderRadius, mBorderRadius + mBorderRadius, mBorderPaint);
    }

    /**
     * 背景绘制
     * @param canvas
     * @param left   进度线右边起始位移
     */
    private void drawBackground(Canvas canvas,int left){
        // At 100 the fill covers the whole track, so the background is skipped.
        if(mPro!=100) {
            canvas.drawCircle(mBorderRadius, mBorderRadius, mFillRadius, mBackgroundPaint);
            canvas.drawCircle(width - mBorderRadius, mBorderRadius, mFillRadius, mBackgroundPaint);
            // Starts at the progress point and runs to the right end circle; with radius 10 and
            // border 2 it spans y 2 to 18, matching the inner circles of radius 8.
            canvas.drawRect(mBorderRadius + left, DEFAULT_BORDERWIDTH, width - mBorderRadius, mBorderRadius + mFillRadius, mBackgroundPaint);
        }
    }

    /**
     * 进度绘制
     * @param canvas
     * @param left   进度线右边起始位移
     */
    private void drawPro(Canvas canvas,int left){
        if(mPro!=0) {
            canvas.drawCircle(mBorderRadius, mBorderRadius, mFillRadius, mFillPaint);
            // The circle centred at the progress point rounds the leading end of the fill.
            canvas.drawCircle(mBorderRadius + left, mBorderRadius, mFillRadius, mFillPaint);
            canvas.drawRect(mBorderRadius, DEFAULT_BORDERWIDTH, mBorderRadius + left, mBorderRadius + mFillRadius, mFillPaint);
        }
    }

    /**
     * 初始化数据
     */
    private void initData(){
        init=true;
        width=getWidth();
        height=getHeight();

        if(mProHight==0){
            // Without a ProHight attribute the bar takes the full view height.
            mProHight=height;
        }
        mBorderRadius=mProHight/2;
        mFillRadius=mBorderRadius-DEFAULT_BORDERWIDTH;
        // The end circles are centred one radius in from each edge, so the leading circle can
        // travel the width minus one full bar height.
        mProWidth=width-mProHight;
    }

    /**
     * 初始化画笔
     */
    private void initPaint(){
        mBorderPaint =new Paint();
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setAntiAlias(true);
        mFillPaint =new Paint();
        mFillPaint.setColor(mFillColor);
        mFillPaint.setAntiAlias(true);
        mBackgroundPaint =new Paint();
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setAntiAlias(true);
    }

    public void setProgress(int pro){
        mPro =pro;
        invalidate();
    }

    /**
     *获取加载进度左边距
     * @return
     */
    public int getProgressLeft(){
        // Gives the border width at 0 and width minus the border at 100; otherwise, e.g. width
        // 300, height 20 and 50%, it returns 280*50/100 + 20 = 160. width is 0 until the first
        // draw.
        return mPro==0?DEFAULT_BORDERWIDTH:(mPro==100?width-DEFAULT_BORDERWIDTH:(mProWidth*mPro/100+mProHight));
    }
}
