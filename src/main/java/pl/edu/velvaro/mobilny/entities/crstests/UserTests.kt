/*
 * Holds test nodes in two levels of string-keyed maps, next to string-keyed terms; either map may
 * be null.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import pl.edu.velvaro.mobilny.entities.Term

@JsonIgnoreProperties(ignoreUnknown = true)
data class UserTests(
    var tests: Map<String, Map<String, TestNode>>? = null,
    var terms: Map<String, Term>? = null
) : Serializable
