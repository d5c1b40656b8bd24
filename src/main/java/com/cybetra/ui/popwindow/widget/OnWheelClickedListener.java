package com.cybetra.ui.popwindow.widget;

/**
 * Callback for a click on a wheel's current item; see onItemClicked.
 */
public interface OnWheelClickedListener {

  /**
   * Callback method to be invoked when current item clicked
   * @param wheel the wheel view
   * @param itemIndex the index of clicked item
   */
  void onItemClicked(WheelView wheel, int itemIndex);
}
