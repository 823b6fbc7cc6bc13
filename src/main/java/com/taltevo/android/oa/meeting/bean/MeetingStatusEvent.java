package com.taltevo.android.oa.meeting.bean;

/** A meeting changed state (attendees, time, room); screens showing a meeting reload it. */
public class MeetingStatusEvent {
}
