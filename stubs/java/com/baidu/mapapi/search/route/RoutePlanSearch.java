// Stands in for the Baidu search SDK's RoutePlanSearch: a driving route of straight legs from, pass-by nodes, to.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** The answer comes on the main thread, after this call returns. */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        List<LatLng> nodes = new ArrayList<>();
        nodes.add(option.from.location);
        if (option.passBy != null) for (PlanNode n : option.passBy) nodes.add(n.location);
        nodes.add(option.to.location);
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
        for (int i = 1; i < nodes.size(); i++) {
            steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(nodes.get(i - 1), nodes.get(i))));
        }
        DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(new DrivingRouteLine(
                RouteNode.location(nodes.get(0)), RouteNode.location(nodes.get(nodes.size() - 1)), steps)));
        main.post(() -> listener.onGetDrivingRouteResult(result));
        return true;
    }

    /** Releases the search: answers not yet delivered are dropped. */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }
}
