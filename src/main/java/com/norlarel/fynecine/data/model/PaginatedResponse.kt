/*
 * A page of items whose page numbers are read from an optional nested pagination block.
 */
package com.norlarel.fynecine.data.model

import java.io.Serializable

/**
 * The series list's page: the items and a pagination block.
 */
data class PaginatedResponse<T>(
    val data: List<T>,
    val pagination: Pagination? = null
) : Serializable {
    /**
     * Both numbers are null when the pagination block is absent.
     */
    val currentPage: Int? get() = pagination?.currentPage
    val lastPage: Int? get() = pagination?.lastPage
}
