/*
 * Draws a capsule progress bar with round milestone nodes on it; nodes whose threshold the
 * progress has reached are filled and numbered from 1. setNode takes thresholds as percentages and
 * turns them into x centres spaced so that neighbouring nodes do not overlap; setProgress stores a
 * percentage and redraws. Geometry is fixed on the first onDraw from the view's size, and node
 * positions are computed again there, because a setNode call before layout sees a width of 0. Each
 * frame draws the border, then the unreached background, then the fill with node labels.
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
 * 节点进度
 */
public class NodePro extends View {

    //圆角大圆半径
    private int mBorderRadius;
    //圆角小圆半径
    private int mFillRadius;
    //节点圆半径
    private int mNodeRadius;
    //节点小圆半径
    private int mNodeFillRadius;
    //进度长度
    private int mProWidth;
    //view 宽高
    private int width;
    private int height;
    //节点信息
    private int[] mNodeInfo;
    //节点数据
    private int[] mNodeData;

    private Paint mBorderPaint;
    private Paint mFillPaint;
    private Paint mBackgroundPaint;
    private Paint mTextPaint;

    //进度高度
    protected int mProHight;
    //节点高度
    protected int mNodeHight;
    //文字大小
    protected int mTextSize;

    //默认颜色
    protected final int DEFAULT_FILLCOLOR=0XFF056520;
    protected final int DEFAULT_BORDERCOLOR=0XFF000000;
    protected final int DEFAULT_BACKGROUNDCOLOR =0XFFFFFFFF;
    /**
     * Always 2dp, set in initAttrs; no attribute is read for it.
     */
    protected int DEFAULT_BORDERWIDTH ;

    //填充颜色
    protected int mFillColor;
    //边框颜色
    protected int mBorderColor;
    //背景颜色
    protected int mBackgroundColor;

    //是否初始化
    private boolean init = false;

    //进度
    private int mPro = 0;

