/*
 * When its action fires, reports the role info then held in the activity's UserSession through the
 * channel dispatcher; the role is read at call time, not at construction.
 */
package com.torsato.report;

import android.app.Activity;

import com.torsato.dispatch.ChannelDispatcher;
import com.torsato.listener.ActionCallback;

class ReportCallback implements ActionCallback
{
    final AccountManager owner;
	final Activity activity;

    ReportCallback(AccountManager accountManager, Activity activity){
        this.owner = accountManager;
    	this.activity = activity;
    }

    @Override
    public void onAction()
    {
        ChannelDispatcher.getInstance().reportRoleInfo(this.activity, UserSession.getInstance(this.activity).getRoleInfo());
    }
}
