/*
 * Single-choice form item, answered whenever selectedAnswer is non-null, even an empty string.
 */
package forms

class ChoiceFormItem (
    id: String,
    title: String,
    answers: LinkedHashMap<String, String>,
    headers: List<String>
) : FormItem(id, title, headers) {
    /**
     * This is the same LinkedHashMap object, so options keep insertion order.
     */
    val answers: Map<String, String> = answers

    // null oznacza brak odpowiedzi
    var selectedAnswer: String? = null

    override fun isAnswered(): Boolean {
        return selectedAnswer != null
    }
}
