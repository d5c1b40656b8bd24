/*
 * Callback that receives a wheel together with its old and new values.
 */
package com.cybetra.ui.popwindow.widget;

public  interface OnWheelChangedListener
{
  public abstract void onChanged(WheelView wheel, int oldValue, int newValue);
}
