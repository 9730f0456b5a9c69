/*
 * Callback for a wheel view whose value changes from oldValue to newValue.
 */
package cn.solriren.wicket.view.wheelview;

public abstract interface OnWheelChangedListener
{
  public abstract void onChanged(WheelView wheel, int oldValue, int newValue);
}
