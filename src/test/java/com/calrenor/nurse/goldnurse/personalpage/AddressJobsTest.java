/*
 * Exercises the nurse's visit-address screens and the city list under Robolectric, against a
 * backend started and logged into before each test and stopped after it. Each test drives an
 * activity by clicking its views, then polls with Backend.waitUntil until the RecyclerView rows on
 * screen, or the records in server.store, reach the expected state, because the requests finish
 * asynchronously. laidOut forces a fixed-size layout so list rows exist as children; texts reads
 * them, and addresses waits on them. pickPlace chains the edit screen to the place search and
 * feeds its result back by hand, while choose and chooseCity tap a city row and return the
 * preferences it was saved to.
 */
package com.calrenor.nurse.goldnurse.personalpage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.Backend;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.UpdateJobsTest;
import com.calrenor.nurse.goldnurse.personalpage.activity.address.AddressManagementActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.address.EditAddressActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.address.LocationSelectAddressActivity;
import com.calrenor.nurse.goldnurse.personalpage.activity.address.SelectAddressActivity;
import com.calrenor.nurse.goldnurse.singleton.TrailJobsTest;
import com.calrenor.nurse.goldnurse.util.MD5Encryption;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visit addresses (list, default, delete, add, edit) and the city list (issue jobs 5–7). */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    /**
     * Set anew before each test; tests read and change server.store directly to set up cases and
     * to check what the screens sent.
     */
    private BackendServer server;

    /**
     * Runs before every test, so each test talks to a server started for it and already holds a
     * logged-in session.
     */
    @Before
    public void startBackend() {
        server = Backend.start();
        Backend.logIn();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Measures and lays the list out at an exact 480 by 5000 size so its adapter binds rows as
     * child views; a RecyclerView has no children before a layout pass. The tall height lets every
     * row of these short lists become a child at once.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        return list;
    }

    /**
     * Collects one text per child in child order. With id 0 the child itself must be the TextView,
     * as in the city list; otherwise the view with that id inside each child is read, and a child
     * lacking it throws. laidOut sits in the loop condition, so the list is laid out again before
     * each child is read.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < laidOut(list).getChildCount(); i++) {
            View text = id == 0 ? list.getChildAt(i) : list.getChildAt(i).findViewById(id);
            texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }

    /** The address list once it shows the expected rows. */
    private static RecyclerView addresses(AddressManagementActivity screen, final String... rows) {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rlv_address);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list, R.id.tv_address).equals(java.util.Arrays.asList(rows));
            }
        });
        return list;
    }

    /**
     * Reads the defaultAddress flag of the stored address with that id; in these tests it is 1 for
     * the default and 0 otherwise.
     */
    private int defaultOf(String id) {
        return server.store.find("addresses", "id", id).get("defaultAddress").getAsInt();
    }

    @Test
    public void addressesListSetTheDefaultAndDeleteIt() {
        AddressManagementActivity screen = Robolectric.buildActivity(AddressManagementActivity.class).setup().get();
        // Address 1 is listed first and address 2 second, which the later child indices depend on.
        RecyclerView list = addresses(screen, "上海市上海市浦东新区张江路88号3号楼", "上海市上海市徐汇区漕溪北路200号");
        // With two addresses stored the add button is off; it is on again once one is deleted, as
        // the assert further down checks.
        assertFalse(screen.findViewById(R.id.btn_add_address).isEnabled());

        // Tapping the select icon of the second row makes address 2 the default and clears the
        // flag on address 1 at the server.
        list.getChildAt(1).findViewById(R.id.img_select_address).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return defaultOf("2") == 1 && defaultOf("1") == 0;
            }
        });

        // deleting the default address leaves the other one as the default
        laidOut(list).getChildAt(1).findViewById(R.id.tv_address_del).performClick();
        addresses(screen, "上海市上海市浦东新区张江路88号3号楼");
        assertEquals(1, defaultOf("1"));
        assertTrue(screen.findViewById(R.id.btn_add_address).isEnabled());

        // Deletes the one address left; the list must then empty and the store hold no address for
        // nurse 1.
        laidOut(list).getChildAt(0).findViewById(R.id.tv_address_del).performClick();
        addresses(screen);
        assertTrue(server.store.where("addresses", "nurseId", "1").isEmpty());
    }

    /** Picks a place as EditAddressActivity does and hands the result back to it. */
    private static void pickPlace(EditAddressActivity edit, final String words) {
        // Both location permissions are granted first so the place screen can start without asking
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        edit.findViewById(R.id.rl_address).performClick();
        // The rl_address tap must start LocationSelectAddressActivity for a result; its own intent
        // is used to build that screen so the screen gets the same extras.
        Intent started = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(LocationSelectAddressActivity.class.getName(), started.getComponent().getClassName());
        LocationSelectAddressActivity select = Robolectric.buildActivity(LocationSelectAddressActivity.class, started)
                .setup().get();
        // the places of her city, which an address being edited opens with, come before she types
        UpdateJobsTest.settle();
        ((EditText) select.findViewById(R.id.et_location_search)).setText(words);
        // Searches, then waits until there is at least one place and the first title contains the
        // typed words.
        select.findViewById(R.id.tv_location_search).performClick();
        final RecyclerView places = (RecyclerView) select.findViewById(R.id.rv_location_poi);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return places.getAdapter().getItemCount() > 0
                        && texts(places, R.id.tv_poi_title).get(0).contains(words);
            }
        });
        // Tapping the first place must finish the search screen; its result code and intent are
        // then handed to the edit screen by receiveResult, as a real return would.
        places.getChildAt(0).performClick();
        assertTrue(select.isFinishing());
        shadowOf(edit).receiveResult(started, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void aVisitAddressIsAddedAtAPickedPlace() {
        // Address 2 is removed first, leaving only address 1 stored.
        server.store.remove("addresses", server.store.find("addresses", "id", "2"));
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        // Saving before a city is picked is refused with a toast and sends nothing.
        edit.findViewById(R.id.btn_address_save).performClick();
        assertEquals("请填写所在城市！", ShadowToast.getTextOfLatestToast());

        pickPlace(edit, "南京西路");
        // The city line is filled from the picked place, with province, city and district
        // separated by spaces.
        assertEquals("上海市 上海市 静安区", ((TextView) edit.findViewById(R.id.tv_address_city)).getText().toString());
        ((EditText) edit.findViewById(R.id.tv_detailed_address)).setText("南京西路1266号2座");
        // switch1 is toggled before saving; the checks below show the new address stored as the
        // default and address 1 cleared to 0.
        edit.findViewById(R.id.switch1).performClick();
        edit.findViewById(R.id.btn_address_save).performClick();
        assertEquals("添加成功", Backend.waitForToast());
        assertTrue(edit.isFinishing());

        JsonObject added = server.store.find("addresses", "detailaddress", "南京西路1266号2座");
        assertEquals("1", added.get("nurseId").getAsString());
        // The latitude comes from the picked place, not from the typed detail.
        assertEquals(31.229, added.get("lat").getAsDouble(), 1e-6);
        assertEquals(1, added.get("defaultAddress").getAsInt());
        assertEquals(0, defaultOf("1"));
        // Saving also stores, in the "tags" string set of those preferences, the first 8
        // characters of doubleMd5crypt applied to the city name.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
                .getStringSet("tags", new HashSet<String>())
                .contains(MD5Encryption.doubleMd5crypt("上海").substring(0, 8)));
        // A fresh management screen lists the kept address first and the new one second.
        addresses(Robolectric.buildActivity(AddressManagementActivity.class).setup().get(),
                "上海市上海市浦东新区张江路88号3号楼", "上海市上海市静安区南京西路1266号2座");
    }

    @Test
    public void aVisitAddressIsEdited() {
        AddressManagementActivity screen = Robolectric.buildActivity(AddressManagementActivity.class).setup().get();
        RecyclerView list = addresses(screen, "上海市上海市浦东新区张江路88号3号楼", "上海市上海市徐汇区漕溪北路200号");
        // The edit icon of the second row starts the edit screen for address 2; its intent carries
        // the address, so the screen opens with the editing title and the stored detail.
        list.getChildAt(1).findViewById(R.id.tv_address_edit).performClick();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, started).setup().get();
        assertEquals("编辑上门地址", ((TextView) edit.findViewById(R.id.mid_text)).getText().toString());
        assertEquals("漕溪北路200号", ((EditText) edit.findViewById(R.id.tv_detailed_address)).getText().toString());

        // the detail alone, then a new place
        ((EditText) edit.findViewById(R.id.tv_detailed_address)).setText("漕溪北路202号");
        edit.findViewById(R.id.btn_address_save).performClick();
        assertEquals("修改成功", Backend.waitForToast());
        // The management screen gets a canceled result, yet the list reloads with the new detail,
        // so it re-reads after any result.
        shadowOf(screen).receiveResult(started, Activity.RESULT_CANCELED, null);
        addresses(screen, "上海市上海市浦东新区张江路88号3号楼", "上海市上海市徐汇区漕溪北路202号");

        // The same started intent opens address 2 again for a second edit, this time with a new
        // place.
        edit = Robolectric.buildActivity(EditAddressActivity.class, started).setup().get();
        pickPlace(edit, "北京市朝阳区");
        ((EditText) edit.findViewById(R.id.tv_detailed_address)).setText("建国路88号6层");
        edit.findViewById(R.id.btn_address_save).performClick();
        assertEquals("修改成功", Backend.waitForToast());
        JsonObject edited = server.store.find("addresses", "id", "2");
        // City and longitude are taken from the newly picked place.
        assertEquals("北京市", edited.get("city").getAsString());
        assertEquals(116.4709, edited.get("lon").getAsDouble(), 1e-6);

        // the default address saved as it is stays the default
        laidOut(list).getChildAt(0).findViewById(R.id.tv_address_edit).performClick();
        edit = Robolectric.buildActivity(EditAddressActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        edit.findViewById(R.id.btn_address_save).performClick();
        assertEquals("修改成功", Backend.waitForToast());
        assertEquals(1, defaultOf("1"));
    }

    @Test
    public void addressListOfARefusedAccountStopsLoading() {
        // The stored password no longer matches the session, so the server refuses the list; the
        // test passes once the loading dialog closes.
        server.store.find("nurses", "id", "1").addProperty("password", "changed elsewhere");
        Robolectric.buildActivity(AddressManagementActivity.class).setup();
        Backend.waitClosed(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cityListWithHotCitiesAndTheLocatedCity() {
        final SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        final RecyclerView cities = cities(select);
        List<String> rows = texts(cities, 0);
        // Row 0 is the hot-city header, and the hot cities run up to the "B" letter header.
        assertEquals("热门城市", rows.get(0));
        assertTrue(rows.subList(1, rows.indexOf("B")).contains("上海"));
        // The same city also appears again under its letter, between the "S" and "T" headers.
        assertTrue(rows.subList(rows.indexOf("S"), rows.indexOf("T")).contains("上海"));
        // Before a device position is set there is no located-city section.
        assertFalse(rows.contains("定位城市"));

        // located in a city of a longer name than the listed ones
        JsonObject harbin = new JsonObject();
        // Adds a place record so that a device placed near these coordinates is located in this
        // city.
        for (String[] field : new String[][]{{"formatted_address", "黑龙江省哈尔滨市"}, {"province", "黑龙江省"},
                {"city", "哈尔滨市"}, {"district", ""}, {"location", "126.534900,45.803000"}, {"level", "市"}}) {
            harbin.addProperty(field[0], field[1]);
        }
        server.store.add("places", harbin);
        // The device is placed slightly off the stored place: 45.8040, 126.5360 against 45.803,
        // 126.5349.
        TrailJobsTest.placeDevice(45.8040, 126.5360);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> rows = texts(cities, 0);
                // The row after the located-city header must show the city name without the
                // trailing 市 that the place record has.
                return rows.contains("定位城市") && rows.get(rows.indexOf("定位城市") + 1).equals("哈尔滨");
            }
        });
        assertEquals(1, cities.getItemDecorationCount());

        // Tapping the located city saves its short name and the stored place's coordinates, 45.803
        // and 126.5349, not the device's 45.8040 and 126.5360.
        SharedPreferences sp = choose(select, texts(cities, 0).indexOf("定位城市") + 1);
        assertEquals("哈尔滨", sp.getString("CITY", ""));
        assertEquals(45.803f, sp.getFloat("Latitude", 0), 1e-4);
        assertEquals(126.5349f, sp.getFloat("Longitude", 0), 1e-4);
    }

    @Test
    public void aListedCityIsSavedAtAPlaceOfItsOwn() {
        // Two hot cities save two different latitudes, so each city row carries its own place.
        assertEquals(32.0701f, chooseCity("南京").getFloat("Latitude", 0), 1e-4);
        assertEquals(30.6595f, chooseCity("成都").getFloat("Latitude", 0), 1e-4);
    }

    /** The cities of the city list, once they are in. */
    private static RecyclerView cities(SelectAddressActivity select) {
        // The RecyclerView is the first child of the sticky index view; the wait ends once an
        // adapter with at least one row is set.
        final RecyclerView cities = (RecyclerView) ((android.view.ViewGroup) select.findViewById(R.id.indexStickyView)).getChildAt(0);
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cities.getAdapter() != null && cities.getAdapter().getItemCount() > 0;
            }
        });
        return cities;
    }

    /** Taps the row of the city list and waits until the list is done; the preferences it saves to. */
    private static SharedPreferences choose(final SelectAddressActivity select, int row) {
        // row is a child index and only works if the list was laid out before, as texts does. An
        // index of -1 from a missing city makes getChildAt return null, and the click throws.
        cities(select).getChildAt(row).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return select.isFinishing();
            }
        });
        // The chosen city is read back from the "newgoldnurse" preferences after the screen
        // finishes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("newgoldnurse", Context.MODE_PRIVATE);
    }

    /** Taps the city among the hot cities of a new city list. */
    private static SharedPreferences chooseCity(String city) {
        // indexOf returns the first match, and the hot cities come before the letter sections, so
        // the hot-city row is the one tapped.
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        SharedPreferences sp = choose(select, texts(cities(select), 0).indexOf(city));
        assertEquals(city, sp.getString("CITY", ""));
        return sp;
    }
}
