/*
 * Checks the order that EventListenerHolder's sorting gives and what reset clears. Holders sort by
 * higher priority first, and ties go to the lower sequence number. A reset holder drops to
 * priority 0 with no listener but keeps its sequence number, so it sorts again among the
 * priority-0 holders by that number.
 */
package com.rennonix.event;

import com.rennonix.gamesdk.outer.event.IEventListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EventListenerHolderTest {

    private static EventListenerHolder holder(int priority, int seq) {
        EventListenerHolder holder = new EventListenerHolder(priority, new IEventListener() {
        });
        holder.setSeq(seq);
        return holder;
    }

    @Test
    public void higherPriorityFirstThenSequenceAndResetKeepsTheSequence() {
        EventListenerHolder low = holder(0, 1);
        EventListenerHolder highLate = holder(5, 3);
        EventListenerHolder highEarly = holder(5, 2);
        EventListenerHolder negative = holder(-1, 0);
        List<EventListenerHolder> holders = new ArrayList<EventListenerHolder>(List.of(low, highLate, negative, highEarly));
        Collections.sort(holders);
        assertEquals(List.of(highEarly, highLate, low, negative), holders);

        highLate.reset();
        assertEquals(0, highLate.getPriority());
        assertNull(highLate.getListener());
        assertEquals(3, highLate.getSeq());
        Collections.sort(holders);
        // low (priority 0, seq 1) now comes before highLate (priority 0, seq 3), and negative
        // (priority -1) stays last.
        assertEquals(List.of(highEarly, low, highLate, negative), holders);
    }
}
