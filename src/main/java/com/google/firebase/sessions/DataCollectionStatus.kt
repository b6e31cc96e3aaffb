package com.google.firebase.sessions

/** Whether the SDKs collect data, and the sessions' sampling rate; compared by value. */
internal data class DataCollectionStatus(
  val performanceEnabled: Boolean = true,
  val crashlyticsEnabled: Boolean = true,
  val sessionSamplingRate: Double = 1.0,
)
