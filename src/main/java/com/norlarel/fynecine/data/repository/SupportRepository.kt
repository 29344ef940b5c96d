/*
 * Passes support actions straight to ApiService. For submissions it packs the arguments into
 * request objects, and it returns the API results without inspecting them.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.api.ApiService
import com.norlarel.fynecine.data.model.SubmitContentRequest
import com.norlarel.fynecine.data.model.SubmitTicketRequest
import com.norlarel.fynecine.data.model.SupportTopic

class SupportRepository(private val apiService: ApiService) {
    suspend fun getSupportTopics(): List<SupportTopic> {
        return apiService.getSupportTopics()
    }

    /**
     * subtopic may be null and is passed unchanged into the request.
     */
    suspend fun submitTicket(topic: String, subtopic: String?, message: String): Map<String, Any> {
        return apiService.submitTicket(
            SubmitTicketRequest(
                topic,
                subtopic,
                message
            )
        )
    }

    suspend fun submitRequest(type: String, title: String, year: String): Map<String, Any> {
        return apiService.submitRequest(
            SubmitContentRequest(
                type,
                title,
                year
            )
        )
    }
}
