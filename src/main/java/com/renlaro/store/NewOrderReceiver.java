/*
 * Handles the new-order broadcast by recording in the session that an order arrived and whether to
 * notify, which is only when the app is not in the foreground. It then restarts HomeActivity in a
 * fresh task, passing along the broadcast's extras; any other action is ignored.
 */
package com.renlaro.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlaro.store.utils.AppUtils;
import com.renlaro.store.utils.SessionManager;

public class NewOrderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("edelivery.store.NEW_ORDER")){
            SessionManager sessionManager = SessionManager.getInstance(context);
            sessionManager.setNewOrderArrived(true);
            sessionManager.setNotificationEnabled(!AppUtils.isAppInForeground(context));

            Intent toOrdersListIntent = new Intent(context, HomeActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TASK
            // discards the existing stack so Home becomes its only screen.
            toOrdersListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The order itself goes along, for Home's new-order dialog.
            toOrdersListIntent.putExtras(intent);
            context.startActivity(toOrdersListIntent);
        }
    }
}
