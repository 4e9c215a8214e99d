/*
 * Pairs an event listener with a priority and a sequence number so that holders sort with higher
 * priority first, and earlier sequence first within the same priority. compareTo casts its
 * argument, so comparing with anything other than a holder throws ClassCastException.
 */
package com.rennonix.event;

import com.rennonix.gamesdk.outer.event.IEventListener;

public class EventListenerHolder implements Comparable {
    private int seq;

    public int priority = 0;
    public IEventListener listener = null;

    public EventListenerHolder(int priority, IEventListener listener) {
        this.listener = listener;
        this.priority = priority;
    }

    public EventListenerHolder(IEventListener listener) {
        this(0, listener);
    }

    public int getSeq() {
        return seq;
    }

    // Higher priority first; equal priority ordered by sequence
    public int compareWith(EventListenerHolder o1) {
        // With this.priority 5 and o1.priority 2, the result is 2 - 5 = -3, so this holder sorts
        // first.
        if (o1.priority == this.priority) {
            // With equal priorities, the smaller seq sorts first, for example seq 1 before seq 4.
            return this.seq - o1.seq;
        } else {
            return o1.priority - this.priority;
        }
    }


    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setListener(IEventListener listener) {
        this.listener = listener;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public IEventListener getListener() {
        return listener;
    }

    @Override
    public int compareTo(Object another) {
        return this.compareWith((EventListenerHolder) another);
    }

    /**
     * seq is left as it is, so only priority and listener go back to their defaults.
     */
    public void reset() {
        this.priority = 0;
        this.listener = null;
    }

    @Override
    public String toString() {
        return "EventListenerHolder{" +
                "seq=" + seq +
                ", priority=" + priority +
                ", listener=" + listener +
                '}';
    }
}
