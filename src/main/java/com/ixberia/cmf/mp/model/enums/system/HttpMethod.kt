/*
 * The method of an HttpRequestInfo, which defaults to GET.
 */
package com.ixberia.cmf.mp.model.enums.system

enum class HttpMethod {
    GET,
    POST
}
