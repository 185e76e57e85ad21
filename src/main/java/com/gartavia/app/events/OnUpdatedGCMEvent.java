package com.gartavia.app.events;

/** Posted by GCM when a new registration id has been stored, so it can be sent to the server. */
public class OnUpdatedGCMEvent {
}
