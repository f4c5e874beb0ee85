package com.fennonix.dst.city.driver.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.ui.CommentActivity;
import com.fennonix.dst.city.driver.app.ui.ComplaintActivity;
import com.fennonix.dst.city.driver.app.ui.CompleteActivity;

/**
 * Opens the order's next screen; each gets the order as the Serializable extra "order".
 */
public class ActivityGoUtil {

    public static void goCompleteActivity(Activity activity, Order order) {
        Intent intent = new Intent(activity, CompleteActivity.class);
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }

    public static void goComplaintActivity(Activity activity, Order order) {
        Intent intent = new Intent(activity, ComplaintActivity.class);
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }

    public static void goCommentActivity(Activity activity, Order order) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }

    /**
     * 启运 has no screen of its own: it is the shipped request, which refreshes the order.
     */
    public static void goStartShipmentActivity(Activity activity, Order order) {
        ShowAlertUtil.shipped(order.getId(), activity.findViewById(android.R.id.content), activity);
    }
}
