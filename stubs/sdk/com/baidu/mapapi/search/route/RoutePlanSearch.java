// Stand-in for the Baidu map SDK's RoutePlanSearch: answers a driving search on the main thread
// with one route made from the request: a straight step from each node to the next (start,
// pass-by nodes in order, end), its length the sum of the great-circle distances. Like the SDK, it
// refuses a search without a start or an end node.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
        if (option.from == null || option.to == null) {
            throw new IllegalArgumentException("a driving search needs a start and an end");
        } else {
            List<LatLng> nodes = new ArrayList<LatLng>();
            nodes.add(option.from.location);
            for (PlanNode node : option.passBy) {
                nodes.add(node.location);
            }
            nodes.add(option.to.location);
            List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
            double distance = 0;
            for (int i = 1; i < nodes.size(); i++) {
                steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(nodes.get(i - 1), nodes.get(i))));
                distance += DistanceUtil.getDistance(nodes.get(i - 1), nodes.get(i));
            }
            lines.add(new DrivingRouteLine(steps, (int) Math.round(distance)));
        }
        final DrivingRouteResult result = new DrivingRouteResult(lines);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
