package app.changelog

import app.util.getLangTextOrEmpty

/**
 * One changelog entry as a line of the list.
 */
object ChangelogItemFormatter : (ChangelogItem) -> CharSequence {
    override fun invoke(value: ChangelogItem): CharSequence =
        "• " + value.description.getLangTextOrEmpty() + "\n"
}
