/*
 * Callbacks fired when a wheel view starts and finishes scrolling.
 */
package cn.solriren.wicket.view.wheelview;

public abstract interface OnWheelScrollListener
{
  public abstract void onScrollingFinished(WheelView wheel);

  public abstract void onScrollingStarted(WheelView wheel);
}
