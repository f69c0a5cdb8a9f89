/*
 * Checks CountDownViewModel against Robolectric's main-looper clock: idleFor advances virtual
 * time, so each second idled should deliver exactly one value to the callback. A count runs 60..0
 * and then stops. Calling stop, or starting again, ends the running count.
 */
package com.rentedex.collie.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** Counts 60..0 once a second on the main looper; stop() and a restart end the old count. */
@RunWith(RobolectricTestRunner.class)
public class CountDownViewModelTest {
    private final List<Integer> ticks = new ArrayList<>();

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void ticksEverySecondDownToZeroThenStops() {
        CountDownViewModel vm = new CountDownViewModel();
        vm.startCountDown(t -> { ticks.add(t); return Unit.INSTANCE; });
        // The first value, 60, is delivered at once on start, before any time passes.
        assertEquals(List.of(60), ticks);
        idle(3);
        assertEquals(List.of(60, 59, 58, 57), ticks);
        idle(100);
        // 100 seconds is more than the count needs. It yields 61 values, from 60 down to 0, and
        // nothing after zero.
        assertEquals(61, ticks.size());
        assertEquals(0, (int) ticks.get(60));
    }

    @Test
    public void stopAndRestartEndTheRunningCount() {
        CountDownViewModel vm = new CountDownViewModel();
        List<Integer> first = new ArrayList<>();
        vm.startCountDown(t -> { first.add(t); return Unit.INSTANCE; });
        idle(2);
        // Restarting after two seconds freezes the first count at 58 and begins a new one at 60.
        // Stopping one second later leaves the second count at 59, and ten more idle seconds add
        // nothing to either list.
        vm.startCountDown(t -> { ticks.add(t); return Unit.INSTANCE; });
        idle(1);
        vm.stop();
        idle(10);
        assertEquals(List.of(60, 59, 58), first);
        assertEquals(List.of(60, 59), ticks);
    }
}
