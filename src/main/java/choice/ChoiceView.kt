package choice

/**
 * A choice among options; only the selection it reports is used.
 */
class ChoiceView {
    /**
     * The chosen [value], or none when [isEmpty] is set.
     */
    data class Selection(val value: Any?, val isEmpty: Boolean)
}
