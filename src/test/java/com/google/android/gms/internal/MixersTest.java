package com.google.android.gms.internal;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

/** The three mixing rounds over a shared state: each is a fixed function of the state it is given. */
public class MixersTest {

    private static rt seeded() throws Exception {
        rt state = new rt();
        int seed = 0x2545F491;
        for (Field field : rt.class.getDeclaredFields()) {
            seed = seed * 1103515245 + 12345;
            field.setInt(state, seed);
        }
        return state;
    }

    private static int[] fields(rt state) throws Exception {
        Field[] all = rt.class.getDeclaredFields();
        int[] values = new int[all.length];
        for (int i = 0; i < all.length; i++) {
            values[i] = all[i].getInt(state);
        }
        return values;
    }

    @Test
    public void eachRoundMixesTheSharedStateTheSameWayEveryTime() throws Exception {
        for (Class<?> round : new Class<?>[]{tk.class, xn.class, yn.class}) {
            rt first = seeded();
            rt second = seeded();
            int[] before = fields(first);
            rv a = (rv) round.getDeclaredConstructor(rt.class).newInstance(first);
            rv b = (rv) round.getDeclaredConstructor(rt.class).newInstance(second);
            a.a(new byte[4], null);
            b.a(null, new byte[8]);
            assertArrayEquals(round.getSimpleName(), fields(first), fields(second));
            assertFalse(round.getSimpleName(), Arrays.equals(before, fields(first)));
        }
    }
}
