/*
 * Names the HTTP verb of a request; getUsosApiService writes it into its log line.
 */
package pl.edu.velvaro.mobilny.usosapi

/**
 * The HTTP verb of an API method, as its Retrofit annotation says.
 */
enum class RequestType {
    GET,
    POST
}
