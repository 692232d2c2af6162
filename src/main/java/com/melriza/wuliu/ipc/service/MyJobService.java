/*
 * Schedules a job every 15 minutes that, when the application object and its client exist, calls
 * startTrace on the client with the application's trace. startJob stores the application context
 * statically so that stopJob, on any instance, can cancel the same job by its fixed id.
 */
package com.melriza.wuliu.ipc.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.melriza.wuliu.App;
import com.ranger.utils.ELog;

/**
 * Periodic job that keeps the driver's position trace running while an order is transported:
 * each run starts the application's trace client on its trace.
 */
public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";
    private static final int JOB_ID = 164160;
    private static Context sContext;

    public void startJob(Context context) {
        sContext = context.getApplicationContext();
        // Scheduling again with the same JOB_ID replaces the earlier job; 15 * 60 * 1000 is 900000
        // ms.
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(sContext, MyJobService.class))
                .setPeriodic(15 * 60 * 1000L)
                .build();
        ((JobScheduler) sContext.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(jobInfo);
    }

    public void stopJob() {
        if (sContext != null) {
            ((JobScheduler) sContext.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(JOB_ID);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        App app = App.getInstance();
        // The job can run while the application or its client is not set up; then the run does
        // nothing.
        if (app != null && app.mClient != null) {
            ELog.e(TAG, "--onStartJob--startTrace");
            app.mClient.startTrace(app.mTrace, null);
        }
        // false ends this run at once; nothing continues in the background.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
