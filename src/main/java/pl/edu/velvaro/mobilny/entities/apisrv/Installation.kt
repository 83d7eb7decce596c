/*
 * Holds the installation info, with each field wrapped in ApiField so that fields left out of the
 * request stay ApiField.EMPTY. The companion supplies the selectors a caller passes to name the
 * fields to fetch, and the plain properties unwrap the received values.
 */
package pl.edu.velvaro.mobilny.entities.apisrv

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.ComplexSelector
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.legacySelector
import pl.edu.velvaro.mobilny.entities.simpleSelector

/**
 * The server's installation info (services/apisrv/installation); only the selected fields are
 * received.
 */
data class Installation(
    @JsonProperty("machine_version") private val apiMachineVersion: ApiField<ApiVersion> = ApiField.EMPTY,
    @JsonProperty("mcards_support") private val apiMcardsSupport: ApiField<Boolean> = ApiField.EMPTY,
    @JsonProperty("institution") private val apiInstitution: ApiField<Unit> = ApiField.EMPTY
) : Serializable {

    /**
     * The companion's members share names with the instance properties:
     * Installation.machineVersion is the selector, and installation.machineVersion is the value.
     * The institution selector uses legacySelector, while the other two use simpleSelector.
     */
    companion object Selector : Selectable<Installation, Selector>() {
        val machineVersion: CompiledSelector.Field<Installation, ApiField<ApiVersion>> =
            simpleSelector(Installation::apiMachineVersion)
        val mcardsSupport: CompiledSelector.Field<Installation, ApiField<Boolean>> =
            simpleSelector(Installation::apiMcardsSupport)
        val institution: ComplexSelector.Legacy<Installation, ApiField<Unit>> =
            legacySelector(Installation::apiInstitution)
    }

    /**
     * These three properties read through their ApiField delegates, so a value exists only for
     * fields the request's selector included. Any other field keeps the ApiField.EMPTY default.
     */
    val machineVersion: ApiVersion by apiMachineVersion
    val mcardsSupport: Boolean by apiMcardsSupport
    val institution: Unit by apiInstitution
}
