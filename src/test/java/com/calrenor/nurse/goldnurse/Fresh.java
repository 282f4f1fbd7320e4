package com.calrenor.nurse.goldnurse;

import android.app.Application;
import android.support.v4.content.FileProvider;

import com.calrenor.nurse.goldnurse.singleton.TrackSingLeton;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Robolectric gives each test a new application, but static state outlives it as it would the process:
 * these set it up again for the test's application, as a new process would.
 */
public class Fresh {

    /** A new default EventBus: screens of earlier tests that were never destroyed no longer hear it. */
    public static void eventBus() {
        set(EventBus.class, null, "defaultInstance", null);
    }

    /** The trail singleton with a new track client and preferences of this application. */
    public static void trail() {
        Application app = RuntimeEnvironment.getApplication();
        TrackSingLeton trail = TrackSingLeton.getInstance(app);
        TrackSingLeton fresh = new TrackSingLeton();
        for (Field field : TrackSingLeton.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.getName().equals("onTrackListener")) {
                set(TrackSingLeton.class, trail, field.getName(), get(field, fresh));
            }
        }
    }

    /** The support FileProvider reads its roots (this test's storage) again. */
    public static void fileProvider() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            ((Map<?, ?>) get(cache, null)).clear();
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field field, Object owner) {
        try {
            field.setAccessible(true);
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, Object owner, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
