/*
 * Serializable start and end address pair for one bus search history entry; getName gives
 * "start-end", and the history uses it to find duplicates.
 */
package cn.solriren.wicket.citybus;

import cn.solriren.wicket.model.AddressModel;

import java.io.Serializable;

/**
 * 公交查询历史 数据类
 */
public class BusHistoryData implements Serializable {
    public AddressModel start;
    public AddressModel end;

    public String getName() {
        return start.name + "-" + end.name;
    }
}
