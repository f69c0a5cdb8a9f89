package com.rentedex.collie.ui.meeting;

/**
 * Its implementation injects the annotated fields of MeetingListActivity.
 */
public interface MeetingListActivity_GeneratedInjector {
  void injectMeetingListActivity(MeetingListActivity meetingListActivity);
}
