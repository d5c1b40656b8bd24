package com.cybetra.ui.view.viewpagerindicator;

/**
 * 为IconPageIndicator提供图标的适配器。
 * 
 */
public interface IconPagerAdapter {
    /**
     * 获取一个可以用作选项卡图标的 Drawable 资源ID。
     * 
     * @param index
     *            选项卡的索引。
     * @return 一个可绘制的资源ID。
     */
    int getIconResId(int index);

    /**
     * 获取 adapter 适配器中提供的项目的数量。
     * 
     * @return 所提供项目的数量。
     */
    int getCount();
}
