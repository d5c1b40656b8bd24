/*
 * Text item source that gives item strings by index, the item count and a maximum length.
 */
package com.cybetra.ui.popwindow.widget;

public interface WheelAdapter
{
    public abstract String getItem(int i);
    public abstract int getItemsCount();
    public abstract int getMaximumLength();
}
