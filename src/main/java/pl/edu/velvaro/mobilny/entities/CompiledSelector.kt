/*
 * Builds the fields request parameter and then checks the parsed response against that same
 * selection. Each Field binds one entity property, and plus chains fields into a CombinedSelector.
 * toFieldsParam renders name[subfields] nesting joined by "|". validate walks the received object
 * with the same tree: Simple and Recursive throw RequestedFieldNotReceivedException for an absent
 * field, object selectors recurse into nested values through ApiField.get, and Legacy checks
 * nothing.
 */
package pl.edu.velvaro.mobilny.entities

import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.jvm.annotationClass
import kotlin.jvm.internal.CallableReference
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

sealed class CompiledSelector<T>() {

    abstract operator fun plus(other: Field<T, *>): CompiledSelector<T>
    abstract fun toFieldsParam(): String

    abstract fun validate(obj: T)

    abstract class Field<T, V> internal constructor(val binding: KProperty1<T, V>) : CompiledSelector<T>() {

        // Prefers the JsonProperty name on the matching parameter of the owner's first listed constructor,
        // so the requested name matches the JSON key; otherwise the property name is used.
        val fieldName: String = run {
            // The CallableReference path only applies to property references such as
            // Entity::field; any other binding uses its property name. For example, a parameter
            // annotated JsonProperty("serial_no") is requested as serial_no.
            val fallback = binding.name
            val constructorField = (binding as? CallableReference)
                    ?.owner
                    ?.let { it as? KClass<*> }
                    ?.let { it.constructors }
                    ?.firstOrNull()
                    ?.parameters
                    ?.firstOrNull { it.name == fallback }
                    ?.annotations
                    ?.find { it.annotationClass == JsonProperty::class }

            (constructorField as? JsonProperty)?.value ?: fallback
        }

        // The first plus starts a two-item list, and later plus calls append to it, so the
        // parameter lists fields in the order they were added.
        override operator fun plus(other: Field<T, *>): CompiledSelector<T> = CombinedSelector(listOf(this, other))
    }

    internal class Legacy<T, V : ApiField<*>> internal constructor(binding: KProperty1<T, V>, private val subfields: List<String>)
        : Field<T, V>(binding) {

        /**
         * Subfields are copied as raw strings, e.g. field teacher with "id" and "name" renders
         * teacher[id|name].
         */
        override fun toFieldsParam(): String = "${fieldName}[${subfields.joinToString(separator = "|")}]"
        override fun validate(obj: T) {}
    }

    internal class CombinedSelector<T> internal constructor(val fields: List<Field<T, *>>) : CompiledSelector<T>() {

        override fun plus(other: Field<T, *>): CompiledSelector<T> = CombinedSelector(fields + listOf(other))

        /**
         * For example, a Simple id plus an Object owner that selects name renders id|owner[name].
         */
        override fun toFieldsParam(): String = fields.joinToString(
                separator = "|",
                transform = CompiledSelector<*>::toFieldsParam)


        override fun validate(obj: T) = fields.forEach { it.validate(obj) }
    }

    abstract class Object<T, VC, V : ApiField<*>> internal constructor(
            binding: KProperty1<T, V>,
            private val subfieldSelector: CompiledSelector<VC>
    ) : Field<T, V>(binding) {

        override fun toFieldsParam(): String = "$fieldName[${subfieldSelector.toFieldsParam()}]"

        /**
         * Nested values are read through ApiField.get, so an absent object field throws
         * NoValueException rather than RequestedFieldNotReceivedException.
         */
        override fun validate(obj: T) = getItemsToValidate(obj).forEach(subfieldSelector::validate)

        /**
         * Subclasses differ only in how a value becomes items: Plain gives one, Nullable gives
         * none for null, ListOf gives the elements, and MapOf gives the map values while ignoring
         * keys.
         */
        abstract fun getItemsToValidate(obj: T): List<VC>

        internal class Plain<T, VC, V : ApiField<out VC>> internal constructor(
                binding: KProperty1<T, V>,
                subfieldSelector: CompiledSelector<VC>
        ) : Object<T, VC, V>(binding, subfieldSelector) {
            override fun getItemsToValidate(obj: T) = listOf(binding.get(obj).get() as VC)
        }

        internal class Nullable<T, VC, V : ApiField<out VC?>> internal constructor(
                binding: KProperty1<T, V>,
                subfieldSelector: CompiledSelector<VC>
        ) : Object<T, VC, V>(binding, subfieldSelector) {
            override fun getItemsToValidate(obj: T) = listOfNotNull(binding.get(obj).get() as VC?)
        }

        @Suppress("UNCHECKED_CAST")
        internal class ListOf<T, VC, V : ApiField<out List<VC>>> internal constructor(
                binding: KProperty1<T, V>,
                subfieldSelector: CompiledSelector<VC>
        ) : Object<T, VC, V>(binding, subfieldSelector) {
            override fun getItemsToValidate(obj: T): List<VC> = binding.get(obj).get()
        }

        @Suppress("UNCHECKED_CAST")
        internal class MapOf<T, VC, V : ApiField<out Map<*, VC>>> internal constructor(
                binding: KProperty1<T, V>,
                subfieldSelector: CompiledSelector<VC>
        ) : Object<T, VC, V>(binding, subfieldSelector) {
            override fun getItemsToValidate(obj: T): List<VC> = binding.get(obj).get().values.toList()
        }
    }

    /**
     * The same subfield selector applies at every depth. innerBinding leads from each item to its
     * children, which use the same ApiField list type. Every item must carry that inner field, or
     * get throws NoValueException. Recursion stops at an empty list.
     */
    internal class Recursive<T, VC, V : ApiField<out List<VC>>> internal constructor(
            binding: KProperty1<T, V>,
            private val innerBinding: KProperty1<VC, V>,
            private val subfieldSelector: CompiledSelector<VC>
    ) : Field<T, V>(binding) {

        private fun validateDeep(obj: VC) {
            subfieldSelector.validate(obj)
            @Suppress("UNCHECKED_CAST")
            innerBinding.get(obj).get().forEach(::validateDeep)
        }

        /**
         * The depth of the tree does not appear in the parameter; it renders like a single object
         * field.
         */
        override fun toFieldsParam(): String = "$fieldName[${subfieldSelector.toFieldsParam()}]"

        override fun validate(obj: T) {
            // hasValue is checked first, so a missing top-level field reports the requested name
            // instead of raising NoValueException.
            if (!binding.get(obj).hasValue) throw RequestedFieldNotReceivedException(fieldName)
            val value = binding.get(obj).get()

            @Suppress("UNCHECKED_CAST")
            (value as List<VC>).forEach(::validateDeep)
        }
    }

    internal class Simple<T, V : ApiField<*>> internal constructor(binding: KProperty1<T, V>) : Field<T, V>(binding) {

        override fun toFieldsParam(): String = fieldName
        override fun validate(obj: T) {
            if (!binding.get(obj).hasValue) throw RequestedFieldNotReceivedException(fieldName)
        }
    }
}
