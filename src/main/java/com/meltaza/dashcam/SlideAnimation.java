/*
 * Slides a view in or out of a LinearLayout by animating its bottom margin. The constructor picks
 * the direction: a margin of 0 slides to minus the view's height, and any other margin slides back
 * to 0. The view is made visible for the run. On completion the end margin is applied once, and
 * the view is set to GONE if it was visible when the animation was built.
 */
package com.meltaza.dashcam;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class SlideAnimation extends Animation
{

    // 基本信息
    private View view;
    private LinearLayout.LayoutParams layoutParams;
    // 起始区域
    private int startMargin;
    // 结束区域
    private int endMargin;
    // 刷新状态
    private boolean wasVisible = false;
    /**
     * Guards the final step, so the end margin and visibility change run only once even if time 1
     * is reached again.
     */
    private boolean finished = false;

    public SlideAnimation(View view, int duration)
    {
        // 设置显示时长
        setDuration(duration);
        // 获取显示控件
        this.view = view;
        // 获取布局参数
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // 判断可视性
        wasVisible = view.getVisibility() == View.VISIBLE;
        // 设置起始区域
        startMargin = layoutParams.bottomMargin;
        // 结束区域
        endMargin = startMargin == 0 ? 0 - view.getHeight() : 0;
        // 设置可视性
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        super.applyTransformation(interpolatedTime, t);

        // Example: with start 0 and end -120, time 0.25 gives a margin of -30; requestLayout
        // applies each step.
        if (interpolatedTime < 1.0f)
        {
            // 计算区域
            int newMargin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);

            layoutParams.bottomMargin = newMargin;
            view.requestLayout();
        }
        else if (!this.finished)
        {
            // 刷新
            layoutParams.bottomMargin = endMargin;
            view.requestLayout();

            // 是否可视
            if (wasVisible)
            {
                view.setVisibility(View.GONE);
            }
            this.finished = true;
        }
    }
}
