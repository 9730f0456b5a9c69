/*
 * Supplies a wheel view with item strings by index, their count and their maximum length.
 */
package cn.solriren.wicket.view.wheelview;

public abstract interface WheelAdapter
{
  public abstract String getItem(int index);

  public abstract int getItemsCount();

  public abstract int getMaximumLength();
}
