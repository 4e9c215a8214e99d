package com.rennonix.gamesdk.outer.event;

/**
 * A listener of SDK events, kept with its priority in an EventListenerHolder.
 */
public interface IEventListener {
}
