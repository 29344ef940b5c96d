/*
 * Request body for a support ticket, with a topic, a message and a nullable subtopic.
 */
package com.norlarel.fynecine.data.model

data class SubmitTicketRequest(
    val topic: String,
    val subtopic: String?,
    val message: String
)
