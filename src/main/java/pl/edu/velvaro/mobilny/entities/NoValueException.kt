/*
 * Reports a field absent from an API response; a null name prints as "null".
 */
package pl.edu.velvaro.mobilny.entities

class NoValueException(name: String?): IllegalStateException("Field $name was not received from API")
