/*
 * Builds typed selectors of API fields. An entity's Selector companion extends Selectable. The
 * top-level factories wrap a property reference in the selector kind its field's shape needs:
 * plain and legacy fields, or nested, nullable, listed and recursive objects.
 */
package pl.edu.velvaro.mobilny.entities

import kotlin.reflect.KProperty1

/**
 * Base of an entity's Selector companion: `Chapter { id + title }` runs the block on the companion
 * and gives the combined selector.
 */
abstract class Selectable<T, S : Selectable<T, S>> {

    /**
     * The unchecked cast holds when each subclass passes itself as S, as the bound S :
     * Selectable<T, S> asks for.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun invoke(block: S.() -> CompiledSelector<T>): CompiledSelector<T> = block(this as S)
}

fun <T, V : ApiField<*>> simpleSelector(binding: KProperty1<T, V>): CompiledSelector.Field<T, V> =
        CompiledSelector.Simple(binding)

fun <T, V : ApiField<*>> legacySelector(binding: KProperty1<T, V>): ComplexSelector.Legacy<T, V> =
        ComplexSelector.Legacy(binding)

/**
 * The object factories keep the child entity's Selectable with the field. They differ only in
 * whether the value is required, nullable or a list, which picks Plain, Nullable or ListOf.
 */
fun <T, VC, V : ApiField<out VC>, SVC : Selectable<VC, *>> objectSelector(
        binding: KProperty1<T, V>,
        selectable: SVC
): ComplexSelector.Object<T, VC, V, SVC> = ComplexSelector.Object.Plain(binding, selectable)

fun <T, VC, V : ApiField<out VC?>, SVC : Selectable<VC, *>> nullableObjectSelector(
        binding: KProperty1<T, V>,
        selectable: SVC
): ComplexSelector.Object<T, VC, V, SVC> = ComplexSelector.Object.Nullable(binding, selectable)

fun <T, VC, V : ApiField<out List<VC>>, SVC : Selectable<VC, *>> listObjectSelector(
        binding: KProperty1<T, V>,
        selectable: SVC
): ComplexSelector.Object<T, VC, V, SVC> = ComplexSelector.Object.ListOf(binding, selectable)

/**
 * The same list field at every depth (e.g. subgroups_deep of each subgroup).
 */
fun <T, V : ApiField<out List<T>>, SVC : Selectable<T, *>> recursiveSelector(
        binding: KProperty1<T, V>,
        selectable: SVC
): ComplexSelector.Object<T, T, V, SVC> = ComplexSelector.Object.Recursive(binding, binding, selectable)

/**
 * A field asked for in "fields" is missing from the answer.
 */
class RequestedFieldNotReceivedException(fieldName: String) :
        IllegalStateException("Requested field $fieldName was not received from API")
