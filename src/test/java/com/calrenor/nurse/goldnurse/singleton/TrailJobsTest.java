/*
 * Checks the location trail that the app runs for the current service visit. mainWithTrail logs
 * in, opens the main screen, grants fine location and seeds an order whose single visit is stored
 * in preferences as the current one. Posting the EventBus strings go_out, start_service and
 * end_service then must upload the device's place as points of type 1, 2 and 3, and a track id
 * must be reported onto the visit. placeDevice feeds a GPS fix before each event, and point and
 * waitForTrack poll the backend's store. stopBackend cancels HTTP calls and destroys the main
 * screen before it stops the server.
 */
package com.calrenor.nurse.goldnurse.singleton;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.Fresh;
import com.calrenor.nurse.goldnurse.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrailJobsTest {

    private BackendServer server;
    /**
     * This is kept so that stopBackend can destroy the screen; it stays null when a test built
     * none.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void startBackend() {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        // calls still running for this test's screens answer nobody in a later test
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        if (main != null) {
            // The screen is destroyed before the server stops, so its teardown runs while the
            // server is still up.
            main.destroy();
        }
        server.stop();
    }

    /** Logs in, opens the main screen and makes an order's visit the current one, as OrderInfoActivity does. */
    public static ActivityController<MainActivity> mainWithTrail(BackendServer server, String visitId) {
        // Backend.logIn returns the intent the main screen is built with, and setup brings the
        // screen to resumed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Backend.logIn()).setup();
        // Permission is granted before the visit is set, so the trail can read GPS once it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        currentVisit(server, visitId);
        Fresh.trail();
        return main;
    }

    private static void currentVisit(BackendServer server, String visitId) {
        // The order id is "t" followed by the visit id, so visit 9101 belongs to order t9101. The
        // order holds one orderServiceList entry for nurse 1 at schedule 0, and visit() looks it
        // up the same way.
        server.store.add("orders", JsonParser.parseString("{\"id\":\"t" + visitId + "\",\"nurseId\":\"1\","
                + "\"orderServiceList\":[{\"id\":\"" + visitId + "\",\"schedule\":0}]}").getAsJsonObject());
        // orderServiceList_id marks the current visit, and commit makes it readable at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("newgoldnurse", Context.MODE_PRIVATE).edit()
                .putString("orderServiceList_id", visitId).commit();
    }

    /** The device is at that place now (GPS fix, a few minutes after the last one). */
    public static void placeDevice(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The clock moves five minutes first, and both timestamps are taken after the move, so
        // each fix is newer than the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        // Idling runs, on the main thread, the callbacks that the simulated fix posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notification the running trail shows, or null when it is stopped. */
    public static Object trailNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A null result means no trail notification is posted under id 7701.
        return shadowOf(manager).getNotification(7701);
    }

    /** Waits until the stand-in holds a point of that type for the visit, and returns it. */
    private JsonObject point(final String visitId, final String type) {
        // A one-element array lets the anonymous Callable hand back its find. If several points
        // match, the last one seen wins.
        final JsonObject[] found = new JsonObject[1];
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (JsonObject point : server.store.where("servicePoints", "orderServiceId", visitId)) {
                    if (point.get("type").getAsString().equals(type)) {
                        found[0] = point;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    @Test
    public void goingOutStartingAndEndingTheServiceUploadTheirPlacesAndTheTrackIsReported() {
        main = mainWithTrail(server, "9101");
        placeDevice(31.2304, 121.4737);
        EventBus.getDefault().post("go_out");
        JsonObject out = point("9101", "1");
        // Doubles are compared within 1e-6.
        assertEquals(31.2304, out.get("lat").getAsDouble(), 1e-6);
        assertEquals(121.4737, out.get("lon").getAsDouble(), 1e-6);
        assertNotNull(trailNotification());
        waitForTrack("9101");

        placeDevice(31.2400, 121.5000);
        EventBus.getDefault().post("start_service");
        // Each later event uploads the place set just before it, with the next type: 2 for start
        // and 3 for end.
        assertEquals(31.24, point("9101", "2").get("lat").getAsDouble(), 1e-6);

        placeDevice(31.2500, 121.5100);
        EventBus.getDefault().post("end_service");
        assertEquals(121.51, point("9101", "3").get("lon").getAsDouble(), 1e-6);
        // The notification goes away asynchronously after end_service, so the test polls for it.
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return trailNotification() == null;
            }
        });

        // the nurse's terminal is known now: the next visit's trail gets a track of its own too
        currentVisit(server, "9102");
        // No new fix is simulated before this go_out.
        EventBus.getDefault().post("go_out");
        point("9102", "1");
        // The second visit must get a different track from the first.
        assertFalse(waitForTrack("9102").equals(visit("9101").get("trackId").getAsString()));
    }

    /** Waits until the visit's track is reported, and returns it. */
    private String waitForTrack(final String visitId) {
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visit(visitId).has("trackId");
            }
        });
        // The value "0" does not count as a reported track.
        assertFalse(visit(visitId).get("trackId").getAsString().equals("0"));
        return visit(visitId).get("trackId").getAsString();
    }

    private JsonObject visit(String id) {
        // This reads the first visit of order "t"+id and throws if no such order is stored.
        return server.store.find("orders", "id", "t" + id).getAsJsonArray("orderServiceList").get(0).getAsJsonObject();
    }
}
