/*
 * Immutable value grouping a session's ids, index, event timestamp, collection status and
 * installation id.
 */
package com.google.firebase.sessions

internal data class SessionInfo(
  val sessionId: String,

  val firstSessionId: String,
  val sessionIndex: Int,
  val eventTimestampUs: Long,
  val dataCollectionStatus: DataCollectionStatus,
  val firebaseInstallationId: String,
)
