/*
 * Intermediate stage of the selector builder: each subclass holds a property binding and, when
 * invoked, produces the matching CompiledSelector.Field. Object variants take a block run with the
 * nested type's Selectable as receiver, and the selector that block returns is passed to compile.
 * Each subclass picks the Plain, Nullable, ListOf, MapOf or Recursive compiled form, which decides
 * how validation reaches nested values. Legacy instead takes subfield names as plain strings.
 */
package pl.edu.velvaro.mobilny.entities

import kotlin.reflect.KProperty1

sealed class ComplexSelector<out T>() {

    class Legacy<T, V : ApiField<*>> internal constructor(private val binding: KProperty1<T, V>)
        : ComplexSelector<T>() {

        /**
         * The strings go into the parameter exactly as written, and the resulting compiled
         * selector performs no validation on them.
         */
        operator fun invoke(vararg subfield: String): CompiledSelector.Field<T, V> = CompiledSelector.Legacy(binding, subfield.toList())
    }

    abstract class Object<T, VC, V : ApiField<*>, SVC : Selectable<VC, *>> internal constructor(
            val binding: KProperty1<T, V>,
            val selectable: SVC
    ) : ComplexSelector<T>() {

        /**
         * The block runs with selectable as its receiver, and whatever selector it returns becomes
         * the nested part of the compiled field, typed against VC.
         */
        operator fun invoke(subfieldSelector: SVC.() -> CompiledSelector<VC>) =
                compile(selectedSubfields = subfieldSelector(this.selectable))

        abstract fun compile(selectedSubfields: CompiledSelector<VC>): CompiledSelector.Field<T, V>

        internal class Plain<T, VC, V : ApiField<out VC>, SVC : Selectable<VC, *>> internal constructor(
                binding: KProperty1<T, V>,
                selectable: SVC
        ) : Object<T, VC, V, SVC>(binding, selectable) {

            override fun compile(selectedSubfields: CompiledSelector<VC>): CompiledSelector.Field<T, V> =
                    CompiledSelector.Object.Plain(binding, selectedSubfields)
        }

        internal class Nullable<T, VC, V : ApiField<out VC?>, SVC : Selectable<VC, *>> internal constructor(
                binding: KProperty1<T, V>,
                selectable: SVC
        ) : Object<T, VC, V, SVC>(binding, selectable) {

            override fun compile(selectedSubfields: CompiledSelector<VC>): CompiledSelector.Field<T, V> =
                    CompiledSelector.Object.Nullable(binding, selectedSubfields)
        }

        internal class ListOf<T, VC, V : ApiField<out List<VC>>, SVC : Selectable<VC, *>> internal constructor(
                binding: KProperty1<T, V>,
                selectable: SVC
        ) : Object<T, VC, V, SVC>(binding, selectable) {

            override fun compile(selectedSubfields: CompiledSelector<VC>): CompiledSelector.Field<T, V> =
                    CompiledSelector.Object.ListOf(binding, selectedSubfields)
        }

        internal class MapOf<T, VC, V : ApiField<out Map<*, VC>>, SVC : Selectable<VC, *>> internal constructor(
                binding: KProperty1<T, V>,
                selectable: SVC
        ) : Object<T, VC, V, SVC>(binding, selectable) {

            override fun compile(selectedSubfields: CompiledSelector<VC>): CompiledSelector.Field<T, V> =
                    CompiledSelector.Object.MapOf(binding, selectedSubfields)
        }

        /**
         * Because innerBinding shares the type V with binding, it must point from an item to a
         * property of the same ApiField list type. This lets the compiled selector descend the
         * tree with one subfield selection.
         */
        internal class Recursive<T, VC, V : ApiField<out List<VC>>, SVC : Selectable<VC, *>> internal constructor(
                binding: KProperty1<T, V>,
                private val innerBinding: KProperty1<VC, V>,
                selectable: SVC
        ) : Object<T, VC, V, SVC>(binding, selectable) {

            override fun compile(selectedSubfields: CompiledSelector<VC>): CompiledSelector.Field<T, V> =
                    CompiledSelector.Recursive(binding, innerBinding, selectedSubfields)
        }
    }
}
