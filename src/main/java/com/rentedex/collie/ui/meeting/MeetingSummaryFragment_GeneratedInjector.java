package com.rentedex.collie.ui.meeting;

/**
 * Its implementation injects the annotated fields of MeetingSummaryFragment.
 */
public interface MeetingSummaryFragment_GeneratedInjector {
  void injectMeetingSummaryFragment(MeetingSummaryFragment meetingSummaryFragment);
}
