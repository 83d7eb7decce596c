/*
 * Header item with no id or headers, answered only by non-empty text.
 */
package forms

class HeaderFormItem(title: String) : FormItem(null, title, listOf()) {
    var answer: String? = null

    override fun isAnswered(): Boolean {
        return !answer.isNullOrEmpty()
    }
}
