package forms

/**
 * Callbacks of a form: submitting its items, cancelling it and showing an error.
 */
interface FormListener {
    fun showItems(items: ArrayList<FormItem>)
    fun cancelForm()
    fun showError()
}
