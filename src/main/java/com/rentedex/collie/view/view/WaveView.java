/*
 * Draws a row of 28 filled rounded bars centred on the view's vertical midline, with heights that
 * follow a sound level. Callers pass levels through setNewVolume or refreshView, and both end in
 * postInvalidate. onDraw then reads currVolume and currVolumeRate to size each bar from the fixed
 * height table, and a rate of zero draws every bar flat. ViewWrapper exposes currVolume as an
 * animatable property for startAnim, and isAnim allows only one such animation at a time.
 */
package com.rentedex.collie.view.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.concurrent.atomic.AtomicBoolean;

public class WaveView extends View {

    /**
     * 相对于上一次音量的增长率
     */
    private float currVolumeRate = 0;

    /**
     * 当前音量大小
     */
    private float currVolume;

    private int color = Color.parseColor("#FFFFFF");

    private Paint paint;

    /**
     * Base half-height for each of the 28 bars; onDraw stretches or shrinks each one by how far
     * currVolume lies from it.
     */
    int[] height = {6,6,8,9,10,8,8,5,6,8,10,11,12,12,13,8,10,13,6,8,8,6,6,12,10,12,8,10};

    private AtomicBoolean isAnim = new AtomicBoolean(false);

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public float getCurrVolumeRate() {
        return currVolumeRate;
    }

    public void setCurrVolumeRate(float currVolumeRate) {
        this.currVolumeRate = currVolumeRate;
    }

    private void init() {
        paint = new Paint();
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    /**
     * 更新当前音量并重绘
     */
    public void refreshView(float currVolume) {
        this.currVolume = currVolume;
        // postInvalidate schedules the redraw on the UI thread, so this can be called from a
        // worker thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = (getWidth());
        float height = (getHeight());
        // Holds half the view height, the vertical midline the bars grow from in both directions.
        float centerX = height / 2;
        // A bar plus its gap spans 2.33 line widths, so the stride is width/28 and the 28 bars
        // exactly fill the width; e.g. width 280 gives lineWidth about 4.29, a gap of about 5.71,
        // and bar i starts at x = 10 * i.
        float lineWidth = width / 28 / 2.33f;
        float marginWidth = lineWidth * 1.33f;
        float rx = lineWidth / 2;// 圆角矩形 x 轴半径
        float ry = lineWidth / 2;// 圆角矩形 y 轴半径

        for (int i = 0; i < 28; i++) {
            float l = (marginWidth + lineWidth) * i;   //左
            float t = 0;                               //上
            float r = l + lineWidth;                   //右
            float b = 0;                               //下

            float abs;
            if (currVolumeRate == 0) {
                abs = 5;
            } else {
                int j = i;
                if (j >= this.height.length) {
                    j = 0;
                }
                // Scales the base by the level's distance from it over 55; e.g. base 10 and
                // currVolume 30 give 10 + 10 * 20 / 55, about 13.6, while a level below the base
                // shrinks the bar.
                abs = this.height[j] + (this.height[j] * ((currVolume - this.height[j]) / 55));

                if(abs > getHeight()/2){
                    abs = getHeight()/2;
                } else if(this.height[j] == 0) {
                    abs = 5;
                }
            }

            //限制在视图范围内
            if ((centerX - abs) < 0) {
                t = 0;
            }else {
                t = centerX - abs;
            }

            if((centerX + abs) >= height){
                b = height;
            }else{
                b = centerX + abs;
            }
            canvas.drawRoundRect(new RectF(l, t, r, b), rx, ry, paint);
        }
    }

    public void setNewVolume(float volume){
        if(volume == 0){
            currVolumeRate = 0;
            postInvalidate();
        }else {
            if(currVolumeRate == 0){
                currVolumeRate = 1;
                currVolume = volume;
            } else {
                // The rate is the new level over the stored currVolume, which the previous call
                // already lowered by 20 through the wrapper below.
                currVolumeRate = volume / currVolume;
                currVolume = volume;
            }
            // 每次音量变化的时候，给currVolume一个基准值。
            new WaveView.ViewWrapper(this).setCurrVolume(currVolume - 20);
        }
    }

    private void startAnim(float old, float newValue){
        // compareAndSet lets only one animation start; calls made while one is running are ignored
        // until onAnimationEnd clears the flag.
        if (isAnim.compareAndSet(false, true)) {
            // ObjectAnimator finds getCurrVolume and setCurrVolume on the wrapper through the
            // property name "currVolume", so each frame goes through refreshView and redraws.
            ObjectAnimator anim = ObjectAnimator.ofFloat(new ViewWrapper(this), "currVolume", new float[]{old, newValue});
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(300);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnim.set(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            anim.start();
        }
    }

    //包装类
    private class ViewWrapper {
        private View rView;

        public ViewWrapper(final View rView) {
            this.rView = rView;
        }

        public float getCurrVolume() {
            return currVolume;
        }

        public void setCurrVolume(float currVolume) {
            refreshView(currVolume);
        }
    }
}
