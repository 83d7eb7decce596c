/*
 * Free-text item answered by non-empty text; limit is not checked here.
 */
package forms

class TextFormItem(
    id: String,
    title: String,
    headers: List<String>,
    val limit: Int?
): FormItem(id, title, headers) {
    var answer: String? = null

    override fun isAnswered(): Boolean {
        return !answer.isNullOrEmpty()
    }
}
