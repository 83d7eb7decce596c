package forms

/**
 * Callbacks for the three form display states: items, loading and error.
 */
interface FormListener {
    fun showItems(items: ArrayList<FormItem>)
    fun showLoading()
    fun showError()
}
