package com.rentedex.collie.ui.meeting;

/**
 * Its implementation injects the annotated fields of MeetingRecordActivity.
 */
public interface MeetingRecordActivity_GeneratedInjector {
  void injectMeetingRecordActivity(MeetingRecordActivity meetingRecordActivity);
}