    public NodePro(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs,defStyleAttr);
    }

    public NodePro(Context context) {
        this(context,null);
    }

    public NodePro(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr){
        DEFAULT_BORDERWIDTH= WindowTools.dp2px(context,2);
        TypedArray typeArray =context.obtainStyledAttributes(attrs, R.styleable.Jero,defStyleAttr,0);
        // 20px when the TextSize attribute is missing.
        mTextSize=typeArray.getDimensionPixelSize(R.styleable.Jero_TextSize,20);
        mProHight=(int) typeArray.getDimension(R.styleable.Jero_ProHight,0);
        mNodeHight=(int) typeArray.getDimension(R.styleable.Jero_NodeHight,0);
        mFillColor =typeArray.getColor(R.styleable.Jero_FillColor, DEFAULT_FILLCOLOR);
        mBorderColor=typeArray.getColor(R.styleable.Jero_BorderCColor, DEFAULT_BORDERCOLOR);
        mBackgroundColor=typeArray.getColor(R.styleable.Jero_BackgroundCColor, DEFAULT_BACKGROUNDCOLOR);
        typeArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!init){
            initData();
            initPaint();
        }

        drawBorder(canvas);

        // num becomes one past the last index whose threshold is at most mPro; e.g. thresholds
        // {20, 50, 80} at 60 give num 2, so nodes 1 and 2 are filled and the third stays
        // background.
        int num=0;
        if(mNodeData!=null){
            for(int i=0;i<mNodeData.length;i++){
                if(mNodeData[i]<=mPro){
                    num=i+1;
                }
            }
        }
        // Same mapping as the plain bar: width 300 and bar height 15 give mProWidth 285, so 60%
        // puts the progress point 171px right of the first circle's centre.
        int left =mPro*mProWidth/100;
        drawBackground(canvas,left,num);
        drawPro(canvas,left,num);
    }

    /**
     * 进度容器绘制
     * @param canvas
     */
    private void drawBorder(Canvas canvas){
        // The bar is centred on y = mNodeRadius, the node centre, so the taller nodes fit from the
        // top of the view.
        canvas.drawCircle(mBorderRadius, mNodeRadius, mBorderRadius, mBorderPaint);
        canvas.drawCircle(getWidth() - mBorderRadius, mNodeRadius, mBorderRadius, mBorderPaint);
        canvas.drawRect(mBorderRadius, mNodeRadius - mBorderRadius, getWidth() - mBorderRadius, mNodeRadius + mBorderRadius, mBorderPaint);
        if(mNodeInfo!=null){
            for(int i=0;i<mNodeInfo.length;i++){
                // Every node gets a full-radius border circle; the inner fill or background circle
                // is drawn over it later.
                canvas.drawCircle(mNodeInfo[i], mNodeRadius, mNodeRadius, mBorderPaint);
            }
        }
    }

    /**
     * 背景绘制
     * @param canvas
     * @param left
     * @param node 节点
     */
    private void drawBackground(Canvas canvas,int left,int node){
        if(mPro!=100) {
            canvas.drawCircle(mBorderRadius, mNodeRadius, mFillRadius, mBackgroundPaint);
            canvas.drawCircle(getWidth() - mBorderRadius, mNodeRadius, mFillRadius, mBackgroundPaint);
            canvas.drawRect(mBorderRadius + left, mNodeRadius - mFillRadius, getWidth() - mBorderRadius, mNodeRadius + mFillRadius, mBackgroundPaint);
            if(mNodeInfo!=null){
                // Nodes from index node onward are unreached and get the background colour, with
                // no label.
                for(int i=node;i<mNodeInfo.length;i++){
                    canvas.drawCircle(mNodeInfo[i], mNodeRadius, mNodeFillRadius, mBackgroundPaint);
                }
            }
        }
    }

    /**
     * 进度绘制
     * @param canvas
     * @param left
     * @param node 节点
     */
    private void drawPro(Canvas canvas,int left,int node){
        if(mPro!=0) {
            canvas.drawCircle(mBorderRadius, mNodeRadius, mFillRadius, mFillPaint);
            canvas.drawCircle(mBorderRadius + left, mNodeRadius, mFillRadius, mFillPaint);
            canvas.drawRect(mBorderRadius, mNodeRadius - mFillRadius, mBorderRadius + left, mNodeRadius + mFillRadius, mFillPaint);
            if(mNodeInfo!=null){
                for(int i=0;i<node;i++){
                    canvas.drawCircle(mNodeInfo[i], mNodeRadius, mNodeFillRadius, mFillPaint);
                    // The baseline is lowered by a third of the text size so the digit sits near
                    // the node's centre; with size 30 it is drawn 10px below centre.
                    canvas.drawText(""+(i+1),mNodeInfo[i],mNodeRadius+mTextSize/3,mTextPaint);
                }
            }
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
            // Integer maths: size 20 gives 20/4*3 = 15, size 30 gives 7*3 = 21.
            mProHight=mTextSize/4*3;    //进度条高度是文字的3/4
        }
        if(mNodeHight==0){
            mNodeHight=mProHight+mProHight;
            // Nodes default to twice the bar height, capped at a tenth of the width: bar 15 and
            // width 300 give 30, and the cap is also 30.
            mNodeHight=width/10<mNodeHight?width/10:mNodeHight;
        }
        mBorderRadius=mProHight/2;
        mNodeRadius=mNodeHight/2;
        mFillRadius=mBorderRadius-DEFAULT_BORDERWIDTH;
        mNodeFillRadius=mNodeRadius-DEFAULT_BORDERWIDTH;
        mProWidth=width-mProHight;

        if(mNodeData!=null){
            // Recomputes positions that an earlier setNode call made while the width was still 0.
            initNodeData();
        }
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
        mTextPaint =new Paint();
        mTextPaint.setTextSize(mTextSize);
        // Labels use the background colour so they contrast with the filled nodes they are drawn
        // on.
        mTextPaint.setColor(mBackgroundColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);
    }

    /**
     * 初始化节点
     */
    private void initNodeData(){
        mNodeInfo=new int[mNodeData.length];
        int num=0;
        for (int i=0;i<mNodeInfo.length;i++){
            // num ends as the last index below 50; nodes up to it are spaced rightwards from the
            // left, and the rest leftwards from the right.
            if(mNodeData[i]<50){
                num=i;
            }
            // Maps 0% to one node radius and 100% to width minus one radius; width 300 and node
            // height 30 put 20% at 20*270/100 + 15 = 69.
            mNodeInfo[i] = mNodeData[i] * (width - mNodeHight) / 100 + mNodeRadius;
        }
        for(int i=1;i<=num;i++){
            // Forward pass: each node in the left group sits at least one node height right of the
            // previous one; 10% and 12% land at 42 and 47, so the second moves to 72.
            mNodeInfo[i]=mNodeInfo[i]>mNodeInfo[i-1]+mNodeHight?mNodeInfo[i]:mNodeInfo[i-1]+mNodeHight;
        }
        for(int i=mNodeInfo.length-1;i>num;i--){
            // Backward pass from the last node down to index num: each node is kept at least one
            // node height left of the one after it.
            mNodeInfo[i-1]=(mNodeInfo[i]-mNodeHight)<mNodeInfo[i-1]?mNodeInfo[i]-mNodeHight:mNodeInfo[i-1];
        }
    }

    public void setNode(int[] node){
        // Stores the array as given; positions computed now use the current width, which stays 0
        // until the first draw recomputes them.
        mNodeData=node;
        if(mNodeData!=null){
            initNodeData();
        }
    }

    public void setProgress(int pro){
        // Redraw only; the reached-node count is worked out again in onDraw from this value.
        mPro =pro;
        invalidate();
    }
}
