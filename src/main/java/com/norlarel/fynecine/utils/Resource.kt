package com.norlarel.fynecine.utils

/**
 * Resource genérico para tratamento de estados de rede
 */
sealed class Resource<out T> {
    object Loading : Resource<Nothing>()
    data class Success<T>(val data: T, val isFromCache: Boolean = false) : Resource<T>()
    /**
     * lastCache is Any? so Error stays Resource<Nothing>, and the caller must cast it.
     */
    data class Error(val message: String, val lastCache: Any? = null) : Resource<Nothing>()
}
