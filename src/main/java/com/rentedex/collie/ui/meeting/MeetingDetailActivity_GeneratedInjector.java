package com.rentedex.collie.ui.meeting;

/**
 * Its implementation injects the annotated fields of MeetingDetailActivity.
 */
public interface MeetingDetailActivity_GeneratedInjector {
  void injectMeetingDetailActivity(MeetingDetailActivity meetingDetailActivity);
}
