/*
 * Base form item; each subclass defines its own answered test.
 */
package forms

abstract class FormItem(val id: String?, val title: String, val headers: List<String>) {
    abstract fun isAnswered(): Boolean
}
