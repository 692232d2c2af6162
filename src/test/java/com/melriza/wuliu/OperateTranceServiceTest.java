/*
 * Checks that creating the trace service schedules a job only once the logged-in driver has an
 * order in state 1. A first create with no orders leaves the scheduler empty even after a
 * one-second pause. A second create, after such an order is added, yields a pending job with the
 * expected id.
 */
package com.melriza.wuliu;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OperateTranceServiceTest extends BackendCase {

    @Test
    public void traceJobStartsOnlyForAnOrderInTransport() throws Exception {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        Map<String, Object> driver = server.data().newUser("13900000921", "pass21");
        login("13900000921", "pass21");

        Robolectric.buildService(OperateTranceService.class).create();
        pause(1000);
        assertTrue(scheduler.getAllPendingJobs().isEmpty());

        // The order is written straight into the server's data, so only the second service
        // creation can find it.
        server.data().list("orders").add(Data.obj("id", server.data().nextId(), "driverId", driver.get("id"), "state", 1));
        Robolectric.buildService(OperateTranceService.class).create();
        waitFor(() -> !scheduler.getAllPendingJobs().isEmpty());
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        // The same job id is expected when the main screen starts the job in the main-screen
        // tests.
        assertEquals(164160, jobs.get(0).getId());
    }
}
