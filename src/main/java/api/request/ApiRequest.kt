package api.request

/**
 * 基类Class用于放置 ApiRequest
 */
sealed class ApiRequest
