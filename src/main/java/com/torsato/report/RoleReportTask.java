/*
 * A Timer task that, when run, records its activity and role into the owning SessionHolder and
 * then reports that role through the channel dispatcher.
 */
package com.torsato.report;

import android.app.Activity;
import android.util.Log;

import com.torsato.dispatch.ChannelDispatcher;
import com.torsato.bean.RoleInfo;

import java.util.TimerTask;

class RoleReportTask
    extends TimerTask
{
    final SessionHolder owner;
    final Activity activity;
    final RoleInfo roleInfo;

    RoleReportTask(SessionHolder sessionHolder, Activity activity, RoleInfo roleInfo){
        this.owner = sessionHolder;
        this.activity = activity;
        this.roleInfo = roleInfo;
    }

    @Override
    public void run()
    {
        Log.d("frameLib.rous", "rpt_ol_msg");
        // These writes happen on the Timer's thread and come before the report, so the holder
        // keeps these values even if reporting throws.
        owner.activity = activity;
        owner.roleInfo = roleInfo;
        ChannelDispatcher.getInstance().reportRoleInfo(activity, roleInfo);
    }

}
