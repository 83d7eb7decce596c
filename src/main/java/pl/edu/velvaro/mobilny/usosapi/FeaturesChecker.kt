/*
 * Decides whether a feature can be used by running three checks in a fixed order and reporting the
 * first that fails. The checks are config, then server API version, then user. isEnabled is simply
 * whyIsDisabled returning ENABLED, and the user defaults to UserModel.current.
 */
package pl.edu.velvaro.mobilny.usosapi

import app.config.UserModel

/**
 * Whether a feature can be used: not switched off in the app's config, supported by the server's
 * version (apiVersion; an unknown version denies nothing) and open to the user.
 */
object FeaturesChecker {

    enum class DisabledReason { USER, API_VERSION, CONFIG, ENABLED }

    /**
     * The list is rebuilt by reflection on every read. Subclasses that are not objects give no
     * instance and are skipped.
     */
    val modules: List<Feature.Module>
        get() = Feature.Module::class.sealedSubclasses.mapNotNull { it.objectInstance }

    val moduleElements: List<Feature.ModuleElement>
        get() = Feature.ModuleElement::class.sealedSubclasses.mapNotNull { it.objectInstance }

    fun isEnabled(feature: Feature, user: UserModel? = UserModel.current): Boolean =
        whyIsDisabled(feature, user) == DisabledReason.ENABLED

    /**
     * The order decides the reason reported. A feature that is both off in config and too new for
     * the server reports CONFIG.
     */
    fun whyIsDisabled(feature: Feature, user: UserModel?): DisabledReason = when {
        feature.isDisabledInConfig -> DisabledReason.CONFIG
        !isAvailableByApiVersion(feature) -> DisabledReason.API_VERSION
        !isAvailableToUser(feature, user) -> DisabledReason.USER
        else -> DisabledReason.ENABLED
    }

    fun isAvailableByApiVersion(feature: Feature): Boolean =
        apiVersion?.let { it >= feature.minApiVersion } ?: true

    fun isAvailableToUser(feature: Feature, user: UserModel?): Boolean = feature.userRequirements(user)

    // The feature's fields to add to a request, none when the server is too old for them.
    fun fieldsIfAvailable(feature: Feature.ApiField): List<String> =
        if (isAvailableByApiVersion(feature)) feature.fields else emptyList()
}
