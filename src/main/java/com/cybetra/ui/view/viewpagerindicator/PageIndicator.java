package com.cybetra.ui.view.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * 通过在ViewPager显示各种页面指示符。ViewPager
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * 绑定指示器到一个ViewPager中.
     * 
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * 绑定指示器到一个ViewPager中.
     * 
     * @param view
     * @param initialPosition
     *            初始页面的位置。
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置当前页面. 用于从类外更改当前视图的页面。
     * 
     * @param item
     *            页面到当前。
     */
    void setCurrentItem(int item);

    /**
     * 设置一个页面变化监听器，它将被注册到ViewPager中。
     * 如果您的应用中使用了自己的页面滚动监听者，它应该用来的重点PageIndicator这样它可以保持与页面同步。
     * 
     * @param listener
     *            要设置页面变化监听器。
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 通知指示器，数据集已更改。这将导致底层适配器的计数，并在UI中反映这些更改的再检查。
     */
    void notifyDataSetChanged();
}
