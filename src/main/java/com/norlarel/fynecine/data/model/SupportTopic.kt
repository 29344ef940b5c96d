/*
 * Support topic with an id and a name. subtopics defaults to null when it is not given.
 */
package com.norlarel.fynecine.data.model

data class SupportTopic(
    val id: String,
    val name: String,
    val subtopics: List<String>? = null
)
